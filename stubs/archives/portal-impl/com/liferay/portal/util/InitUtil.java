/*
 * Stand-in for the portal's InitUtil (stubs/archives, in the stand-in portal's portal-impl.jar):
 * init loads the properties file that the system property external-properties names.
 */
package com.liferay.portal.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class InitUtil
{

    private static final Properties properties = new Properties();

    public static String get( String key )
    {
        return properties.getProperty( key );
    }

    public static void init()
    {
        try( InputStream in = new FileInputStream( System.getProperty( "external-properties" ) ) )
        {
            properties.load( in );
        }
        catch( IOException e )
        {
            throw new IllegalStateException( "Cannot read the portal properties", e );
        }
    }

}
