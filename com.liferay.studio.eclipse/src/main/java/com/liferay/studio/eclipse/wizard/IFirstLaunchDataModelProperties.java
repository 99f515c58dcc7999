/*
 * Declares the string keys under which the first-launch wizard pages store and read values in
 * their shared IDataModel. Each value is the interface name followed by the constant name, so no
 * two keys are equal.
 */
package com.liferay.studio.eclipse.wizard;

public interface IFirstLaunchDataModelProperties {

	/**
	 * Holds the runtime folder for the alternate option. FirstLaunchWizardPage binds it to its
	 * text field, which after Browse holds an OS-specific path.
	 */
	public static final String ALTERNATE_EE_RUNTIME_LOCATION =
		"IFirstLaunchDataModelProperties.ALTERNATE_EE_RUNTIME_LOCATION";

	/**
	 * The three EE flags back the radio buttons of FirstLaunchWizardPage, where the selected one
	 * is true. canFlipToNextPage and exit branch on them.
	 */
	public static final String CONFIGURE_ALTERNATE_EE_ENABLED =
		"IFirstLaunchDataModelProperties.CONFIGURE_ALTERNATE_EE_ENABLED";

	public static final String CONFIGURE_BUNDLED_EE_ENABLED =
		"IFirstLaunchDataModelProperties.CONFIGURE_BUNDLED_EE_ENABLED";

	public static final String CONFIGURE_DATABASE_JDBC_ENABLED =
		"IFirstLaunchDataModelProperties.CONFIGURE_DATABASE_JDBC_ENABLED";

	public static final String CONFIGURE_DATABASE_JNDI_ENABLED =
		"IFirstLaunchDataModelProperties.CONFIGURE_DATABASE_JNDI_ENABLED";

	public static final String CONFIGURE_SKIP_DATABASE_ENABLED =
		"IFirstLaunchDataModelProperties.CONFIGURE_SKIP_DATABASE_ENABLED";

	public static final String CONFIGURE_SKIP_EE_SETUP_ENABLED =
		"IFirstLaunchDataModelProperties.CONFIGURE_SKIP_EE_SETUP_ENABLED";

	public static final String DATABASE_DRIVER_JAR_INSTALL_DIR =
		"IFirstLaunchDataModelProperties.DATABASE_DRIVER_JAR_INSTALL_DIR";

	public static final String DATABASE_JDBC_CLASSNAME =
		"IFirstLaunchDataModelProperties.DATABASE_JDBC_CLASSNAME";

	public static final String DATABASE_JDBC_PASSWORD =
		"IFirstLaunchDataModelProperties.DATABASE_JDBC_PASSWORD";

	public static final String DATABASE_JDBC_TEMPLATES =
		"IFirstLaunchDataModelProperties.DATABASE_JDBC_TEMPLATES";

	public static final String DATABASE_JDBC_URL =
		"IFirstLaunchDataModelProperties.DATABASE_JDBC_URL";

	public static final String DATABASE_JDBC_USERNAME =
		"IFirstLaunchDataModelProperties.DATABASE_JDBC_USERNAME";

	public static final String DATABASE_JNDI_NAME =
		"IFirstLaunchDataModelProperties.DATABASE_JNDI_NAME";

	public static final String EE_LICENSE_FILE_LOCATION =
		"IFirstLaunchDataModelProperties.EE_LICENSE_FILE_LOCATION";

}
