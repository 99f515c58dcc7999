/*
 * Runs at workbench startup to handle the product's first launch. When isFirstLaunch holds, it
 * shows the EULA and then the First Launch wizard on the UI thread. If the EULA is not accepted,
 * the workbench closes. isFirstLaunch is also public for other callers.
 */
package com.liferay.studio.eclipse;

import com.liferay.studio.eclipse.wizard.FirstLaunchWizard;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * On the product's first start (FIRST_LAUNCH_COMPLETE unset, the bundled archives present) shows
 * the EULA and then the First Launch wizard. A declined EULA closes the workbench.
 */
public class StudioStartup
    implements IStartup
{

    public void earlyStartup()
    {
        // When this is not the first launch, nothing is scheduled and startup carries on as usual.
        if( isFirstLaunch() )
        {
            final IWorkbench workbench = PlatformUI.getWorkbench();

            // earlyStartup runs off the UI thread, so the dialogs are posted to the display with
            // asyncExec.
            workbench.getDisplay().asyncExec( new Runnable()
            {

                public void run()
                {
                    // The active window's shell parents both dialogs.
                    Shell shell = workbench.getActiveWorkbenchWindow().getShell();

                    if( new EULADialog( shell ).open() == Window.OK )
                    {
                        new WizardDialog( shell, new FirstLaunchWizard() ).open();
                    }
                    else
                    {
                        // Any result other than OK, such as cancel or closing the EULA, shuts the
                        // workbench down.
                        workbench.close();
                    }
                }

            } );
        }
    }

    public static boolean isFirstLaunch()
    {
        // The flag defaults to false when it is unset. Because the && short-circuits,
        // canExecuteFirstLaunchWizard is called only while the flag is unset.
        return !ConfigurationScope.INSTANCE.getNode( StudioPlugin.PRODUCT_ID ).getBoolean(
            "FIRST_LAUNCH_COMPLETE", false ) && StudioPlugin.canExecuteFirstLaunchWizard();
    }

}
