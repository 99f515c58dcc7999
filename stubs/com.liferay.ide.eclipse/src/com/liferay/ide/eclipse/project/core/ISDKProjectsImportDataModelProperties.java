/*
 * Stand-in for the base IDE's ISDKProjectsImportDataModelProperties (stubs/).
 */
package com.liferay.ide.eclipse.project.core;

public interface ISDKProjectsImportDataModelProperties
{

    String LIFERAY_SDK_NAME = "ISDKProjectsImportDataModelProperties.LIFERAY_SDK_NAME";

    String SDK_LOCATION = "ISDKProjectsImportDataModelProperties.SDK_LOCATION";

    /**
     * The project folders chosen for import, as File[].
     */
    String SELECTED_PROJECTS = "ISDKProjectsImportDataModelProperties.SELECTED_PROJECTS";

}
