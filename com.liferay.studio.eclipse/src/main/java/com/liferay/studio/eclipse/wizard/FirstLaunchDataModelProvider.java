/*
 * Supplies the data model behind the first-launch wizard. It declares the wizard's properties with
 * their defaults and validation rules, and getDefaultOperation hands the filled model to
 * FirstLaunchOperation. JDBC templates are parsed from portal.properties inside the bundled
 * portal's portal-impl.jar. They are parsed lazily and cached in jdbcTemplates, which both the
 * template choice list and the auto-fill in propertySet read. init builds one runtime working copy
 * that is reused only to validate an alternate runtime location.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.ide.eclipse.core.util.CoreUtil;
import com.liferay.ide.eclipse.core.util.FileUtil;
import com.liferay.studio.eclipse.ProductPreferences;
import com.liferay.studio.eclipse.StudioPlugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

public class FirstLaunchDataModelProvider extends AbstractDataModelProvider
	implements IFirstLaunchDataModelProperties {

	public IDataModelOperation getDefaultOperation() {
		return new FirstLaunchOperation(getDataModel());
	}

	@Override
	public Object getDefaultProperty(String propertyName) {
		// The defaults make the bundled runtime with a JDBC database the initial selection, while
		// JNDI, the alternate runtime and skipping the database start off.
		if (CONFIGURE_BUNDLED_EE_ENABLED.equals(propertyName)) {
			return true;
		}
		else if (CONFIGURE_ALTERNATE_EE_ENABLED.equals(propertyName)) {
			return false;
		}
		else if (CONFIGURE_DATABASE_JNDI_ENABLED.equals(propertyName)) {
			return false;
		}
		else if (CONFIGURE_DATABASE_JDBC_ENABLED.equals(propertyName)) {
			return true;
		}
		else if (CONFIGURE_SKIP_DATABASE_ENABLED.equals(propertyName)) {
			return false;
		}
		else if (DATABASE_DRIVER_JAR_INSTALL_DIR.equals(propertyName)) {
			try {
				URL bundledPortalPath =
					FileLocator.toFileURL(
						new URL(ProductPreferences.BUNDLED_PORTAL_PATH));
				URL driverJarInstallDir =
					new URL(bundledPortalPath.toString() + "/lib/ext/");

				return new File(driverJarInstallDir.getFile()).toString();
			}
			catch (Exception e) {
				StudioPlugin.logError(
					"Could not determine database driver jar install directory.",
					e);
			}
		}

		return super.getDefaultProperty(propertyName);
	}

	@Override
	public Set getPropertyNames() {
		// Each wizard property is registered here on top of the superclass's names, including
		// those that have no default.
		Set propertyNames = super.getPropertyNames();
		propertyNames.add(CONFIGURE_BUNDLED_EE_ENABLED);
		propertyNames.add(CONFIGURE_ALTERNATE_EE_ENABLED);
		propertyNames.add(ALTERNATE_EE_RUNTIME_LOCATION);
		propertyNames.add(CONFIGURE_SKIP_EE_SETUP_ENABLED);
		propertyNames.add(EE_LICENSE_FILE_LOCATION);
		propertyNames.add(CONFIGURE_DATABASE_JNDI_ENABLED);
		propertyNames.add(DATABASE_JNDI_NAME);
		propertyNames.add(CONFIGURE_DATABASE_JDBC_ENABLED);
		propertyNames.add(DATABASE_JDBC_TEMPLATES);
		propertyNames.add(DATABASE_JDBC_CLASSNAME);
		propertyNames.add(DATABASE_JDBC_URL);
		propertyNames.add(DATABASE_JDBC_USERNAME);
		propertyNames.add(DATABASE_JDBC_PASSWORD);
		propertyNames.add(CONFIGURE_SKIP_DATABASE_ENABLED);
		propertyNames.add(DATABASE_DRIVER_JAR_INSTALL_DIR);
		return propertyNames;
	}

	@Override
	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(
		String propertyName) {
		// Templates are parsed once and cached. Each choice uses the template name as both label
		// and value; without templates there is no choice.
		if (DATABASE_JDBC_TEMPLATES.equals(propertyName)) {
			if (jdbcTemplates == null) {
				jdbcTemplates = getJDBCTemplates();
			}

			// For example, a templates value of "mysql,postgresql" yields two choices; when
			// parsing found no templates the key is absent and an empty array is returned.
			String templates = jdbcTemplates.getProperty("templates");
			String[] templatePrefixes =
				templates != null ? templates.split(",") : new String[0];

			return DataModelPropertyDescriptor.createDescriptors(
				templatePrefixes, templatePrefixes);
		}

		return super.getValidPropertyDescriptors(propertyName);
	}

	@Override
	public void init() {
		super.init();

		// The runtime type id is the EE Tomcat 6.0 runtime; if the lookup or creation throws, the
		// error is logged and runtimeWC stays null, which validateRuntimeLocation then reports as
		// an error.
		try {
			runtimeWC =
				ServerCore.findRuntimeType(
					"com.liferay.studio.eclipse.server.ee.tomcat.runtime.60").createRuntime(
					null, null);
		}
		catch (Exception e) {
			StudioPlugin.logError(
				"Could not create runtime for validation.", e);
		}
	}

	@Override
	public boolean propertySet(String propertyName, Object propertyValue) {
		// The superclass stores the value first, and then the chosen template's values are copied
		// into the four JDBC properties, so picking a template overwrites anything typed into them
		// earlier.
		boolean retval = super.propertySet(propertyName, propertyValue);

		if (DATABASE_JDBC_TEMPLATES.equals(propertyName) &&
			propertyValue != null) {

			// For example, choosing "mysql" reads keys such as mysql.jdbc.default.url; a key the
			// template lacks sets its field to an empty string rather than keeping the old value.
			String prefix = propertyValue.toString();

			if (jdbcTemplates == null) {
				jdbcTemplates = getJDBCTemplates();
			}

			Object jdbcClassname =
				jdbcTemplates.get(prefix + ".jdbc.default.driverClassName");

			getDataModel().setStringProperty(
				DATABASE_JDBC_CLASSNAME,
				jdbcClassname != null ? jdbcClassname.toString() : "");

			Object jdbcUrl = jdbcTemplates.get(prefix + ".jdbc.default.url");

			getDataModel().setStringProperty(
				DATABASE_JDBC_URL, jdbcUrl != null ? jdbcUrl.toString() : "");

			Object jdbcUser =
				jdbcTemplates.get(prefix + ".jdbc.default.username");

			getDataModel().setStringProperty(
				DATABASE_JDBC_USERNAME,
				jdbcUser != null ? jdbcUser.toString() : "");

			Object jdbcPassword =
				jdbcTemplates.get(prefix + ".jdbc.default.password");

			getDataModel().setStringProperty(
				DATABASE_JDBC_PASSWORD,
				jdbcPassword != null ? jdbcPassword.toString() : "");
		}

		return retval;
	}

	@Override
	public IStatus validate(String name) {
		// No field is checked while EE setup is skipped. Because of the else-if chain, choosing
		// the alternate runtime checks only its location, and otherwise the JNDI name, driver
		// class and URL must each be non-empty when their mode is on; username and password have
		// no check.
		if (!getBooleanProperty(CONFIGURE_SKIP_EE_SETUP_ENABLED)) {
			if (getBooleanProperty(CONFIGURE_ALTERNATE_EE_ENABLED)) {
				if (ALTERNATE_EE_RUNTIME_LOCATION.equals(name)) {
					return validateRuntimeLocation();
				}
			}
			else if (DATABASE_JNDI_NAME.equals(name) &&
				getBooleanProperty(CONFIGURE_DATABASE_JNDI_ENABLED)) {

				if (CoreUtil.isNullOrEmpty(getStringProperty(name))) {
					return StudioPlugin.createErrorStatus(
						"Must specify a value for the JDNI name.");
				}
			}
			else if (DATABASE_JDBC_CLASSNAME.equals(name) &&
				getBooleanProperty(CONFIGURE_DATABASE_JDBC_ENABLED)) {

				if (CoreUtil.isNullOrEmpty(getStringProperty(name))) {
					return StudioPlugin.createErrorStatus(
						"Must specify a value for the jdbc.default.driverClassName property.");
				}
			}
			else {
				if (DATABASE_JDBC_URL.equals(name) &&
					getBooleanProperty(CONFIGURE_DATABASE_JDBC_ENABLED)) {

					if (CoreUtil.isNullOrEmpty(getStringProperty(name))) {
						return StudioPlugin.createErrorStatus(
							"Must specify a value for the jdbc.default.url property.");
					}
				}
			}
		}

		// Properties without a rule here, or that pass their rule, get the superclass result.
		return super.validate(name);
	}

	protected Properties getJDBCTemplates() {
		Properties templateProperties = new Properties();

		try {
			URL bundledPortalPath =
				FileLocator.toFileURL(
					new URL(ProductPreferences.BUNDLED_PORTAL_PATH));
			URL portalImplJar =
				new URL(
					bundledPortalPath.toString() +
						"/webapps/ROOT/WEB-INF/lib/portal-impl.jar");
			File portalImplJarFile = new File(portalImplJar.getFile());
			ZipFile portalImplZipFile = new ZipFile(portalImplJarFile);
			ZipEntry portalPropertiesEntry =
				portalImplZipFile.getEntry("portal.properties");

			InputStream in =
				portalImplZipFile.getInputStream(portalPropertiesEntry);

			// The entry is written to a temp file so it can be read back as lines. The jar is closed
			// and the temp file deleted once they are read.
			File tempFile =
				File.createTempFile(
					System.currentTimeMillis() + "",
					"portal.properties.txt");

			FileUtil.writeFileFromStream(tempFile, in);

			portalImplZipFile.close();

			String[] propLines = FileUtil.readLinesFromFile(tempFile);

			tempFile.delete();

			List<String> templates = new ArrayList<String>();

			// A template block is recognised by a driverClassName line with at least three lines
			// above it. The line two above holds the name, and the next three lines hold url,
			// username and password in that order, all with any leading '#' removed. Example: "#
			// MySQL", "#", "#jdbc.default.driverClassName=D", then the url, username and password
			// lines give template MySQL with keys such as MySQL.jdbc.default.driverClassName=D.
			for (int i = 0; i < propLines.length; i++) {
				String propertyLine = getPropertyLine(propLines[i]);

				if (propertyLine
					.contains("jdbc.default.driverClassName=") && i > 2) {

					String templateName = null;
					String jdbcClassname = null;
					String jdbcUrl = null;
					String jdbcUser = null;
					String jdbcPassword = null;

					templateName = getPropertyLine(propLines[i - 2]);
					jdbcClassname =
						propertyLine.substring(
							"jdbc.default.driverClassName=".length(),
							propertyLine.length()).trim();

					String jdbcUrlPropertyLine =
						getPropertyLine(propLines[i + 1]);
					// Values are cut out by the length of the fixed key prefix, so this relies on
					// the following lines starting with exactly these keys.
					jdbcUrl =
						jdbcUrlPropertyLine.substring(
							"jdbc.default.url=".length(),
							jdbcUrlPropertyLine.length()).trim();

					String jdbcUserPropertyLine =
						getPropertyLine(propLines[i + 2]);
					jdbcUser =
						jdbcUserPropertyLine.substring(
							"jdbc.default.username=".length(),
							jdbcUserPropertyLine.length()).trim();

					String jdbcPasswordPropertyLine =
						getPropertyLine(propLines[i + 3]);
					jdbcPassword =
						jdbcPasswordPropertyLine.substring(
							"jdbc.default.password=".length(),
							jdbcPasswordPropertyLine.length()).trim();

					// A block is kept only when its name, driver class and URL are non-empty;
					// username and password may be empty strings.
					if (!CoreUtil.isNullOrEmpty(templateName) &&
						!CoreUtil.isNullOrEmpty(jdbcClassname) &&
						!CoreUtil.isNullOrEmpty(jdbcUrl)) {

						templates.add(templateName);

						templateProperties.put(
							templateName +
								".jdbc.default.driverClassName", jdbcClassname);

						templateProperties.put(
							templateName + ".jdbc.default.url", jdbcUrl);

						templateProperties.put(
							templateName + ".jdbc.default.username", jdbcUser);

						templateProperties.put(
							templateName + ".jdbc.default.password",
							jdbcPassword);

						// This skips the three consumed lines; the loop's own increment then moves
						// past the password line.
						i += 3;
					}
				}
			}

			// Each name is appended with a leading comma and the first comma is then dropped, e.g.
			// [A, B] gives ",A,B" and then "A,B".
			if (templates.size() > 0) {
				StringBuffer templatesValue = new StringBuffer();

				for (String templateVal : templates) {
					templatesValue.append("," + templateVal);
				}

				templateProperties.put(
					"templates",
					templatesValue.toString().substring(
						1, templatesValue.toString().length()));
			}
		}
		catch (Exception e) {
			// On any failure the properties gathered so far are returned, possibly empty, so
			// callers see no templates instead of an exception.
			StudioPlugin.logError(
				"Error retrieving jdbc templates from bundled portal.", e);
		}

		return templateProperties;
	}

	/**
	 * The line is trimmed and one leading '#' is stripped, e.g. "  # jdbc.x=1 " becomes
	 * "jdbc.x=1"; uncommented lines come back only trimmed.
	 */
	protected String getPropertyLine(String line) {
		String propertyLine = line.trim();

		if (propertyLine.startsWith("#")) {
			propertyLine =
				propertyLine.substring(1, propertyLine.length()).trim();
		}

		return propertyLine.trim();
	}

	/**
	 * An empty path is rejected first. Each call then points the shared working copy at the
	 * entered location, overwriting the previous one, and returns that runtime's own validation
	 * status.
	 */
	protected IStatus validateRuntimeLocation() {
		IPath runtimeLocation =
			new Path(getStringProperty(ALTERNATE_EE_RUNTIME_LOCATION));

		if (runtimeLocation == null || runtimeLocation.isEmpty()) {
			return StudioPlugin.createErrorStatus(
				"Must specify a valid Liferay Portal EE runtime location.");
		}

		if (runtimeWC == null) {
			return StudioPlugin.createErrorStatus(
				"Could not create runtime for validation.");
		}

		runtimeWC.setLocation(runtimeLocation);

		return runtimeWC.validate(null);
	}

	/**
	 * Holds the parsed templates as "<name>.jdbc.default.*" keys plus a comma-separated
	 * "templates" key; it is null until first needed.
	 */
	protected Properties jdbcTemplates;
	/**
	 * Created once in init and reused for every location check; it is null if creation failed.
	 */
	protected IRuntimeWorkingCopy runtimeWC;

}
