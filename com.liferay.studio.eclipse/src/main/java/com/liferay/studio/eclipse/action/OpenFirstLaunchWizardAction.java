/*
 * Reopens the first launch wizard from a workbench window action, but only after three gates pass:
 * the product is running, the needed files are found, and the user confirms. A failed gate shows
 * an information message and returns. init stores the window, which supplies the parent shell.
 */
package com.liferay.studio.eclipse.action;

import com.liferay.studio.eclipse.StudioPlugin;
import com.liferay.studio.eclipse.wizard.FirstLaunchWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenFirstLaunchWizardAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	public void dispose() {
	}

	private String getDialogTitle() {
		return "Liferay Developer Studio First Launch";
	}

	private Shell getShell() {
		// A null window gives the message dialogs a null parent shell.
		return window != null ? window.getShell() : null;
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void run(IAction action) {
		if (!StudioPlugin.isProductRunning()) {
			MessageDialog.openInformation(getShell(), getDialogTitle(), "First Launch wizard is only available when Liferay Developer Studio product is running.");
			return;
		}

		if (!StudioPlugin.canExecuteFirstLaunchWizard()) {
			MessageDialog.openInformation(getShell(), getDialogTitle(), "First Launch wizard could not find all necessary files to run.");
			return;
		}

		// openConfirm returns false on Cancel or close, which ends the action.
		boolean confirm = MessageDialog.openConfirm(getShell(), getDialogTitle(), "Running the First Launch Wizard again may overwrite existing SDK and Portal files, do you wish to continue?");

		if (!confirm) {
			return;
		}

		// Unlike the messages, this dereferences window directly, so init must have run first.
		WizardDialog dialog = new WizardDialog(window.getShell(), new FirstLaunchWizard());

		dialog.open();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
