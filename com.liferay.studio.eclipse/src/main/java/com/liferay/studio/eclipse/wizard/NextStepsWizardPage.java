/*
 * Shows the last page of the setup wizard: a short message and four links. Three links finish this
 * wizard, look up a wizard contribution by id under a workbench extension point, and open it in
 * its own dialog. The fourth link opens the getting-started help page and then finishes.
 * finishWizard is the shared step, so every link ends the setup wizard before its follow-up
 * appears.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.studio.eclipse.StudioPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

public class NextStepsWizardPage extends DataModelWizardPage {

	public NextStepsWizardPage(IDataModel model, String pageName) {
		super(model, pageName);

		setTitle("Setup Complete");
		setDescription(
			"Liferay Developer Studio is ready for use.  " +
				"Here are some next steps.");
	}

	@Override
	protected Composite createTopLevelComposite(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		Label lblNowThatConfiguration = new Label(container, SWT.WRAP);
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd.widthHint = 450;
		lblNowThatConfiguration.setLayoutData(gd);
		lblNowThatConfiguration.setText(
			"Now that configuration is complete, below are some next " +
				"steps that may be useful if this is the first time using " +
					"Liferay Developer Studio.");

		// An empty label fills one grid row as a spacer between the message and the links.
		new Label(container, SWT.NONE);

		Link newProjectLink = new Link(container, SWT.NONE);
		newProjectLink.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				openWizard(e, "org.eclipse.ui.newWizards",
					"com.liferay.ide.eclipse.project.ui.newProjectWizard");
			}

		});
		newProjectLink.setText("<a>Create a new Liferay plugin project...</a>");

		Link exampleProjectLink = new Link(container, SWT.NONE);
		exampleProjectLink.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				openWizard(e, "org.eclipse.ui.newWizards",
					"com.liferay.studio.eclipse.exampleSDKProjectWizard");
			}

		});
		exampleProjectLink.setText("<a>Open an example plugin project...</a>");

		Link importProjectLink = new Link(container, SWT.NONE);
		importProjectLink.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				openWizard(e, "org.eclipse.ui.importWizards",
					"com.liferay.ide.eclipse.project.ui." +
						"importExistingProjectWizard");
			}

		});
		importProjectLink.setText("<a>Import an existing plugin project...</a>");

		Link helpLink = new Link(container, SWT.NONE);
		helpLink.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				WorkbenchHelpSystem.getInstance().displayHelpResource(
					"/com.liferay.studio.eclipse.doc/help/gettingstarted/" +
					"gettingstarted.html");

				finishWizard();
			}

		});
		helpLink.setText("<a>View Getting Started Help Documentation...</a>");

		updateFont(newProjectLink);
		updateFont(exampleProjectLink);
		updateFont(importProjectLink);
		updateFont(helpLink);

		return container;
	}

	/**
	 * performFinish is called directly, so its result is not checked. The container is closed only
	 * when it is a WizardDialog.
	 */
	protected void finishWizard() {
		getWizard().performFinish();

		IWizardContainer container = getContainer();

		if (container instanceof WizardDialog) {
			((WizardDialog) container).close();
		}
	}

	@Override
	protected String[] getValidationPropertyNames() {
		// No data model properties are validated on this page.
		return null;
	}

	protected void openWizard(
		final SelectionEvent event, String extensionPointId, String id) {

		// The setup wizard is finished and closed before the lookup, so it ends even when the
		// lookup fails.
		finishWizard();

		try {
			// getExtensionPoint returns null for an unknown id; the resulting exception is caught
			// below and logged.
			IExtensionPoint extensionPoint =
				Platform.getExtensionRegistry().getExtensionPoint(
					extensionPointId);

			IConfigurationElement[] wizards =
				extensionPoint.getConfigurationElements();

			for (final IConfigurationElement wizard : wizards) {
				String wizardId = wizard.getAttribute("id");

				// Only the first element whose id attribute matches is used. If none matches,
				// nothing opens and nothing is logged.
				if (id.equals(wizardId)) {
					// Open the matching wizard from a UI job.

					new UIJob("Open Wizard") {

						// Scheduling defers opening until the current selection event has
						// finished, and runInUIThread then runs on the display thread.
						public IStatus runInUIThread(IProgressMonitor monitor) {
							try {
								// The class attribute is instantiated by the registry. A workbench
								// wizard gets init with the workbench and no selection before its
								// dialog opens.
								IWizard newWizard =
									(IWizard) wizard.createExecutableExtension("class");

								if (newWizard instanceof IWorkbenchWizard) {
									((IWorkbenchWizard) newWizard).init(
										PlatformUI.getWorkbench(), null);
								}

								// The setup dialog is already closed, so the new dialog is
								// parented on whichever shell is active when the job runs.
								WizardDialog dialog = new WizardDialog(
									event.display.getActiveShell(), newWizard);
								dialog.open();

							}
							catch (CoreException e) {
								StudioPlugin.logError("Could not open wizard " + id, e);
							}

							// OK is returned even after a logged CoreException, so the job reports
							// no error.
							return Status.OK_STATUS;
						}

					}.schedule();

					break;
				}
			}

		}
		catch (Exception e) {
			StudioPlugin.logError("Could not open wizard " + id, e);
		}
	}

	/**
	 * Sets every FontData entry to height 12 and keeps the face and style. Each call creates a new
	 * Font for the control, disposed with the control.
	 */
	protected void updateFont(Control control) {
		Font initialFont = control.getFont();

		// getFontData returns new FontData objects, so changing their heights leaves initialFont
		// untouched.
		FontData[] fontData = initialFont.getFontData();

		for (int i = 0; i < fontData.length; i++) {
			fontData[i].setHeight(12);
		}

		Font newFont = new Font(control.getDisplay(), fontData);

		control.setFont(newFont);
		control.addDisposeListener(e -> newFont.dispose());
	}

}
