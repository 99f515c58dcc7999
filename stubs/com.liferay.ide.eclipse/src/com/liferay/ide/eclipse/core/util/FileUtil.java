/*
 * Stand-in for the base IDE's FileUtil (stubs/): the file helpers the studio plug-ins call.
 */
package com.liferay.ide.eclipse.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil
{

    public static void copyFileToDir( File file, File dir )
    {
        try
        {
            Files.copy( file.toPath(), new File( dir, file.getName() ).toPath(), StandardCopyOption.REPLACE_EXISTING );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    public static String readContents( File file )
        throws IOException
    {
        return readContents( file, false );
    }

    /**
     * The text of the file; its line breaks are kept when includeNewlines is true.
     */
    public static String readContents( File file, boolean includeNewlines )
        throws IOException
    {
        String contents = new String( Files.readAllBytes( file.toPath() ) );

        return includeNewlines ? contents : contents.replaceAll( "\\r?\\n", "" );
    }

    public static String[] readLinesFromFile( File file )
        throws IOException
    {
        return readContents( file, true ).split( "\\r?\\n" );
    }

    public static void writeFileFromStream( File file, InputStream in )
        throws IOException
    {
        try( InputStream input = in )
        {
            Files.copy( input, file.toPath(), StandardCopyOption.REPLACE_EXISTING );
        }
    }

}
