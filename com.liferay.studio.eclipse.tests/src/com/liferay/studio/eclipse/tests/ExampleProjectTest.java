/*
 * Opens the new example project wizard from the workbench registry inside the test dialog. It
 * checks that the wizard lists the examples SDK's projects and imports a checked one, or refuses
 * when no such SDK is registered. The import test registers the bundled SDKs first; the refusal
 * test leaves the SDK registry as reset left it, with no SDKs.
 */
package com.liferay.studio.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.liferay.studio.eclipse.util.StudioUtil;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * New > example project lists the examples SDK's projects and imports the chosen ones.
 */
public class ExampleProjectTest
{

    @BeforeEach
    public void reset()
        throws Exception
    {
        Fixtures.reset();
    }

    @Test
    public void importsChosenExampleProject()
        throws Exception
    {
        // Registers the SDKs from the archives that reset placed in the liferay folder; without
        // this, the wizard shows the refusal from the second test.
        StudioUtil.configureBundledSDKs( null );

        Fixtures.Dialog dialog = openWizard();
        // The first table in the shell lists one row per example project in this order; nothing is
        // checked yet, so Finish is disabled.
        Table table = Fixtures.find( dialog.getShell(), Table.class, t -> true );
        String[] names = Arrays.stream( table.getItems() ).map( TableItem::getText ).toArray( String[]::new );

        assertEquals( "[sample-portlet, sample-hook, sample-theme]", Arrays.toString( names ) );
        assertFalse( dialog.getCurrentPage().getWizard().canFinish() );

        // setChecked alone sends no event, so a Selection event with CHECK detail is sent for the
        // page to record the choice.
        Event check = new Event();
        check.item = table.getItem( 0 );
        check.detail = SWT.CHECK;
        table.getItem( 0 ).setChecked( true );
        table.notifyListeners( SWT.Selection, check );
        dialog.finish();

        // The imported project is opened at its folder inside the examples SDK.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject( "sample-portlet" );
        assertTrue( project.isOpen() );
        assertEquals( new File( Fixtures.liferayDir(), "liferay-plugins-sdk-6.0-ee-sp2-examples/portlets/sample-portlet" ),
            project.getLocation().toFile() );
    }

    @Test
    public void refusesWithoutExamplesSdk()
        throws Exception
    {
        Fixtures.Dialog dialog = openWizard();

        assertEquals( "No examples plugins SDK configured.", dialog.getCurrentPage().getErrorMessage() );
        assertFalse( dialog.getCurrentPage().getWizard().canFinish() );
        dialog.close();
    }

    /**
     * The wizard is created from its registered id and initialized with an empty selection before
     * the dialog opens it.
     */
    private Fixtures.Dialog openWizard()
        throws Exception
    {
        IWorkbenchWizard wizard = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(
            "com.liferay.studio.eclipse.exampleSDKProjectWizard" ).createWizard();

        wizard.init( PlatformUI.getWorkbench(), StructuredSelection.EMPTY );

        return new Fixtures.Dialog( wizard );
    }

}
