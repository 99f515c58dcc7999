/*
 * Stand-in for the base IDE's SDKProjectsImportWizardPage (stubs/): choose an SDK and tick the
 * plug-in projects of it to import. A plug-in project is a folder with a build.xml under one of
 * the SDK's plug-in type folders.
 */
package com.liferay.ide.eclipse.project.ui.wizard;

import com.liferay.ide.eclipse.project.core.ISDKProjectsImportDataModelProperties;
import com.liferay.ide.eclipse.ui.util.SWTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

@SuppressWarnings( "restriction" )
public class SDKProjectsImportWizardPage
    extends DataModelWizardPage
    implements ISDKProjectsImportDataModelProperties
{

    private static final String[] PLUGIN_TYPE_DIRS = { "portlets", "hooks", "ext", "layouttpl", "themes" };

    protected CheckboxTableViewer projectsList;

    public SDKProjectsImportWizardPage( IDataModel model, String pageName )
    {
        super( model, pageName );

        setTitle( "Import Liferay Plugin Projects" );
        setDescription( "Select the plug-in projects of a Liferay plug-ins SDK to import." );
    }

    @Override
    public void propertyChanged( DataModelEvent event )
    {
        super.propertyChanged( event );

        if( SDK_LOCATION.equals( event.getPropertyName() ) && projectsList != null )
        {
            updateProjectsList( getDataModel().getStringProperty( SDK_LOCATION ) );
        }
    }

    @Override
    protected Composite createTopLevelComposite( Composite parent )
    {
        Composite top = SWTUtil.createTopComposite( parent, 2 );

        new Label( top, SWT.NONE ).setText( "Liferay plug-ins SDK:" );

        Combo sdkCombo = new Combo( top, SWT.READ_ONLY );
        sdkCombo.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
        synchHelper.synchCombo( sdkCombo, LIFERAY_SDK_NAME, null );

        projectsList = CheckboxTableViewer.newCheckList( top, SWT.BORDER );
        projectsList.getTable().setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true, 2, 1 ) );
        projectsList.setContentProvider( ArrayContentProvider.getInstance() );
        projectsList.setLabelProvider( new LabelProvider()
        {

            @Override
            public String getText( Object element )
            {
                return ( (File) element ).getName();
            }

        } );
        projectsList.addCheckStateListener(
            event -> getDataModel().setProperty( SELECTED_PROJECTS, projectsList.getCheckedElements() ) );

        return top;
    }

    @Override
    protected String[] getValidationPropertyNames()
    {
        return new String[] { SDK_LOCATION, SELECTED_PROJECTS };
    }

    protected void updateProjectsList( String sdkLocation )
    {
        List<File> projects = new ArrayList<File>();

        for( String pluginTypeDir : PLUGIN_TYPE_DIRS )
        {
            File[] dirs = new File( sdkLocation, pluginTypeDir ).listFiles();

            for( File dir : dirs == null ? new File[0] : dirs )
            {
                if( new File( dir, "build.xml" ).isFile() )
                {
                    projects.add( dir );
                }
            }
        }

        projectsList.setInput( projects );
        getDataModel().setProperty( SELECTED_PROJECTS, new File[0] );
    }

}
