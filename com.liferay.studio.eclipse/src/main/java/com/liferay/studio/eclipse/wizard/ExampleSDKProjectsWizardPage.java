/*
 * Reuses the SDK project import page to offer example projects from an examples SDK. Each time the
 * page is entered, the project list is rebuilt from the model's SDK_LOCATION. The page always
 * shows the fixed description as its message. With no SDK location set, validation errors are
 * shown as soon as the page opens; otherwise the superclass decides.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.ide.eclipse.core.util.CoreUtil;
import com.liferay.ide.eclipse.project.ui.wizard.SDKProjectsImportWizardPage;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class ExampleSDKProjectsWizardPage extends SDKProjectsImportWizardPage {

	private static final String DESC = "Select an example Liferay project from examples SDK to import.";

	public ExampleSDKProjectsWizardPage(IDataModel model, String pageName) {
		super(model, pageName);

		setTitle("New Liferay Example Project");
		setDescription(DESC);
	}

	@Override
	protected void enter() {
		super.enter();

		// The list is rebuilt from the current SDK_LOCATION on every entry, so a location changed
		// elsewhere in the wizard shows up here.
		updateProjectsList(getDataModel().getStringProperty(SDK_LOCATION));
	}

	@Override
	public String getMessage() {
		// Always returns DESC, whatever message the base class would give.
		return DESC;
	}

	@Override
	protected boolean showValidationErrorsOnEnter() {
		String sdkLocation = getDataModel().getStringProperty(SDK_LOCATION);

		// A null or empty SDK location forces errors to show on entry, since no projects can be
		// listed without one.
		if( CoreUtil.isNullOrEmpty(sdkLocation)) {
			return true;
		}

		return super.showValidationErrorsOnEnter();
	}

}
