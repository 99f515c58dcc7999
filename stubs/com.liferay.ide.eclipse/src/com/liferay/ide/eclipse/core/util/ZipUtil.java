/*
 * Stand-in for the base IDE's ZipUtil (stubs/): unpacks every entry of a zip, folders included,
 * over what the destination already holds.
 */
package com.liferay.ide.eclipse.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;

public class ZipUtil
{

    public static void unzip( File file, File destdir, IProgressMonitor monitor )
        throws IOException
    {
        try( ZipFile zip = new ZipFile( file ) )
        {
            for( Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); )
            {
                ZipEntry entry = entries.nextElement();
                File target = new File( destdir, entry.getName() );

                if( monitor != null )
                {
                    monitor.subTask( "Unpacking " + entry.getName() );
                }

                if( entry.isDirectory() )
                {
                    target.mkdirs();
                    continue;
                }

                target.getParentFile().mkdirs();

                try( InputStream in = zip.getInputStream( entry ) )
                {
                    Files.copy( in, target.toPath(), StandardCopyOption.REPLACE_EXISTING );
                }
            }
        }
    }

}
