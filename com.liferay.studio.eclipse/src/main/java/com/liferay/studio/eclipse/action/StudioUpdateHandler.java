/*
 * Runs as a command handler that opens the studio update wizard in its own dialog type, parented
 * to the currently active shell.
 */
package com.liferay.studio.eclipse.action;

import com.liferay.ide.eclipse.ui.util.UIUtil;
import com.liferay.studio.eclipse.wizard.StudioUpdateWizard;
import com.liferay.studio.eclipse.wizard.StudioUpdateWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;

public class StudioUpdateHandler extends AbstractHandler {

    @Override
    public Object execute (ExecutionEvent event) throws ExecutionException
    {
        WizardDialog dialog = new StudioUpdateWizardDialog (UIUtil.getActiveShell(), new StudioUpdateWizard());
        dialog.open();

        // The handler has no result to give, so it returns null.
        return null;
    }

}
