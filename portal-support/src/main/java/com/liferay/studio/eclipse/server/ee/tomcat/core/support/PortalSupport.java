package com.liferay.studio.eclipse.server.ee.tomcat.core.support;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Base of the classes that PortalSupportHelper runs in a JVM of their own, inside the portal's
 * classpath. The arguments are {output file, error file, class name, extra argument}: main creates
 * the named class, hands it the arguments and a writer on the output file; what goes wrong is
 * written to the error file.
 */
public abstract class PortalSupport
{

    protected String[] args;

    public static void main( String[] args )
        throws IOException
    {
        try( FileWriter writer = new FileWriter( args[0] ) )
        {
            PortalSupport support = (PortalSupport) Class.forName( args[2] ).getDeclaredConstructor().newInstance();

            support.args = args;
            support.writeOutput( writer );
        }
        catch( Throwable t )
        {
            try( PrintWriter errors = new PrintWriter( new FileWriter( args[1] ) ) )
            {
                t.printStackTrace( errors );
            }

            System.exit( 1 );
        }
    }

    abstract void writeOutput( FileWriter writer )
        throws IOException;

}
