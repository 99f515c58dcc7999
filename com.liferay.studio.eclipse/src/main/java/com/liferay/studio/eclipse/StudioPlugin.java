/*
 * Serves as the bundle's activator. It holds the started instance in a static field and offers
 * static helpers to the rest of the studio. The helpers tell whether the studio product is
 * running, ask FirstLaunchOperation whether the First Launch wizard can run, and write error and
 * info entries to the plug-in log. The logging helpers go through getDefault, so they need the
 * bundle to be started.
 */
package com.liferay.studio.eclipse;

import com.liferay.studio.eclipse.wizard.FirstLaunchOperation;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the studio plug-in: the shared instance, the product checks and logging.
 */
public class StudioPlugin
    extends AbstractUIPlugin
{

    public static final String PLUGIN_ID = "com.liferay.studio.eclipse";

    public static final String PRODUCT_ID = "com.liferay.studio.eclipse.product";

    /**
     * Set in start and cleared in stop, so getDefault gives null outside that span.
     */
    private static StudioPlugin plugin;

    public static boolean canExecuteFirstLaunchWizard()
    {
        // The operation is built with a null argument only so that its canExecute check can be
        // asked.
        return new FirstLaunchOperation( null ).canExecute();
    }

    public static IStatus createErrorStatus( String msg )
    {
        return new Status( IStatus.ERROR, PLUGIN_ID, msg );
    }

    public static StudioPlugin getDefault()
    {
        return plugin;
    }

    public static boolean isProductRunning()
    {
        IProduct product = Platform.getProduct();

        // Platform.getProduct is null without a product, so this check is false both with no
        // product and with another product.
        return product != null && PRODUCT_ID.equals( product.getId() );
    }

    public static void logError( Exception e )
    {
        // The log message is the exception's own message, which may be null.
        logError( e.getMessage(), e );
    }

    public static void logError( String msg, Exception e )
    {
        // getDefault is dereferenced here, so this requires a started bundle.
        getDefault().getLog().log( new Status( IStatus.ERROR, PLUGIN_ID, msg, e ) );
    }

    public static void logInfo( String msg )
    {
        getDefault().getLog().log( new Status( IStatus.INFO, PLUGIN_ID, msg ) );
    }

    @Override
    public void start( BundleContext context )
        throws Exception
    {
        super.start( context );
        // The instance is published only after super.start has completed.
        plugin = this;
    }

    @Override
    public void stop( BundleContext context )
        throws Exception
    {
        // The instance is cleared before super.stop, so logging is no longer reachable while the
        // bundle shuts down.
        plugin = null;
        super.stop( context );
    }

}
