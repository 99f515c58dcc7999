/*
 * Defines the first-launch wizard. The constructor turns on the progress monitor, sets the title
 * and banner image, and obtains the data model, which is built from FirstLaunchDataModelProvider
 * when none is passed in. Four pages are added in order and all share that one model. After
 * finishing, an information dialog may be queued for some bundled portals.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.studio.eclipse.ProductPreferences;
import com.liferay.studio.eclipse.StudioPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizard;

/**
 * Four-page first-launch wizard backed by FirstLaunchDataModelProvider.
 */
public class FirstLaunchWizard extends DataModelWizard {

	public FirstLaunchWizard() {
		// With a null model, the data model is later created from getDefaultProvider.
		this(null);
	}

	public FirstLaunchWizard(IDataModel dataModel) {
		super(dataModel);

		setNeedsProgressMonitor(true);

		setWindowTitle("First Launch");

		setDefaultPageImageDescriptor(
			ImageDescriptor.createFromURL(
				StudioPlugin.getDefault().getBundle().getEntry(
					"icons/wizban/first_launch_wiz.png")));

		// The result is discarded. The call is made only so the model exists before any page is
		// built.
		getDataModel();
	}

	@Override
	public void doAddPages() {
		// Every page gets the same model, so values set on one page are seen by the others and by
		// the finish step.
		addPage(new FirstLaunchWizardPage(
			getDataModel(), "firstLaunchPage"));
		addPage(new EELicenseWizardPage(
			getDataModel(), "eeLicensePage"));
		addPage(new DatabaseWizardPage(
			getDataModel(), "databasePage"));
		addPage(new NextStepsWizardPage(
			getDataModel(), "nextStepsPage"));
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {
		return new FirstLaunchDataModelProvider();
	}

	/**
	 * The notice appears only when the bundled portal archive path contains "6.0-ee-sp2".
	 */
	protected void postPerformFinish() throws InvocationTargetException {
		if (is60EESP2()) {
			displayInformation60EESP2();
		}
	}

	private boolean is60EESP2() {
		// A plain substring test, so any archive path without that text returns false.
		return ProductPreferences.BUNDLED_PORTAL_PATH_ZIP.contains("6.0-ee-sp2");
	}

	private void displayInformation60EESP2() {
		final Shell shell = getContainer().getShell();

		// asyncExec queues the dialog on the UI thread, so it opens after finishing returns rather
		// than blocking it.
		shell.getDisplay().asyncExec(new Runnable() {

			public void run() {
				MessageDialog.openInformation(
					shell, "Fix Pack Notice",
					"Liferay Developer Studio comes with a bundled version of " +
					"Liferay Portal 6.0 EE SP2 that already has several fix packs " +
					"applied.  Refer to the patching-tool/patches sub-directory in " +
					"the bundled portal for the collection of fix packs.  Be sure to " +
					"apply these same fix packs to production 6.0 EE SP2 environments " +
					"for consistency.\n\n" +
					"For information on applying fix packs see:\n" +
					"http://www.vendor.example/group/customer/support/fix-packs/");
			}

		});
	}

}
