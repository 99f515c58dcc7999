/*
 * Stand-in for the base IDE's PortalSupportHelper (stubs/): runs a portal-support class in a JVM
 * of its own, inside the portal's classpath, and waits for it. The class is handed the arguments
 * {output file, error file, class name, extra argument}.
 */
package com.liferay.ide.eclipse.server.util;

import com.liferay.ide.eclipse.server.core.LiferayServerCorePlugin;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class PortalSupportHelper
{

    private final List<String> command = new ArrayList<String>();

    public PortalSupportHelper(
        IPath[] libDirs, IPath portalDir, String className, File output, File errors, URL[] supportJars,
        String[] vmArgs, String extraArg )
    {
        List<String> classpath = new ArrayList<String>();

        for( IPath libDir : libDirs )
        {
            addJars( classpath, libDir.toFile() );
        }

        addJars( classpath, portalDir.append( "WEB-INF/lib" ).toFile() );
        classpath.add( portalDir.append( "WEB-INF/classes" ).toOSString() );

        for( URL supportJar : supportJars )
        {
            classpath.add( new File( supportJar.getFile() ).getAbsolutePath() );
        }

        command.add( new File( System.getProperty( "java.home" ), "bin/java" ).getAbsolutePath() );

        if( vmArgs != null )
        {
            command.addAll( Arrays.asList( vmArgs ) );
        }

        command.addAll( Arrays.asList( "-cp", String.join( File.pathSeparator, classpath ), className,
            output.getAbsolutePath(), errors.getAbsolutePath(), className, extraArg ) );
    }

    public void launch( IProgressMonitor monitor )
        throws CoreException
    {
        try
        {
            new ProcessBuilder( command ).inheritIO().start().waitFor();
        }
        catch( Exception e )
        {
            throw new CoreException( LiferayServerCorePlugin.createErrorStatus( "Could not run " + command ) );
        }
    }

    private void addJars( List<String> classpath, File dir )
    {
        File[] jars = dir.listFiles( ( parent, name ) -> name.endsWith( ".jar" ) );

        for( File jar : jars == null ? new File[0] : jars )
        {
            classpath.add( jar.getAbsolutePath() );
        }
    }

}
