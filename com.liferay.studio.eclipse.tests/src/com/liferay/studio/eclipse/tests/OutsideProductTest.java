/*
 * Checks, in a workbench with no product, that the studio's gates behave as outside the product. A
 * CE portal runtime still validates. The rerun action only shows a notice that the wizard needs
 * the product. The example project wizard opens with an error message on its first page.
 */
package com.liferay.studio.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.liferay.studio.eclipse.action.OpenFirstLaunchWizardAction;
import com.liferay.studio.eclipse.wizard.ExampleSDKProjectWizard;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.jupiter.api.Test;

/**
 * Run in a workbench without the studio product (a harness execution of its own): the CE gate lets
 * every runtime pass, and the rerun action and example wizard refuse.
 */
public class OutsideProductTest
{

    @Test
    public void gatesApplyOnlyInTheProduct()
        throws Exception
    {
        // Without a product, StudioPlugin.isProductRunning is false, which every later check
        // depends on.
        assertNull( Platform.getProduct() );

        // The runtime is created without an id or monitor, and its location is an unpacked CE
        // portal; validate must then report OK.
        IRuntimeWorkingCopy ce =
            ServerCore.findRuntimeType( "com.liferay.ide.eclipse.server.tomcat.runtime.60" ).createRuntime( null, null );
        ce.setLocation( new Path( Fixtures.unzipPortal( "liferay-portal-tomcat-6.0-ce.zip" ).getAbsolutePath() ) );
        assertTrue( ce.validate( null ).isOK() );

        // The notice handler is registered before run, because the action raises that dialog
        // itself.
        AtomicBoolean told = Fixtures.whenShell( "Liferay Developer Studio First Launch", shell -> {
            assertTrue( Fixtures.find( shell, Label.class, l -> l.getText().startsWith(
                "First Launch wizard is only available when Liferay Developer Studio product is running." ) ) != null );
            Fixtures.press( shell, "OK" );
        } );
        OpenFirstLaunchWizardAction action = new OpenFirstLaunchWizardAction();
        action.init( PlatformUI.getWorkbench().getActiveWorkbenchWindow() );
        action.run( null );
        assertTrue( told.get() );

        // The wizard is initialised as the workbench would, with an empty selection, before the
        // dialog shows its first page.
        ExampleSDKProjectWizard wizard = new ExampleSDKProjectWizard();
        wizard.init( PlatformUI.getWorkbench(), StructuredSelection.EMPTY );
        Fixtures.Dialog dialog = new Fixtures.Dialog( wizard );
        assertEquals( "This wizard is only available when the Liferay Developer Studio product is running.",
            dialog.getCurrentPage().getErrorMessage() );
        // The dialog is closed explicitly since no button is pressed on it.
        dialog.close();
    }

}
