/*
 * Stand-in for the base IDE's SWTUtil (stubs/): widgets laid out on a GridLayout.
 */
package com.liferay.ide.eclipse.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class SWTUtil
{

    public static Button createButton( Composite parent, String label )
    {
        Button button = new Button( parent, SWT.PUSH );

        button.setText( label );

        return button;
    }

    public static Link createLink( Composite parent, int style, String text, int horizontalSpan )
    {
        Link link = new Link( parent, style );

        link.setText( text );
        link.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, horizontalSpan, 1 ) );

        return link;
    }

    public static Text createText( Composite parent, int horizontalSpan )
    {
        Text text = new Text( parent, SWT.BORDER );

        text.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, horizontalSpan, 1 ) );

        return text;
    }

    public static Composite createTopComposite( Composite parent, int numColumns )
    {
        Composite composite = new Composite( parent, SWT.NONE );

        composite.setLayout( new GridLayout( numColumns, false ) );
        composite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

        return composite;
    }

}
