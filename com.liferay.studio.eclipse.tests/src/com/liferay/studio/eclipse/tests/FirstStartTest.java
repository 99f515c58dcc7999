/*
 * Runs the start-up hook and checks that accepting the license dialog opens the First Launch
 * wizard, and which conditions count as a first launch. The whenShell watchers are set before
 * earlyStartup, since the shells they handle open during it. Each watcher acts once on the first
 * visible shell with its title.
 */
package com.liferay.studio.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.liferay.studio.eclipse.StudioStartup;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start-up shows the EULA and, once it is accepted, the First Launch wizard.
 */
public class FirstStartTest
{

    @BeforeEach
    public void reset()
        throws Exception
    {
        Fixtures.reset();
    }

    @Test
    public void eulaThenFirstLaunchWizard()
    {
        // The action checks that OK follows the acceptance box both ways before it accepts and
        // presses OK. Listeners are notified by hand because setSelection sends no event.
        AtomicBoolean eulaChecked = Fixtures.whenShell( "Liferay Developer Studio", eula -> {
            Text text = Fixtures.find( eula, Text.class, t -> t.getText().contains( "END USER LICENSE AGREEMENT" ) );
            Button ok = Fixtures.button( eula, "OK" );
            Button accept = Fixtures.find( eula, Button.class, b -> ( b.getStyle() & SWT.CHECK ) != 0 );

            assertTrue( text != null && !ok.isEnabled() );
            accept.setSelection( true );
            accept.notifyListeners( SWT.Selection, null );
            assertTrue( ok.isEnabled() );
            accept.setSelection( false );
            accept.notifyListeners( SWT.Selection, null );
            assertFalse( ok.isEnabled() );
            accept.setSelection( true );
            accept.notifyListeners( SWT.Selection, null );
            Fixtures.press( eula, "OK" );
        } );
        // This watcher only closes the wizard; its flag shows that the wizard opened.
        AtomicBoolean wizardShown = Fixtures.whenShell( "First Launch", Shell::close );

        new StudioStartup().earlyStartup();

        // waitFor runs the event loop for up to 30 seconds so the polls can fire; eulaChecked
        // stays false if the license action failed.
        assertTrue( Fixtures.waitFor( wizardShown::get ) );
        assertTrue( eulaChecked.get() );
    }

    @Test
    public void onlyWhileUnsetAndArchivesExist()
        throws Exception
    {
        // After reset the flag is unset and all three archives exist, so this counts as a first
        // launch.
        assertTrue( StudioStartup.isFirstLaunch() );

        ConfigurationScope.INSTANCE.getNode( "com.liferay.studio.eclipse.product" ).putBoolean(
            "FIRST_LAUNCH_COMPLETE", true );
        assertFalse( StudioStartup.isFirstLaunch() );

        // A new reset clears the flag again, so here only the deleted examples archive ends the
        // first launch.
        Fixtures.reset();
        new File( Fixtures.liferayDir(), "liferay-plugins-sdk-6.0-ee-sp2-examples.zip" ).delete();
        assertFalse( StudioStartup.isFirstLaunch() );
    }

}
