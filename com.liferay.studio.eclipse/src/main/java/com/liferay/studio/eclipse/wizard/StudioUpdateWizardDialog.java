package com.liferay.studio.eclipse.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog that StudioUpdateHandler opens the update wizard in.
 */
public class StudioUpdateWizardDialog
    extends WizardDialog
{

    public StudioUpdateWizardDialog( Shell parentShell, IWizard newWizard )
    {
        super( parentShell, newWizard );
    }

}
