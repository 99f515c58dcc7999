/*
 * Stand-in for Eclipse's help UI (stubs/): shows a help resource, /<bundle id>/<path>, from that
 * bundle's files in a window holding a browser. Nothing in the project asks for more.
 */
package standin.help.ui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.help.IContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.AbstractHelpUI;

public class BrowserHelpUI
    extends AbstractHelpUI
{

    @Override
    public void displayHelp()
    {
    }

    @Override
    public void displayContext( IContext context, int x, int y )
    {
    }

    @Override
    public void displayHelpResource( String href )
    {
        int slash = href.indexOf( '/', 1 );
        URL url;

        try
        {
            url = FileLocator.toFileURL(
                Platform.getBundle( href.substring( 1, slash ) ).getEntry( href.substring( slash ) ) );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }

        Shell shell = new Shell();

        shell.setText( "Help" );
        shell.setLayout( new FillLayout() );
        shell.setSize( 800, 600 );
        new Browser( shell, SWT.NONE ).setUrl( url.toString() );
        shell.open();
    }

    @Override
    public boolean isContextHelpDisplayed()
    {
        return false;
    }

}
