package com.liferay.studio.eclipse.tests;

import com.liferay.ide.eclipse.core.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Test fixtures: the stand-in archives in the installation's liferay/ folder, a clean state, and
 * helpers to drive dialogs.
 */
public class Fixtures
{

    /** Counts the resets; a dialog watcher ends with the test that set it. */
    private static int watchers;

    public static File liferayDir()
    {
        return new File( Platform.getInstallLocation().getURL().getFile(), "liferay" );
    }

    public static File archive( String name )
    {
        return new File( System.getProperty( "studio.archives" ), name );
    }

    /** Selects one radio button of a group on a wizard page, as a click on it does. */
    public static void choose( IDataModel model, String option, String... group )
    {
        for( String property : group )
        {
            model.setBooleanProperty( property, property.equals( option ) );
        }
    }

    /** Unpacks a stand-in portal zip into a new folder and answers its Tomcat folder. */
    public static File unzipPortal( String zipName )
        throws IOException
    {
        File dir = Files.createTempDirectory( "portal" ).toFile();

        ZipUtil.unzip( archive( zipName ), dir, null );

        return dir.listFiles()[0].listFiles()[0];
    }

    /** Gives the portal at the Tomcat folder a portal-impl.jar naming this server info and version. */
    public static void setServerInfo( File tomcat, String serverInfo, String version )
        throws IOException
    {
        Manifest manifest = new Manifest();

        manifest.getMainAttributes().put( Attributes.Name.MANIFEST_VERSION, "1.0" );
        manifest.getMainAttributes().put( Attributes.Name.IMPLEMENTATION_TITLE, serverInfo );
        manifest.getMainAttributes().put( Attributes.Name.IMPLEMENTATION_VERSION, version );
        new JarOutputStream( new FileOutputStream( new File( tomcat, "webapps/ROOT/WEB-INF/lib/portal-impl.jar" ) ),
            manifest ).close();
    }

    public static IRuntime createRuntime( String runtimeTypeId, File location )
        throws CoreException
    {
        IRuntimeWorkingCopy runtime = ServerCore.findRuntimeType( runtimeTypeId ).createRuntime( null, null );

        runtime.setLocation( new org.eclipse.core.runtime.Path( location.getAbsolutePath() ) );

        return runtime.save( true, null );
    }

    /** A fresh liferay/ folder holding the bundled archives, no runtimes, servers, SDKs or flag. */
    public static void reset()
        throws Exception
    {
        // the workbench's own start-up must not see the archives of a test
        waitFor( () -> Job.getJobManager().find( "earlyStartup" ).length == 0 );
        watchers++;

        for( IServer server : ServerCore.getServers() )
        {
            server.delete();
        }

        for( IRuntime runtime : ServerCore.getRuntimes() )
        {
            runtime.delete();
        }

        for( IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects() )
        {
            project.delete( false, true, null );
        }

        delete( liferayDir() );
        liferayDir().mkdirs();

        for( String name : new String[] { "liferay-portal-tomcat-6.0-ee-sp2.zip", "liferay-plugins-sdk-6.0-ee-sp2.zip",
            "liferay-plugins-sdk-6.0-ee-sp2-examples.zip" } )
        {
            Files.copy( archive( name ).toPath(), new File( liferayDir(), name ).toPath(), StandardCopyOption.REPLACE_EXISTING );
        }

        ConfigurationScope.INSTANCE.getNode( "com.liferay.studio.eclipse.product" ).removeNode();
        ConfigurationScope.INSTANCE.getNode( "com.liferay.ide.eclipse.sdk" ).removeNode();
    }

    private static void delete( File file )
        throws IOException
    {
        if( file.exists() )
        {
            try( Stream<Path> paths = Files.walk( file.toPath() ) )
            {
                paths.sorted( Comparator.reverseOrder() ).map( Path::toFile ).forEach( File::delete );
            }
        }
    }

    /** Runs the event loop until the condition holds, at most 30 seconds. */
    public static boolean waitFor( BooleanSupplier condition )
    {
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + 30000;

        while( !condition.getAsBoolean() && System.currentTimeMillis() < end )
        {
            if( !display.readAndDispatch() )
            {
                display.timerExec( 20, () -> {} );
                display.sleep();
            }
        }

        return condition.getAsBoolean();
    }

    public static Shell findShell( String title )
    {
        for( Shell shell : Display.getCurrent().getShells() )
        {
            if( !shell.isDisposed() && shell.isVisible() && title.equals( shell.getText() ) )
            {
                return shell;
            }
        }

        return null;
    }

    /**
     * Once a shell with the title opens, even a modal one opened later by the code under test,
     * hands it to the action. The result tells whether the action ran through; when it fails, the
     * shell is closed and the failure printed.
     */
    public static AtomicBoolean whenShell( String title, Consumer<Shell> action )
    {
        AtomicBoolean done = new AtomicBoolean();
        Display display = Display.getCurrent();
        Runnable[] poll = new Runnable[1];
        int generation = watchers;

        poll[0] = () -> {
            Shell shell = findShell( title );

            if( generation != watchers )
            {
                return;
            }
            else if( shell != null )
            {
                try
                {
                    action.accept( shell );
                    done.set( true );
                }
                catch( Throwable failure )
                {
                    failure.printStackTrace();
                    shell.close();
                }
            }
            else if( !display.isDisposed() )
            {
                display.timerExec( 50, poll[0] );
            }
        };
        display.timerExec( 50, poll[0] );

        return done;
    }

    public static Button button( Shell shell, String label )
    {
        return find( shell, Button.class, b -> label.equals( b.getText().replace( "&", "" ) ) );
    }

    /** Presses the button with the label in the shell. */
    public static void press( Shell shell, String label )
    {
        button( shell, label ).notifyListeners( SWT.Selection, new Event() );
    }

    @SuppressWarnings( "unchecked" )
    public static <T extends Control> T find( Control root, Class<T> type, Predicate<T> test )
    {
        if( type.isInstance( root ) && test.test( (T) root ) )
        {
            return (T) root;
        }

        if( root instanceof Composite )
        {
            for( Control child : ( (Composite) root ).getChildren() )
            {
                T found = find( child, type, test );

                if( found != null )
                {
                    return found;
                }
            }
        }

        return null;
    }

    /** A wizard dialog whose buttons a test can press. */
    public static class Dialog
        extends WizardDialog
    {

        public Dialog( IWizard wizard )
        {
            super( Display.getCurrent().getActiveShell(), wizard );
            setBlockOnOpen( false );
            open();
        }

        public void next()
        {
            nextPressed();
        }

        public void finish()
        {
            finishPressed();
        }

        /** Finishes a First Launch wizard and answers the fix-pack notice that follows it. */
        public boolean finishFirstLaunch()
        {
            AtomicBoolean notice = whenShell( "Fix Pack Notice", shell -> press( shell, "OK" ) );

            finishPressed();

            return waitFor( notice::get );
        }

    }

}
