package com.liferay.studio.eclipse.wizard;

import com.liferay.ide.eclipse.core.util.CoreUtil;
import com.liferay.ide.eclipse.project.core.ISDKProjectsImportDataModelProperties;
import com.liferay.ide.eclipse.project.core.SDKProjectsImportDataModelProvider;
import com.liferay.ide.eclipse.project.ui.wizard.SDKProjectsImportWizard;
import com.liferay.studio.eclipse.IProductPreferences;
import com.liferay.studio.eclipse.StudioPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

/**
 * SDK import wizard locked to the examples SDK; the page added is the example-project page.
 */
public class ExampleSDKProjectWizard extends SDKProjectsImportWizard implements
		INewWizard, ISDKProjectsImportDataModelProperties {

	public ExampleSDKProjectWizard() {
		super();
	}

	public ExampleSDKProjectWizard(IDataModel model) {
		super(model);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);

		setWindowTitle("New Liferay Example Project");

		// Pinned to the examples SDK name. The provider below disables this property so the user
		// cannot change it.
		getDataModel().setStringProperty("ISDKProjectsImportDataModelProperties.LIFERAY_SDK_NAME", IProductPreferences.EXAMPLES_SDK_NAME);
	}

	@Override
	protected void doAddPages() {
		ExampleSDKProjectsWizardPage examplesImportWizardPage = new ExampleSDKProjectsWizardPage(getDataModel(), "pageOne");
		addPage(examplesImportWizardPage);
	}

	@Override
	protected IDataModelProvider getDefaultProvider() {

		return new SDKProjectsImportDataModelProvider() {

			@Override
			public boolean isPropertyEnabled(String propertyName) {
				// Keeps the SDK name fixed to the value set in init.
				if ("ISDKProjectsImportDataModelProperties.LIFERAY_SDK_NAME".equals(propertyName)) {
					return false;
				}

				return super.isPropertyEnabled(propertyName);
			}

			@Override
			public IStatus validate(String name) {
				// Every property fails validation while the product is not running, so the wizard
				// cannot complete outside it.
				if( ! StudioPlugin.isProductRunning() ) {
					return StudioPlugin.createErrorStatus("This wizard is only available when the Liferay Developer Studio product is running.");
				}

				// An unset SDK location is reported here before the superclass validation runs.
				if( "ISDKProjectsImportDataModelProperties.SDK_LOCATION".equals(name)) {
					String sdkLocation = getStringProperty( "ISDKProjectsImportDataModelProperties.SDK_LOCATION" );

					if( CoreUtil.isNullOrEmpty(sdkLocation)) {
						return StudioPlugin.createErrorStatus("No examples plugins SDK configured.");
					}
				}

				return super.validate(name);
			}

		};
	}
}
