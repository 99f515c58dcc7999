/*
 * Carries out first-launch setup from the wizard's data model. It always configures the bundled
 * SDKs, then takes one of three paths: add the bundled EE runtime with its license file and
 * database settings, register an EE runtime at a user-chosen location, or skip runtime setup. On
 * success it records FIRST_LAUNCH_COMPLETE in configuration-scope preferences. canExecute makes
 * the operation available only when the bundled archives exist.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.ide.eclipse.core.util.FileUtil;
import com.liferay.studio.eclipse.ProductPreferences;
import com.liferay.studio.eclipse.util.StudioUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class FirstLaunchOperation
	extends AbstractDataModelOperation implements IFirstLaunchDataModelProperties {

	public FirstLaunchOperation(IDataModel dataModel) {
		super(dataModel);
	}

	/**
	 * All three archives, the SDK, the examples SDK and the portal, must resolve to existing
	 * files; any failure while resolving counts as unavailable.
	 */
	public boolean canExecute() {
		try {
			File bundledSDKZip =
				new File(
					FileLocator.toFileURL(
						new URL(ProductPreferences.BUNDLED_SDK_PATH_ZIP)).getFile());
			File bundledExamplesSDKZip =
				new File(
					FileLocator.toFileURL(
						new URL(ProductPreferences.BUNDLED_EXAMPLES_SDK_PATH_ZIP)).getFile());
			File bundledPortalFile =
				new File(
					FileLocator.toFileURL(
						new URL(ProductPreferences.BUNDLED_PORTAL_PATH_ZIP)).getFile());

			if (bundledSDKZip.exists() && bundledExamplesSDKZip.exists() &&
				bundledPortalFile.exists()) {

				return true;
			}
		}
		catch (Exception e) {
			// bundled archives that cannot be resolved make the operation unavailable
		}

		return false;
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
		throws ExecutionException {

		try {
			// A null monitor is replaced so the progress calls below need no null checks.
			if (monitor == null) {
				monitor = new NullProgressMonitor();
			}

			// The four work units are SDKs, runtime, license and database, and only the bundled
			// branch reports the last three.
			monitor.beginTask("Configuring Liferay Developer Studio...", 4);

			StudioUtil.configureBundledSDKs(monitor);

			monitor.worked(1);

			// The first enabled option wins in the order bundled, alternate, skip; if none is set,
			// no runtime is added but the completion flag is still written.
			if (getDataModel().getBooleanProperty(CONFIGURE_BUNDLED_EE_ENABLED)) {
				IPath runtimeLocation =
					StudioUtil.addBundledPortalEERuntime(monitor);

				monitor.worked(1);

				if (runtimeLocation == null) {
					throw new ExecutionException("Could not add bundled Liferay Portal EE runtime.");
				}

				copyLicenseFileToPortal(runtimeLocation, monitor);

				monitor.worked(1);

				configureDatabase(runtimeLocation, monitor);

				monitor.worked(1);
			}
			else if (getDataModel().getBooleanProperty(CONFIGURE_ALTERNATE_EE_ENABLED)) {
				IPath runtimeLocation =
					StudioUtil.addPortalEERuntime(
						"com.liferay.studio.eclipse.server.ee.tomcat.runtime.60",
						new Path(
							getDataModel().getStringProperty(ALTERNATE_EE_RUNTIME_LOCATION)),
						null, "com.liferay.studio.eclipse.server.ee.tomcat.60",
						monitor);

				if (runtimeLocation == null) {
					throw new ExecutionException(
						"Could not add external Liferay Portal EE runtime at: " +
							getDataModel().getStringProperty(
								ALTERNATE_EE_RUNTIME_LOCATION));
				}
			}
			else if (getDataModel().getBooleanProperty(CONFIGURE_SKIP_EE_SETUP_ENABLED)) {
				// do nothing
			}

			IEclipsePreferences prefs =
				new ConfigurationScope().getNode(
					"com.liferay.studio.eclipse.product");

			// This is reached only when the chosen branch did not throw; flush writes the flag to
			// the preference store straight away.
			prefs.putBoolean("FIRST_LAUNCH_COMPLETE", true);

			prefs.flush();
		}
		catch (Exception ex) {
			// Every failure, including the ExecutionExceptions thrown above, is rethrown with only
			// its message, so the original exception is not attached.
			throw new ExecutionException(ex.getMessage());
		}

		monitor.done();

		return Status.OK_STATUS;
	}

	/**
	 * Writes portal-ext.properties into the parent of the runtime location, e.g. a runtime at
	 * /b/tomcat gives /b/portal-ext.properties, replacing any existing file. JNDI takes precedence
	 * over JDBC, and if neither is enabled the file holds only the header comment.
	 */
	protected void configureDatabase(
			IPath runtimeLocation, IProgressMonitor monitor)
		throws FileNotFoundException, IOException {

		if (getDataModel().getBooleanProperty(CONFIGURE_SKIP_DATABASE_ENABLED)) {
			// do nothing, skip config of database
			return;
		}

		monitor.subTask("configuring database settings...");

		Properties portalExtProperties = new Properties();

		if (getDataModel().getBooleanProperty(CONFIGURE_DATABASE_JNDI_ENABLED)) {
			portalExtProperties.put(
				"jdbc.default.jndi.name",
				getDataModel().getStringProperty(DATABASE_JNDI_NAME));
		}
		else if (getDataModel().getBooleanProperty(CONFIGURE_DATABASE_JDBC_ENABLED)) {
			portalExtProperties.put(
				"jdbc.default.driverClassName",
				getDataModel().getStringProperty(DATABASE_JDBC_CLASSNAME));
			portalExtProperties.put(
				"jdbc.default.url",
				getDataModel().getStringProperty(DATABASE_JDBC_URL));
			portalExtProperties.put(
				"jdbc.default.username",
				getDataModel().getStringProperty(DATABASE_JDBC_USERNAME));
			portalExtProperties.put(
				"jdbc.default.password",
				getDataModel().getStringProperty(DATABASE_JDBC_PASSWORD));
		}

		IPath portalExtPropertiesPath =
			runtimeLocation.removeLastSegments(1).append("portal-ext.properties");

		// try-with-resources closes the stream even when store fails.
		try (FileOutputStream out = new FileOutputStream(portalExtPropertiesPath.toOSString())) {
			portalExtProperties.store(out, "Created by Liferay Developer Studio");
		}
	}

	/**
	 * Copies the license into a deploy folder beside the runtime. Nothing happens if the runtime
	 * location or the license file does not exist. mkdir only needs to create the last level
	 * because the parent contains the existing runtime.
	 */
	protected void copyLicenseFileToPortal(
		IPath runtimeLocation, IProgressMonitor monitor) {

		monitor.subTask("copying license file to portal...");

		File licenseFile =
			new File(
				getDataModel().getStringProperty(EE_LICENSE_FILE_LOCATION));

		if (runtimeLocation != null && runtimeLocation.toFile().exists() &&
			licenseFile.exists()) {

			IPath autoDeployLocation =
				runtimeLocation.removeLastSegments(1).append("deploy");

			File deployDir = autoDeployLocation.toFile();

			if (!deployDir.exists()) {
				deployDir.mkdir();
			}

			FileUtil.copyFileToDir(licenseFile, deployDir);
		}
	}

}
