/*
 * Shows a resizable title-area dialog with the license text read from the plugin bundle, and keeps
 * OK disabled until the accept checkbox is ticked. The shell caption comes from the running
 * product's name, with a fixed fallback. OK starts disabled when the button bar is built, and the
 * checkbox listener then turns it on or off through acceptEULAButtonSelected.
 */
package com.liferay.studio.eclipse;

import com.liferay.ide.eclipse.core.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EULADialog extends TitleAreaDialog {

	/**
	 * Created in createDialogArea, and its checked state decides whether OK is enabled.
	 */
	private Button acceptButton;

	/**
	 * Static, so callers can get the caption without a dialog instance. The fixed name is used
	 * when no product is defined or the product has no name.
	 */
	public static String getWindowTitle()
	{
		String productName = null;
		 
		IProduct product = Platform.getProduct();
		 
		if ( product != null )
		{
			productName = product.getName();
		}
		 
		if( productName == null )
		{
			productName = "Liferay Developer Studio";
		}
		 
		return productName;
	}
 	
	/**
	 * Create the dialog
	 * 
	 * @param parentShell
	 */
	public EULADialog(Shell parentShell) {
		super(parentShell);
		
		// SHELL_TRIM adds the title bar, close, minimize, maximize and resize decorations to the
		// default style.
		setShellStyle(getShellStyle() | SWT.SHELL_TRIM);
		
		setTitle(getWindowTitle());
	}

	/**
	 * Copies the checkbox state onto OK, so clearing the checkbox disables OK again.
	 */
	protected void acceptEULAButtonSelected(SelectionEvent e) {
		getButton(IDialogConstants.OK_ID).setEnabled(acceptButton.getSelection());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse
	 * .swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// Without this the dialog could be accepted before the terms are ticked, while Cancel
		// stays usable.
		okButton.setEnabled(false);
		
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt
	 * .widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		if (getShell() != null) {
			// The shell caption shows the product name, while the title area below gets the fixed
			// license heading.
			getShell().setText(getWindowTitle());
		}
		setTitleImage(ImageDescriptor.createFromURL(
				StudioPlugin.getDefault().getBundle().getEntry("icons/wizban/liferay_wiz.png")).createImage());
		setMessage("Review and accept the following EULA before continuing to use Liferay Developer Studio.");
		setTitle("End User License Agreement");

		Composite area = (Composite) super.createDialogArea(parent);
		
		// FILL_BOTH lets the content grow with the resizable shell, indented by 8 pixels.
		GridData gd_container = new GridData(GridData.FILL_BOTH);
		gd_container.horizontalIndent = 8;
		
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(gd_container);
		
		GridData gd_lblEulaText = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblEulaText.horizontalIndent = 2;
		Label lblEulaText = new Label(container, SWT.NONE);
		lblEulaText.setLayoutData(gd_lblEulaText);
		lblEulaText.setText("EULA text:");
		
		// Read-only and wrapped with a vertical scroll bar, and it takes all spare space in both
		// directions.
		Text eulaText = new Text(container, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.READ_ONLY);
		eulaText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	
		// On an IOException the text box stays empty and no message is shown, but the checkbox
		// still controls OK.
		try
		{
			// toFileURL gives a local file form of the bundle entry, so it can be read as a File.
			File eulaFile = new File(FileLocator.toFileURL(StudioPlugin.getDefault().getBundle().getEntry("EULA.txt")).getPath());
			String contents = FileUtil.readContents(eulaFile, true);
			
			eulaText.setText(contents);
		}
		catch (IOException e)
		{}
	
		acceptButton = new Button(container, SWT.CHECK);
		acceptButton.addSelectionListener(
			new SelectionAdapter() {
	
				public void widgetSelected(SelectionEvent e) {
					acceptEULAButtonSelected(e);
				}
			}
		);
		acceptButton.setBounds(0, 0, 93, 16);
		acceptButton.setText("I accept the terms of the EULA.");
		
		return area;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	protected Point getInitialSize() {
		// A fixed 450 by 400 pixel start size, which the user can change because the shell is
		// resizable.
		return new Point(450, 400);
	}
}
