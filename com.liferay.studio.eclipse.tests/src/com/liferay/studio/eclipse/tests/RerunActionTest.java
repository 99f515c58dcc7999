/*
 * Exercises OpenFirstLaunchWizardAction against its two dialogs. Cancelling the overwrite warning
 * leaves the wizard closed, while OK opens it. With a bundled archive deleted, the first dialog is
 * a refusal instead. The private answer helper queues a reply to the next action dialog and
 * records that dialog's message in messages, in the order shown.
 */
package com.liferay.studio.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.liferay.studio.eclipse.action.OpenFirstLaunchWizardAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The menu action that reruns the First Launch wizard after its checks.
 */
public class RerunActionTest
{

    /**
     * JUnit Jupiter creates a new test instance per method, so each test gets its own action and
     * an empty message list.
     */
    private final OpenFirstLaunchWizardAction action = new OpenFirstLaunchWizardAction();

    private final List<String> messages = new ArrayList<String>();

    @BeforeEach
    public void reset()
        throws Exception
    {
        // Reset precedes init so that each test starts from the same files and preferences.
        Fixtures.reset();
        action.init( PlatformUI.getWorkbench().getActiveWorkbenchWindow() );
    }

    @Test
    public void rerunsWizardOnceConfirmed()
    {
        // The wizard shell is closed at once so the action returns; the flag records whether it
        // ever appeared.
        AtomicBoolean wizard = Fixtures.whenShell( "First Launch", Shell::close );

        answer( "Cancel" );
        action.run( null );
        // The first message is the overwrite warning, and Cancel keeps the wizard from opening.
        assertFalse( wizard.get() );
        assertTrue( messages.get( 0 ).startsWith( "Running the First Launch Wizard again may overwrite" ) );

        answer( "OK" );
        action.run( null );
        assertTrue( wizard.get() );
    }

    @Test
    public void refusesWithoutTheBundledFiles()
    {
        // Deleting the EE portal zip, with delete's result unchecked, makes the file check fail.
        new File( Fixtures.liferayDir(), "liferay-portal-tomcat-6.0-ee-sp2.zip" ).delete();
        answer( "OK" );
        action.run( null );
        // The refusal is the first message, so the file check runs before the overwrite warning.
        assertEquals( "First Launch wizard could not find all necessary files to run.", messages.get( 0 ) );
    }

    /** Answers the next dialog of the action with the button and keeps its message. */
    private void answer( String button )
    {
        Fixtures.whenShell( "Liferay Developer Studio First Launch", shell -> {
            // The first label longer than 20 characters is taken as the dialog's message, which
            // skips short labels.
            messages.add( Fixtures.find( shell, Label.class, l -> l.getText().length() > 20 ).getText() );
            Fixtures.press( shell, button );
        } );
    }

}
