/*
 * Stand-in for the base IDE's LiferayTomcatUtil (stubs/).
 */
package com.liferay.ide.eclipse.server.tomcat.core.util;

import java.io.File;

import org.eclipse.core.runtime.IPath;

public class LiferayTomcatUtil
{

    /**
     * For the root of a portal bundle, the Tomcat folder inside it; null for any other location.
     */
    public static IPath modifyLocationForBundle( IPath currentLocation )
    {
        File[] files = currentLocation.toFile().listFiles();

        for( File file : files == null ? new File[0] : files )
        {
            if( file.getName().startsWith( "tomcat" ) && new File( file, "webapps/ROOT" ).isDirectory() )
            {
                return currentLocation.append( file.getName() );
            }
        }

        return null;
    }

}
