/*
 * A one-page wizard that, on finish, starts a background update job for the archive the user
 * picked.
 */
package com.liferay.studio.eclipse.wizard;

import java.io.File;

import org.eclipse.jface.wizard.Wizard;

public class StudioUpdateWizard extends Wizard
{

    public StudioUpdateWizard()
    {
        setWindowTitle( "Update" );
    }

    @Override
    public void addPages()
    {
        addPage( new StudioUpdateWizardPage( StudioUpdateWizardPage.name ) );
    }

    @Override
    public boolean performFinish()
    {
        StudioUpdateWizardPage page = (StudioUpdateWizardPage) getPage( StudioUpdateWizardPage.name );

        File updateFile = page.getUpdateFile();

        // A missing file keeps the wizard open; the job is scheduled only when the file exists.
        if( !updateFile.exists() )
        {
            return false;
        }

        new StudioUpdateJob( updateFile ).schedule();

        return true;
    }

}
