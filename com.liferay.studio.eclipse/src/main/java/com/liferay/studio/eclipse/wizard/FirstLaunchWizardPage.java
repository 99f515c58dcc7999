/*
 * Shows the first page of the setup wizard, where the user picks one of three radio options:
 * prepare the bundled Liferay Portal EE, use an existing configured runtime, or skip setup. Each
 * widget is bound to a data model property. The page listens to that model so the runtime location
 * widgets are enabled only while the alternate option is set. Leaving the page with the bundled
 * option selected extracts the bundled portal archive in the background, but only if the portal
 * directory is absent.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.ide.eclipse.core.util.CoreUtil;
import com.liferay.ide.eclipse.core.util.ZipUtil;
import com.liferay.ide.eclipse.server.tomcat.core.util.LiferayTomcatUtil;
import com.liferay.studio.eclipse.ProductPreferences;
import com.liferay.studio.eclipse.StudioPlugin;
import com.liferay.studio.eclipse.util.StudioUtil;
import com.sun.jna.Platform;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

public class FirstLaunchWizardPage extends DataModelWizardPage
	implements IFirstLaunchDataModelProperties {

	/**
	 * The three radio buttons share configGroup as parent, so SWT lets only one be selected.
	 * btnBrowse, labelRuntime and textRuntime start disabled and then follow
	 * CONFIGURE_ALTERNATE_EE_ENABLED through propertyChanged.
	 */
	protected Button btnAlternate;
	protected Button btnBrowse;
	protected Button btnBundled;
	protected Button btnSkip;

	protected Label labelRuntime;

	protected Text textRuntime;

	protected FirstLaunchWizardPage(IDataModel model, String pageName) {
		super(model, pageName);

		setTitle("Welcome to Liferay Developer Studio");
		setDescription(
			"The first launch of Liferay Developer Studio requires some " +
				"initial configuration.");
	}

	/**
	 * Skip and alternate both end the wizard on this page, so either flag answers false before the
	 * base class is asked. With the bundled option, or none, the base class rule decides.
	 */
	@Override
	public boolean canFlipToNextPage() {
		if (getDataModel().getBooleanProperty(
				CONFIGURE_SKIP_EE_SETUP_ENABLED)) {

			return false;
		}
		else if (getDataModel().getBooleanProperty(
					CONFIGURE_ALTERNATE_EE_ENABLED)) {

			return false;
		}
		else {
			return super.canFlipToNextPage();
		}
	}

	@Override
	public void propertyChanged(DataModelEvent event) {
		super.propertyChanged(event);

		// Only the alternate flag is handled here, and its value drives all three runtime widgets,
		// so when the flag turns false they are disabled again.
		if (CONFIGURE_ALTERNATE_EE_ENABLED.equals(event.getPropertyName())) {
			boolean enabled = event.getDataModel()
				.getBooleanProperty(CONFIGURE_ALTERNATE_EE_ENABLED);

			labelRuntime.setEnabled(enabled);
			textRuntime.setEnabled(enabled);
			btnBrowse.setEnabled(enabled);
		}
	}

	@Override
	protected Composite createTopLevelComposite(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		container.addDisposeListener(e -> toolkit.dispose());
		FormText formText = toolkit.createFormText(container, false);
		// The two true arguments parse the string as form markup, which renders the paragraphs and
		// list items, and turn URL text into links.
		formText.setText(
			"<form><p>Liferay Developer Studio comes bundled with a copy of " +
				"the latest Liferay Portal EE that can be used for " +
				"development.  But in order to do that the following steps " +
				"need to be taken:</p><li>Install license key</li><li>" +
					"Configure external database (optional)</li><p>Choose " +
						"the first option below if you want to configure " +
							"the bundled copy of Liferay Portal EE for " +
								"development.  However, if you already have " +
									"an instance of Liferay Portal EE that " +
										"has been pre-configured with the " +
											"above steps it can be used " +
												"instead and you will need " +
													"to choose the second " +
														"option.</p></form>",
			true, true);
		formText.marginHeight = 5;
		formText.marginWidth = 5;
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd.widthHint = 250;
		formText.setLayoutData(gd);

		Group configGroup = new Group(container, SWT.NONE);
		configGroup.setText("Configuration options");
		configGroup.setLayout(new GridLayout(1, false));
		configGroup.setLayoutData(
			new GridData(SWT.FILL, SWT.CENTER, true, false));

		btnBundled = new Button(configGroup, SWT.RADIO);
		btnBundled.setText(
			"Configure Liferay Portal EE bundled with the Studio installation"
		);

		btnAlternate = new Button(configGroup, SWT.RADIO);
		btnAlternate.setText(
			"Use another Liferay Portal EE location that has already been " +
				"configured.");

		labelRuntime = new Label(configGroup, SWT.NONE);
		labelRuntime.setText("Liferay Portal EE runtime location");
		labelRuntime.setEnabled(false);

		Composite runtimeComposite = new Composite(configGroup, SWT.NONE);
		runtimeComposite.setLayoutData(
			new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		// Two columns put the text field and the Browse button on one row, and zero margins line
		// that row up with the radio buttons.
		GridLayout gl_runtimeComposite = new GridLayout(2, false);
		gl_runtimeComposite.verticalSpacing = 0;
		gl_runtimeComposite.marginWidth = 0;
		gl_runtimeComposite.marginHeight = 0;
		runtimeComposite.setLayout(gl_runtimeComposite);

		textRuntime = new Text(runtimeComposite, SWT.BORDER);
		textRuntime.setLayoutData(
			new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		textRuntime.setEnabled(false);

		btnBrowse = new Button(runtimeComposite, SWT.NONE);
		btnBrowse.setLayoutData(
			new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1));
		btnBrowse.setText("Browse...");
		btnBrowse.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleBrowseButtonSelected(e);
			}

		});
		btnBrowse.setEnabled(false);

		btnSkip = new Button(configGroup, SWT.RADIO);
		btnSkip.setText("Skip first launch wizard.");

		// synchronize ui to data model
		synchHelper.synchText(
			textRuntime, ALTERNATE_EE_RUNTIME_LOCATION, null);
		synchHelper.synchRadio(
			btnBundled, CONFIGURE_BUNDLED_EE_ENABLED, null);
		synchHelper.synchRadio(
			btnAlternate, CONFIGURE_ALTERNATE_EE_ENABLED, null);
		synchHelper.synchRadio(btnSkip, CONFIGURE_SKIP_EE_SETUP_ENABLED, null);

		// The listener is registered last, so propertyChanged cannot fire before the runtime
		// widgets it touches exist.
		synchHelper.getDataModel().addListener(this);

		return container;
	}

	@Override
	protected void exit() {
		// Only the bundled option needs work here; skip and alternate leave the page without
		// touching the file system.
		if (!getDataModel().getBooleanProperty(CONFIGURE_BUNDLED_EE_ENABLED)) {
			return;
		}

		try {
			// With fork set to true, extraction runs off the UI thread while the container shows
			// progress. Setting cancelable to false keeps the user from stopping a half-finished
			// unzip.
			getWizard().getContainer().run(true, false,
				new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException,
								InterruptedException {
						try {
							// The bundled path is resolved to a local file URL so it can be
							// checked with java.io.File. An existing directory is left as is, so
							// repeated exits do not unzip again.
							URL pathUrl = FileLocator.toFileURL(
								new URL(ProductPreferences.BUNDLED_PORTAL_PATH)
							);

							File portalDir = new File(pathUrl.getFile());

							if (!portalDir.exists()) {
								URL zipUrl = FileLocator.toFileURL(
									new URL(
										ProductPreferences.
											BUNDLED_PORTAL_PATH_ZIP));

								URL portalBaseUrl = FileLocator.toFileURL(
									new URL(ProductPreferences.
										BUNDLED_SDK_BASE));

								File bundleZip = new File(zipUrl.getFile());

								File destDir = new File(
									portalBaseUrl.getFile());

								ZipUtil.unzip(bundleZip, destDir, monitor);

								// On Linux and macOS, executable flags are set under the resolved
								// portal path after extraction; on other platforms this step is
								// skipped.
								if (Platform.isLinux() || Platform.isMac()) {
									StudioUtil.setPortalExecutableFlags(
										new Path(pathUrl.getFile()));
								}
							}
						}
						catch (Exception e) {
							// Failures inside the runnable are logged, not rethrown, so the wizard
							// continues even when extraction fails.
							StudioPlugin.logError(
								"Unable to process bundled portal.", e);
						}
					}
				});
		}
		catch (Exception e) {
			// Catches failures raised by run itself, such as InvocationTargetException or
			// InterruptedException, so exit never throws.
			StudioPlugin.logError("Unable to process bundled portal.", e);
		}
	}

	@Override
	protected String[] getValidationPropertyNames() {
		return new String[] {
			CONFIGURE_BUNDLED_EE_ENABLED, CONFIGURE_ALTERNATE_EE_ENABLED,
			ALTERNATE_EE_RUNTIME_LOCATION, CONFIGURE_SKIP_EE_SETUP_ENABLED
		};
	}

	protected void handleBrowseButtonSelected(SelectionEvent e) {
		DirectoryDialog dd = new DirectoryDialog(getShell(), SWT.OPEN);
		dd.setText("Select Liferay Portal EE runtime location.");

		// An existing entry seeds the dialog's start folder; an empty field leaves the platform
		// default.
		if (!CoreUtil.isNullOrEmpty(textRuntime.getText())) {
			dd.setFilterPath(textRuntime.getText());
		}

		String dir = dd.open();

		// open returns null when the dialog is cancelled, so a cancel leaves the field and the
		// model unchanged.
		if (!CoreUtil.isNullOrEmpty(dir)) {
			IPath selectedPath = new Path(dir);

			// modifyLocationForBundle may adjust the chosen folder or return null. On null, the
			// folder exactly as picked is shown.
			IPath modifiedPath = LiferayTomcatUtil.modifyLocationForBundle(
				new Path(dir));

			textRuntime.setText(
				modifiedPath != null ? modifiedPath.toOSString() :
					selectedPath.toOSString());

			// Once the bound text has changed, the UI is refreshed from the model and the page is
			// revalidated so messages and buttons reflect the new path.
			synchHelper.synchAllUIWithModel();

			validatePage();
		}
	}

}
