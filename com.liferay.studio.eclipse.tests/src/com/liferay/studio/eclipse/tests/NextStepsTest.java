/*
 * Drives the First Launch wizard to its next-steps page once for each link, clicks the link, and
 * checks the result. Each click must close the wizard, leave exactly one server, answer a Fix Pack
 * Notice, and open the window that the link names. For the help link, that window must hold a
 * browser on the getting-started page.
 */
package com.liferay.studio.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.liferay.studio.eclipse.wizard.FirstLaunchWizard;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Link;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.jupiter.api.Test;

/**
 * Each link of the next-steps page finishes and closes the First Launch wizard, then opens
 * its wizard, or the getting-started page in a help window.
 */
public class NextStepsTest
{

    @Test
    public void linksFinishFirstLaunchThenOpenTheirWizard()
        throws Exception
    {
        // Each row is a fragment of the link text and the title of the shell that the link opens;
        // the title "Help" also triggers the browser check below.
        String[][] links = { { "Open an example plugin project...", "New Liferay Example Project" },
            { "Create a new Liferay plugin project...", "New Project" },
            { "Import an existing plugin project...", "Import Liferay Plugin Projects" },
            { "View Getting Started Help Documentation...", "Help" } };

        for( String[] link : links )
        {
            // Reset runs on every pass because each pass finishes the wizard again, and the server
            // count checked below must be 1 each time.
            Fixtures.reset();

            Fixtures.Dialog dialog = new Fixtures.Dialog( new FirstLaunchWizard() );

            // Three next() calls step past the earlier pages, so the fourth page must be the one
            // named nextStepsPage.
            dialog.next();
            dialog.next();
            dialog.next();
            assertEquals( "nextStepsPage", dialog.getCurrentPage().getName() );

            // The handlers are registered before the click because the shells they answer appear
            // as a result of it.
            AtomicBoolean opened = Fixtures.whenShell( link[1], shell -> {
                if( link[1].equals( "Help" ) )
                {
                    assertTrue( Fixtures.find( shell, Browser.class,
                        b -> b.getUrl().endsWith( "help/gettingstarted/gettingstarted.html" ) ) != null );
                }
                shell.close();
            } );
            AtomicBoolean notice = Fixtures.whenShell( "Fix Pack Notice", shell -> Fixtures.press( shell, "OK" ) );
            // Firing a Selection event with no event object stands in for a user click on the
            // link.
            Fixtures.find( dialog.getShell(), Link.class, l -> l.getText().contains( link[0] ) ).notifyListeners(
                SWT.Selection, null );

            assertTrue( dialog.getShell() == null );
            assertEquals( 1, ServerCore.getServers().length );
            // The opened window and the notice are polled for, not asserted at once; link[1] names
            // the failing row.
            assertTrue( Fixtures.waitFor( () -> opened.get() && notice.get() ), link[1] );
        }
    }

}
