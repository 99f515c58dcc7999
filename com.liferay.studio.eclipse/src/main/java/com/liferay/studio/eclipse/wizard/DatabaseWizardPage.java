/*
 * Lets the user pick one of three database setups and stores the choice in the shared IDataModel:
 * JDBC properties for the internal pool, a JNDI pool name, or skipping configuration.
 * createTopLevelComposite builds the widgets with the JDBC fields disabled and the driver-jar note
 * hidden. addListeners binds each widget to one model property through synchHelper and then runs
 * both update methods once. After that, propertyChanged sends each relevant model change to
 * updateJNDIFields or updateJDBCFields, which read the model and enable, disable, show or hide
 * controls. Both update methods use the widget fields, so they only work once
 * createTopLevelComposite has run.
 */
package com.liferay.studio.eclipse.wizard;

import com.liferay.ide.eclipse.core.util.CoreUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

/**
 * The base class DataModelWizardPage comes from an internal Eclipse package, so the compiler's
 * "restriction" access warnings are silenced for this class.
 */
@SuppressWarnings( "restriction" )
public class DatabaseWizardPage extends DataModelWizardPage implements IFirstLaunchDataModelProperties {

    /**
     * Holds the driver-jar warning and the install directory. Besides enablement, its visibility
     * is the only state updateJDBCFields changes.
     */
    private Composite compositeDriverJar;
    private Label lblClassname;
    private Label lblJNDI;
    private Label lblPassword;
    private Label lblTemplate;
    private Label lblUrl;
    private Label lblUser;
    /**
     * Read-only, so it only shows the DATABASE_DRIVER_JAR_INSTALL_DIR value that addListeners
     * binds to it.
     */
    private Text textDriverJarInstallDir;
    protected Button btnDefaults;
    protected Button btnJDBC;
    protected Button btnJNDI;
    protected Combo comboTemplate;
    protected Text textClassname;
    protected Text textJNDI;
    protected Text textPassword;
    protected Text textUrl;
    protected Text textUser;

    public DatabaseWizardPage( IDataModel dataModel, String pageName )
    {
        super( dataModel, pageName );

        setTitle( "Liferay Portal EE Database Configuration" );
        setDescription( "Specify either a connection pool or database connection settings." );
    }

    /**
     * The superclass handles the event first. After that, only the properties that affect
     * enablement or note visibility cause a refresh, and all other events end here. A template
     * change goes to updateJDBCFields because the note's visibility depends on the template name.
     */
    @Override
    public void propertyChanged( DataModelEvent event )
    {
        super.propertyChanged( event );

        if( CONFIGURE_DATABASE_JNDI_ENABLED.equals( event.getPropertyName() ) )
        {
            updateJNDIFields();
        }
        else if( CONFIGURE_DATABASE_JDBC_ENABLED.equals( event.getPropertyName() ) ||
                 DATABASE_JDBC_TEMPLATES.equals( event.getPropertyName() ) )
        {
            updateJDBCFields();
        }
    }

    @Override
    protected void addListeners()
    {
        super.addListeners();

        // btnJDBC, btnJNDI and btnDefaults are SWT radios in the same parent, groupConfig, so SWT
        // keeps them mutually exclusive. Each one still writes its own boolean property.
        synchHelper.synchRadio( btnJNDI, CONFIGURE_DATABASE_JNDI_ENABLED, null );
        synchHelper.synchText( textJNDI, DATABASE_JNDI_NAME, null );
        synchHelper.synchRadio( btnJDBC, CONFIGURE_DATABASE_JDBC_ENABLED, null );
        synchHelper.synchCombo( comboTemplate, DATABASE_JDBC_TEMPLATES, null );
        synchHelper.synchText( textClassname, DATABASE_JDBC_CLASSNAME, null );
        synchHelper.synchText( textUrl, DATABASE_JDBC_URL, null );
        synchHelper.synchText( textUser, DATABASE_JDBC_USERNAME, null );
        synchHelper.synchText( textPassword, DATABASE_JDBC_PASSWORD, null );
        synchHelper.synchRadio( btnDefaults, CONFIGURE_SKIP_DATABASE_ENABLED, null );
        synchHelper.synchText( textDriverJarInstallDir, DATABASE_DRIVER_JAR_INSTALL_DIR, null );

        // Run once after binding so the initial enabled state and note visibility follow the
        // model. Without this, the defaults set in createTopLevelComposite would remain.
        updateJDBCFields();
        updateJNDIFields();
    }

    @Override
    protected Composite createTopLevelComposite( Composite parent )
    {
        Composite container = new Composite( parent, SWT.NONE );
        setControl( container );
        container.setLayout( new GridLayout( 1, false ) );

        // A FormToolkit holds display resources, and disposing it with the container frees them
        // when the page goes away.
        FormToolkit toolkit = new FormToolkit( parent.getDisplay() );
        container.addDisposeListener( e -> toolkit.dispose() );
        FormText formText = toolkit.createFormText( container, false );
        // The two true flags make FormText parse the string as form markup and turn URLs into
        // links. The text must therefore stay a well-formed <form> document.
        formText.setText(
            "<form><p>By default Liferay Portal EE is configured to use an internal connection pool and an in-memory database.  However, it is recommended that you either keep the internal connection pool but specify an external database via JDBC properties or specify another connection pool name via JNDI name.  The last option is to just leave the current defaults.</p></form>",
            true, true );
        formText.marginHeight = 5;
        formText.marginWidth = 5;

        GridData gd = new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 );
        // The width hint sets the preferred width, so the long paragraph wraps and does not
        // stretch the wizard to one line's length.
        gd.widthHint = 250;
        formText.setLayoutData( gd );

        Group groupConfig = new Group( container, SWT.NONE );
        groupConfig.setText( "Choose database configuration" );
        groupConfig.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
        GridLayout gl_groupConfig = new GridLayout( 1, false );
        groupConfig.setLayout( gl_groupConfig );

        btnJDBC = new Button( groupConfig, SWT.RADIO );
        btnJDBC.setText( "Use internal connection pool with custom JDBC properties" );

        Composite compositeJDBC = new Composite( groupConfig, SWT.NONE );
        compositeJDBC.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
        // Two columns put each label beside its field, and the rows below fill the grid in order,
        // label first and field second.
        GridLayout gl_compositeJDBC = new GridLayout( 2, false );
        gl_compositeJDBC.marginWidth = 0;
        gl_compositeJDBC.marginHeight = 9;
        compositeJDBC.setLayout( gl_compositeJDBC );

        lblTemplate = new Label( compositeJDBC, SWT.NONE );
        lblTemplate.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 ) );
        lblTemplate.setText( "JDBC Template" );

        comboTemplate = new Combo( compositeJDBC, SWT.NONE );
        comboTemplate.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        lblClassname = new Label( compositeJDBC, SWT.NONE );
        lblClassname.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 ) );
        // These label texts are the portal property keys whose values the fields below hold.
        lblClassname.setText( "jdbc.default.driverClassName" );

        textClassname = new Text( compositeJDBC, SWT.BORDER );
        textClassname.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        lblUrl = new Label( compositeJDBC, SWT.NONE );
        lblUrl.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 ) );
        lblUrl.setText( "jdbc.default.url" );

        textUrl = new Text( compositeJDBC, SWT.BORDER );
        textUrl.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        lblUser = new Label( compositeJDBC, SWT.NONE );
        lblUser.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 ) );
        lblUser.setText( "jdbc.default.username" );

        textUser = new Text( compositeJDBC, SWT.BORDER );
        textUser.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        lblPassword = new Label( compositeJDBC, SWT.NONE );
        lblPassword.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 ) );
        lblPassword.setText( "jdbc.default.password" );

        textPassword = new Text( compositeJDBC, SWT.BORDER );
        textPassword.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        btnJNDI = new Button( groupConfig, SWT.RADIO );
        btnJNDI.setText( "Use JNDI name for connection pool" );

        Composite compositeJNDI = new Composite( groupConfig, SWT.NONE );
        compositeJNDI.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
        GridLayout gl_compositeJNDI = new GridLayout( 2, false );
        gl_compositeJNDI.marginWidth = 0;
        gl_compositeJNDI.marginHeight = 0;
        compositeJNDI.setLayout( gl_compositeJNDI );

        lblJNDI = new Label( compositeJNDI, SWT.NONE );
        lblJNDI.setLayoutData( new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 ) );
        lblJNDI.setText( "JNDI Name" );

        textJNDI = new Text( compositeJNDI, SWT.BORDER );
        textJNDI.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        btnDefaults = new Button( groupConfig, SWT.RADIO );
        btnDefaults.setText( "Skip database configuration" );

        // Its parent is container, not groupConfig, so the note appears below the whole radio
        // group rather than inside it.
        compositeDriverJar = new Composite( container, SWT.NONE );
        GridLayout gl = new GridLayout( 2, false );
        gl.marginHeight = 0;
        gl.marginBottom = 0;
        gl.marginLeft = 0;
        gl.marginRight = 0;
        gl.verticalSpacing = 0;
        // Column one holds the warning icon and column two holds the text. The icon sits only in
        // the first row.
        compositeDriverJar.setLayout( gl );
        gd = new GridData( SWT.FILL, SWT.CENTER, true, false );
        gd.widthHint = 250;
        compositeDriverJar.setLayoutData( gd );

        Label labelNoteImage = new Label( compositeDriverJar, SWT.NONE );
        labelNoteImage.setImage( PlatformUI.getWorkbench().getSharedImages().getImage(
            ISharedImages.IMG_OBJS_WARN_TSK ) );
        gd = new GridData( SWT.BEGINNING, SWT.TOP, false, false );
        labelNoteImage.setLayoutData( gd );

        Label labelNote = new Label( compositeDriverJar, SWT.WRAP );
        labelNote.setText( "Make sure that the driver class listed in the jdbc.default.driverClassname is available in the classpath in the bundled Liferay Portal EE." );
        gd = new GridData( SWT.FILL, SWT.CENTER, true, false );
        labelNote.setLayoutData( gd );

        // This empty label fills the icon column, so the next note sits under the first note's
        // text. The empty label at 212 does the same for the directory field.
        new Label( compositeDriverJar, SWT.NONE );

        Label labelNote2 = new Label( compositeDriverJar, SWT.WRAP );
        labelNote2.setText( "Copy the driver jar into the following directory:" );
        gd = new GridData( SWT.FILL, SWT.CENTER, true, false );
        gd.verticalIndent = 9;
        labelNote2.setLayoutData( gd );

        new Label( compositeDriverJar, SWT.NONE );

        textDriverJarInstallDir = new Text( compositeDriverJar, SWT.READ_ONLY | SWT.BORDER );
        textDriverJarInstallDir.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );

        // Only the inputs are disabled here, and their labels stay enabled until updateJDBCFields
        // runs from addListeners.
        comboTemplate.setEnabled( false );
        textClassname.setEnabled( false );
        textUrl.setEnabled( false );
        textUser.setEnabled( false );
        textPassword.setEnabled( false );

        // An SWT control hidden with setVisible(false) still takes up its grid space, because
        // GridData.exclude is not set. The note's area stays reserved whether or not it shows.
        compositeDriverJar.setVisible( false );

        return container;
    }

    /**
     * Returning null means this page names no model properties for validation.
     */
    @Override
    protected String[] getValidationPropertyNames()
    {
        return null;
    }

    /**
     * One boolean, CONFIGURE_DATABASE_JDBC_ENABLED, sets the enabled state of all five labels, the
     * combo and the four text fields together. It then sets the note's visibility from that same
     * flag and the template name.
     */
    protected void updateJDBCFields()
    {
        boolean enabled =
            getDataModel().getBooleanProperty( CONFIGURE_DATABASE_JDBC_ENABLED );
        lblTemplate.setEnabled( enabled );
        comboTemplate.setEnabled( enabled );
        lblClassname.setEnabled( enabled );
        textClassname.setEnabled( enabled );
        lblUrl.setEnabled( enabled );
        textUrl.setEnabled( enabled );
        lblUser.setEnabled( enabled );
        textUser.setEnabled( enabled );
        lblPassword.setEnabled( enabled );
        textPassword.setEnabled( enabled );

        // the driver jar note is only shown for JDBC templates other than MySQL
        String jdbcTemplate =
            (String) getDataModel().getProperty( DATABASE_JDBC_TEMPLATES );
        // The comparison is case-sensitive, and a null or empty template hides the note. Examples:
        // disabled gives hidden for any template; enabled with "MySQL" gives hidden; enabled with
        // "mysql" or any other non-empty name gives shown.
        compositeDriverJar.setVisible( enabled && ! CoreUtil.isNullOrEmpty( jdbcTemplate ) &&
            ! "MySQL".equals( jdbcTemplate ) );
    }

    /**
     * Only the JNDI label and field change here. JDBC controls and the driver note are left alone,
     * since updateJDBCFields handles them separately.
     */
    protected void updateJNDIFields()
    {
        boolean enabled =
            getDataModel().getBooleanProperty( CONFIGURE_DATABASE_JNDI_ENABLED );
        lblJNDI.setEnabled( enabled );
        textJNDI.setEnabled( enabled );
    }
}
