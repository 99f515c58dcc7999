/*
 * Collects the location of a license key file into the shared data model's
 * EE_LICENSE_FILE_LOCATION property. The text field is bound to that property while the page is
 * built. The Browse button opens a file dialog limited to *.xml files. A chosen path is written
 * into the field, the bound widgets are resynced with the model, and the page is validated again.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.ide.eclipse.core.util.CoreUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

public class EELicenseWizardPage extends DataModelWizardPage implements
		IFirstLaunchDataModelProperties {

	protected Text textLicense;

	public EELicenseWizardPage(IDataModel dataModel, String pageName) {
		super(dataModel, pageName);

		setTitle("Liferay Portal EE License Key Installation");
		setDescription("A trial or developer's license key file needs to be installed into the Liferay Portal EE bundled with this installation.");
	}

	@Override
	protected Composite createTopLevelComposite(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		Label labelLicense = new Label(container, SWT.NONE);
		labelLicense.setText("Please specify a valid Liferay Portal EE License key file");

		Composite compositeLicense = new Composite(container, SWT.NONE);
		compositeLicense.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		GridLayout gl_compositeLicense = new GridLayout(2, false);
		gl_compositeLicense.verticalSpacing = 0;
		gl_compositeLicense.marginWidth = 0;
		gl_compositeLicense.marginHeight = 0;
		compositeLicense.setLayout(gl_compositeLicense);

		textLicense = new Text(compositeLicense, SWT.BORDER);
		textLicense.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				1, 1));

		Button btnBrowse = new Button(compositeLicense, SWT.NONE);
		btnBrowse.setText("Browse...");
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleBrowseButtonSelected(e);
			}
		});

		// Binding happens here, right after textLicense is created, instead of in addListeners.
		// The field has to exist before this call.
		synchHelper.synchText(textLicense, EE_LICENSE_FILE_LOCATION, null);

		Composite compositeNote = new Composite(container, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginBottom = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.verticalSpacing = 0;
		compositeNote.setLayout(gl);
		// The width hint lets the long note wrap inside the page and not widen the wizard.
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.widthHint = 250;
		compositeNote.setLayoutData(gd);

		Label labelNoteImage = new Label(compositeNote, SWT.NONE);
		labelNoteImage.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_OBJS_INFO_TSK));
		gd = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		labelNoteImage.setLayoutData(gd);

		Label labelNote = new Label(compositeNote, SWT.WRAP);
		labelNote.setText("Note: the license file only needs to exist at the above location during this wizard.  After that the license key file will be copied to a location in the bundled Liferay Portal EE installation for actual deployment.");
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		labelNote.setLayoutData(gd);

		return container;
	}

	@Override
	protected String[] getValidationPropertyNames() {
		// EE_LICENSE_FILE_LOCATION is the only property whose validation this page reports.
		return new String[] { EE_LICENSE_FILE_LOCATION };
	}

	protected void handleBrowseButtonSelected(SelectionEvent e) {
		FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
		fd.setText("Select Liferay Portal EE license key file.");

		// The current text, when present, seeds the dialog's starting location. An empty field
		// leaves the platform default.
		if(!CoreUtil.isNullOrEmpty(textLicense.getText()) ) {
			fd.setFilterPath(textLicense.getText());
		}

		fd.setFilterExtensions(new String[] { "*.xml" });

		// FileDialog.open returns null when the user cancels, so in that case the check below
		// leaves the field and model untouched.
		final String file = fd.open();

		if(!CoreUtil.isNullOrEmpty(file)) {
			textLicense.setText(file);
			// After the new path is set, the bound widgets are resynced with the model, and
			// validatePage updates the page's error state and completion for that path.
			synchHelper.synchAllUIWithModel();
			validatePage();
		}
	}
}
