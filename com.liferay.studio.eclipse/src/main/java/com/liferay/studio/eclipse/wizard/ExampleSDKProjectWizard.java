/*
 * Wizard that imports projects from the examples plugins SDK rather than from an SDK the user
 * picks. init fixes the SDK name property to the configured examples SDK name. The data model
 * provider then locks that property and adds checks to validation. A single
 * ExampleSDKProjectsWizardPage takes the place of the parent's pages and shares the same data
 * model.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.ide.eclipse.core.util.CoreUtil;
import com.liferay.ide.eclipse.project.core.ISDKProjectsImportDataModelProperties;
import com.liferay.ide.eclipse.project.core.SDKProjectsImportDataModelProvider;
import com.liferay.ide.eclipse.project.ui.wizard.SDKProjectsImportWizard;
import com.liferay.studio.eclipse.ProductPreferences;
import com.liferay.studio.eclipse.StudioPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

@SuppressWarnings( "restriction" )
public class ExampleSDKProjectWizard
    extends SDKProjectsImportWizard
    implements INewWizard, ISDKProjectsImportDataModelProperties
{

    public ExampleSDKProjectWizard()
    {
        super();
    }

    /**
     * Takes an existing data model, so the SDK name set in init overwrites any value the caller
     * placed in it.
     */
    public ExampleSDKProjectWizard( IDataModel dataModel )
    {
        super( dataModel );
    }

    @Override
    public void init( IWorkbench workbench, IStructuredSelection selection )
    {
        super.init( workbench, selection );

        setWindowTitle( "New Liferay Example Project" );

        // Must run after super.init, which sets up the data model that this line writes into. If
        // EXAMPLES_SDK_NAME is null, the property is set to null.
        getDataModel().setStringProperty( LIFERAY_SDK_NAME, ProductPreferences.EXAMPLES_SDK_NAME );
    }

    @Override
    protected void doAddPages()
    {
        ExampleSDKProjectsWizardPage examplesImportWizardPage =
            new ExampleSDKProjectsWizardPage( getDataModel(), "pageOne" );
        // Only this page is added, because doAddPages is overridden without calling the parent
        // version.
        addPage( examplesImportWizardPage );
    }

    @Override
    protected IDataModelProvider getDefaultProvider()
    {
        return new SDKProjectsImportDataModelProvider()
        {

            @Override
            public boolean isPropertyEnabled( String propertyName )
            {
                // Turning off LIFERAY_SDK_NAME keeps the SDK chosen in init from being changed on
                // the page.
                if( LIFERAY_SDK_NAME.equals( propertyName ) )
                {
                    return false;
                }

                return super.isPropertyEnabled( propertyName );
            }

            @Override
            public IStatus validate( String name )
            {
                // This check comes before any per-property check, so every property fails
                // validation whenever the product is not running.
                if( !StudioPlugin.isProductRunning() )
                {
                    return StudioPlugin.createErrorStatus( "This wizard is only available " +
                                                           "when the Liferay Developer Studio product is running." );
                }

                if( SDK_LOCATION.equals( name ) )
                {
                    String sdkLocation = getStringProperty( SDK_LOCATION );

                    // An empty SDK location means the examples SDK could not be resolved, so an
                    // error is reported before the parent's location checks run.
                    if( CoreUtil.isNullOrEmpty( sdkLocation ) )
                    {
                        return StudioPlugin.createErrorStatus( "No examples plugins SDK configured." );
                    }
                }

                return super.validate( name );
            }

        };
    }
}
