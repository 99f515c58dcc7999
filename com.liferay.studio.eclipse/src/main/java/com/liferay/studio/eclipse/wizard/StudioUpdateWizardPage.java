/*
 * Collects the path of an update archive, either typed into a text field or picked through a file
 * dialog. A link opens a download page in the external browser. The page counts as complete only
 * while the text names an existing regular file. The wizard reads that path through getUpdateFile.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.ide.eclipse.ui.util.SWTUtil;
import com.liferay.studio.eclipse.StudioPlugin;

import java.io.File;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class StudioUpdateWizardPage extends WizardPage
{
    /**
     * Page name, also used by the wizard to look this page up when finishing.
     */
    public static final String name = "studioUpdateWizardPage";

    private Text file;

    public StudioUpdateWizardPage( String pageName )
    {
        super( pageName );

        setTitle( "Liferay Developer Studio Update" );
        setDescription( "Update this installation of Liferay Developer Studio." );
        // The banner image is loaded from an entry inside this plugin's bundle.
        setImageDescriptor( ImageDescriptor.createFromURL( StudioPlugin.getDefault().getBundle().getEntry(
                        "/icons/wizban/update_wiz_75x66.gif" ) ) );
    }

    @Override
    public void createControl( Composite parent )
    {
        Composite top = SWTUtil.createTopComposite( parent, 2 );

        SWTUtil.createLink(
                        top, 0,
                        "Browse to the latest updatesite zip file available from the <a>customer portal.</a>", 2 ).addSelectionListener(
                        new SelectionAdapter()
                        {
                            @Override
                            public void widgetSelected( SelectionEvent e )
                            {
                                // Any failure to open the external browser is swallowed, so the
                                // click then does nothing.
                                try
                                {
                                    PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(
                                                    new URL( "http://www.studio-vendor.example/group/customer/downloads/dev-studio" ) );
                                }
                                catch( Exception e1 )
                                {
                                    // ignore
                                }
                            }
                        } );

        file = SWTUtil.createText( top, 1 );
        file.addModifyListener( new ModifyListener()
        {

            @Override
            public void modifyText( ModifyEvent e )
            {
                // Completion is recomputed on every edit; a directory or a path that does not
                // exist leaves the page incomplete.
                if( file.getText() != null )
                {
                    File selectedFile = new File( file.getText() );
                    setPageComplete( selectedFile.exists() && selectedFile.isFile() );
                }
            }
        } );

        Button browse = SWTUtil.createButton( top, "Browse..." );
        browse.addSelectionListener( new SelectionAdapter()
        {
            @Override
            public void widgetSelected( SelectionEvent e )
            {
                FileDialog fd = new FileDialog( getShell() );
                fd.setText( "Select zip file" );
                // The dialog starts from whatever path is currently in the text field.
                fd.setFilterPath( file.getText() );
                String selectedFile = fd.open();

                // Cancelling the dialog returns null and leaves the text unchanged. Setting the
                // text fires the modify listener, which updates completion.
                if( selectedFile != null )
                {
                    file.setText( selectedFile );
                }
            }

        } );

        setControl( top );
        // The page starts incomplete until a valid file has been entered.
        setPageComplete( false );
    }

    /**
     * Builds a new File from the current text on every call without checking it;
     * StudioUpdateWizard checks existence before scheduling the job.
     */
    public File getUpdateFile()
    {
        return new File( file.getText() );
    }

}
