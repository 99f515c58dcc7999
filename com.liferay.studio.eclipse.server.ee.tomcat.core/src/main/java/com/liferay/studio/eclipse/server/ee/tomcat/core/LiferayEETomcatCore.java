/*
 * Plugin activator for the EE Tomcat support. It holds the singleton instance, builds error
 * statuses under PLUGIN_ID and logs them, and lists configured runtimes of the EE Tomcat type. The
 * validator relies on getDefault() for its bundle and state location, so the plugin must be
 * started first. Start and stop both clear the three validation files the validator writes in the
 * state location.
 */
package com.liferay.studio.eclipse.server.ee.tomcat.core;

import com.liferay.ide.eclipse.core.util.CoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;
import org.osgi.framework.BundleContext;

@SuppressWarnings( "deprecation" )
public class LiferayEETomcatCore extends Plugin
{

    public static final String PLUGIN_ID = "com.liferay.studio.eclipse.server.ee.tomcat.core";

    public static IStatus createErrorStatus( Exception e )
    {
        return new Status( IStatus.ERROR, PLUGIN_ID, e.getMessage(), e );
    }

    public static IStatus createErrorStatus( String msg )
    {
        return new Status( IStatus.ERROR, PLUGIN_ID, msg );
    }

    public static IStatus createErrorStatus( String msg, Exception e )
    {
        return new Status( IStatus.ERROR, PLUGIN_ID, msg, e );
    }

    public static LiferayEETomcatCore getDefault()
    {
        return plugin;
    }

    /**
     * Returns an empty array, never null, when no runtimes are configured or none matches
     * RUNTIME_TYPE_ID.
     */
    public static IRuntime[] getLiferayEETomcatRuntimes()
    {
        IRuntime[] modRuntimes = new IRuntime[ 0 ];
        List<IRuntime> runtimes = new ArrayList<IRuntime>();

        IRuntime[] allRuntimes = ServerCore.getRuntimes();

        if( !CoreUtil.isNullOrEmpty( allRuntimes ) )
        {
            for( IRuntime runtime : allRuntimes )
            {
                // Putting the constant first keeps equals from throwing when a runtime type id is
                // null.
                if( LiferayEETomcatRuntime.RUNTIME_TYPE_ID.equals( runtime.getRuntimeType().getId() ) )
                {
                    runtimes.add( runtime );
                }
            }

            modRuntimes = runtimes.toArray( new IRuntime[ 0 ] );
        }

        return modRuntimes;
    }

    /**
     * Requires a started plugin, because getDefault() is null before start and after stop.
     */
    public static void logError( String msg )
    {
        getDefault().getLog().log( createErrorStatus( msg ) );
    }

    public static void logError( String msg, Exception e )
    {
        getDefault().getLog().log( createErrorStatus( msg, e ) );
    }

    private static LiferayEETomcatCore plugin;

    @Override
    public void start( BundleContext context ) throws Exception
    {
        super.start( context );
        cleanupFiles();
        // The singleton is set only after cleanup, so getDefault() stays null if start throws.
        plugin = this;
    }

    @Override
    public void stop( BundleContext context ) throws Exception
    {
        // getDefault() returns null from here on, while cleanup still uses this instance's state
        // location.
        plugin = null;
        cleanupFiles();
        super.stop( context );
    }

    private void cleanupFiles()
    {
        File results = getStateLocation().append( "validate.txt" ).toFile();
        File perms = getStateLocation().append( "validateError.txt" ).toFile();
        File props = getStateLocation().append( "validate.properties" ).toFile();

        // A file that exists but cannot be deleted now is scheduled for deletion when the JVM
        // exits.
        if( results.exists() && !results.delete() )
        {
            results.deleteOnExit();
        }

        if( perms.exists() && !perms.delete() )
        {
            perms.deleteOnExit();
        }

        if( props.exists() && !props.delete() )
        {
            props.deleteOnExit();
        }
    }
}
