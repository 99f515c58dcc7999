/*
 * Stand-in for the base IDE's SDKProjectsImportWizard (stubs/): imports plug-in projects of a
 * registered SDK into the workspace.
 */
package com.liferay.ide.eclipse.project.ui.wizard;

import com.liferay.ide.eclipse.project.core.SDKProjectsImportDataModelProvider;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizard;

@SuppressWarnings( "restriction" )
public class SDKProjectsImportWizard
    extends DataModelWizard
    implements INewWizard, IImportWizard
{

    public SDKProjectsImportWizard()
    {
        this( null );
    }

    public SDKProjectsImportWizard( IDataModel dataModel )
    {
        super( dataModel );

        setWindowTitle( "Import Liferay Plugin Projects" );
    }

    @Override
    protected void doAddPages()
    {
        addPage( new SDKProjectsImportWizardPage( getDataModel(), "pageOne" ) );
    }

    @Override
    protected IDataModelProvider getDefaultProvider()
    {
        return new SDKProjectsImportDataModelProvider();
    }

    public void init( IWorkbench workbench, IStructuredSelection selection )
    {
    }

}
