/*
 * Stand-in for the base IDE's SDKProjectsImportDataModelProvider (stubs/): SDK_LOCATION follows
 * the SDK named by LIFERAY_SDK_NAME, and the default operation imports the chosen SDK project
 * folders into the workspace in place.
 */
package com.liferay.ide.eclipse.project.core;

import com.liferay.ide.eclipse.core.util.CoreUtil;
import com.liferay.ide.eclipse.sdk.SDK;
import com.liferay.ide.eclipse.sdk.SDKManager;
import com.liferay.ide.eclipse.server.core.LiferayServerCorePlugin;

import java.io.File;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;

@SuppressWarnings( { "rawtypes", "unchecked" } )
public class SDKProjectsImportDataModelProvider
    extends AbstractDataModelProvider
    implements ISDKProjectsImportDataModelProperties
{

    @Override
    public Object getDefaultProperty( String propertyName )
    {
        if( SDK_LOCATION.equals( propertyName ) )
        {
            SDK sdk = SDKManager.getInstance().getSDK( getStringProperty( LIFERAY_SDK_NAME ) );

            return sdk != null ? sdk.getLocation().toOSString() : null;
        }
        else if( SELECTED_PROJECTS.equals( propertyName ) )
        {
            return new File[0];
        }

        return super.getDefaultProperty( propertyName );
    }

    @Override
    public IDataModelOperation getDefaultOperation()
    {
        return new AbstractDataModelOperation( getDataModel() )
        {

            @Override
            public IStatus execute( IProgressMonitor monitor, IAdaptable info )
                throws ExecutionException
            {
                IWorkspace workspace = ResourcesPlugin.getWorkspace();

                try
                {
                    for( Object selected : (Object[]) getDataModel().getProperty( SELECTED_PROJECTS ) )
                    {
                        File projectDir = (File) selected;
                        IProjectDescription description = workspace.newProjectDescription( projectDir.getName() );

                        description.setLocation( new Path( projectDir.getAbsolutePath() ) );

                        IProject project = workspace.getRoot().getProject( projectDir.getName() );

                        project.create( description, monitor );
                        project.open( monitor );
                    }
                }
                catch( CoreException e )
                {
                    throw new ExecutionException( e.getMessage(), e );
                }

                return Status.OK_STATUS;
            }

        };
    }

    @Override
    public Set getPropertyNames()
    {
        Set propertyNames = super.getPropertyNames();

        propertyNames.add( LIFERAY_SDK_NAME );
        propertyNames.add( SDK_LOCATION );
        propertyNames.add( SELECTED_PROJECTS );

        return propertyNames;
    }

    @Override
    public DataModelPropertyDescriptor[] getValidPropertyDescriptors( String propertyName )
    {
        if( LIFERAY_SDK_NAME.equals( propertyName ) )
        {
            return DataModelPropertyDescriptor.createDescriptors( SDKManager.getInstance().getSDKNames() );
        }

        return super.getValidPropertyDescriptors( propertyName );
    }

    @Override
    public boolean propertySet( String propertyName, Object propertyValue )
    {
        if( LIFERAY_SDK_NAME.equals( propertyName ) )
        {
            getDataModel().notifyPropertyChange( SDK_LOCATION, IDataModel.DEFAULT_CHG );
        }

        return super.propertySet( propertyName, propertyValue );
    }

    @Override
    public IStatus validate( String name )
    {
        if( SDK_LOCATION.equals( name ) )
        {
            String sdkLocation = getStringProperty( SDK_LOCATION );

            if( CoreUtil.isNullOrEmpty( sdkLocation ) || !new File( sdkLocation ).isDirectory() )
            {
                return LiferayServerCorePlugin.createErrorStatus( "Select a plug-ins SDK." );
            }
        }
        else if( SELECTED_PROJECTS.equals( name ) && CoreUtil.isNullOrEmpty( (Object[]) getProperty( name ) ) )
        {
            return LiferayServerCorePlugin.createErrorStatus( "Select at least one project to import." );
        }

        return super.validate( name );
    }

}
