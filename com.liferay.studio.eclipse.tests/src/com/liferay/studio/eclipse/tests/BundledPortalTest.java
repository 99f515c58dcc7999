/*
 * Drives the First Launch wizard through its bundled-portal path and checks what finishing leaves
 * on disk, in the server registry and in the configuration preferences. The test dialog presses
 * Next page by page. finishFirstLaunch finishes the wizard and answers the fix-pack notice that
 * follows. All input goes through the wizard's data model: tests set its properties directly, and
 * the pages react to those changes. Each test starts from Fixtures.reset, so no test depends on
 * files, servers or flags left by another.
 */
package com.liferay.studio.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.liferay.ide.eclipse.sdk.SDKManager;
import com.liferay.studio.eclipse.wizard.FirstLaunchDataModelProvider;
import com.liferay.studio.eclipse.wizard.FirstLaunchWizard;
import com.liferay.studio.eclipse.wizard.IFirstLaunchDataModelProperties;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The First Launch wizard on the bundled portal.
 */
public class BundledPortalTest
    implements IFirstLaunchDataModelProperties
{

    /**
     * Folder the bundled portal unpacks into; the server folder, the deploy folder and
     * portal-ext.properties are all checked below it.
     */
    private final File portalHome = new File( Fixtures.liferayDir(), "liferay-portal-6.0-ee-sp2" );

    private FirstLaunchWizard wizard;

    private Fixtures.Dialog dialog;

    /**
     * reset must run before the wizard is built, because it deletes the servers, runtimes and
     * liferay folder that an earlier finish created.
     */
    @BeforeEach
    public void openWizard()
        throws Exception
    {
        Fixtures.reset();
        wizard = new FirstLaunchWizard();
        dialog = new Fixtures.Dialog( wizard );
    }

    @Test
    public void configuresBundledPortalWithJdbcTemplate()
        throws Exception
    {
        // The test picks no option on the first page, yet the jar check right after shows that
        // this Next unpacked the bundled portal.
        dialog.next();
        assertTrue( new File( portalHome, "tomcat-6.0.29/webapps/ROOT/WEB-INF/lib/portal-impl.jar" ).isFile() );

        // An empty temporary file serves as the license; the test only checks that finishing
        // copies it into the portal's deploy folder under the same name.
        File license = File.createTempFile( "license", ".xml" );
        wizard.getDataModel().setStringProperty( EE_LICENSE_FILE_LOCATION, license.getAbsolutePath() );
        dialog.next();

        DataModelPropertyDescriptor[] templates = wizard.getDataModel().getValidPropertyDescriptors( DATABASE_JDBC_TEMPLATES );
        assertEquals( "[Hypersonic, MySQL, Oracle, PostgreSQL]", Arrays.toString( templates ) );

        // The parent of the note label is kept, so visibility is checked on the container the page
        // shows or hides.
        Control driverJarNote = Fixtures.find( dialog.getShell(), Label.class,
            l -> l.getText().startsWith( "Copy the driver jar" ) ).getParent();
        // A template change in the model updates the page at once: the first choice shows the
        // driver-jar note, and the second hides it and fills in the driver class.
        wizard.getDataModel().setProperty( DATABASE_JDBC_TEMPLATES, "Oracle" );
        assertTrue( driverJarNote.isVisible() );
        wizard.getDataModel().setProperty( DATABASE_JDBC_TEMPLATES, "MySQL" );
        assertFalse( driverJarNote.isVisible() );
        assertEquals( "com.mysql.jdbc.Driver", wizard.getDataModel().getStringProperty( DATABASE_JDBC_CLASSNAME ) );
        dialog.next();

        // The call returns true only if the fix-pack notice opened within the wait and its OK was
        // pressed.
        assertTrue( dialog.finishFirstLaunch() );

        IServer[] servers = ServerCore.getServers();
        assertEquals( 1, servers.length );
        assertEquals( "com.liferay.studio.eclipse.server.ee.tomcat.60", servers[0].getServerType().getId() );
        assertEquals( new File( portalHome, "tomcat-6.0.29" ).getAbsolutePath(),
            servers[0].getRuntime().getLocation().toOSString() );
        assertTrue( new File( portalHome, "deploy/" + license.getName() ).isFile() );
        assertEquals( "jdbc:mysql://localhost/lportal?useUnicode=true&characterEncoding=UTF-8&useFastDateParsing=false",
            portalExt().get( "jdbc.default.url" ) );

        // Both SDKs must be registered under their folder names inside the liferay folder, and
        // their create script must keep its execute bit after unpacking.
        for( String name : new String[] { "liferay-plugins-sdk-6.0-ee-sp2", "liferay-plugins-sdk-6.0-ee-sp2-examples" } )
        {
            File sdk = SDKManager.getInstance().getSDK( name ).getLocation().toFile();
            assertEquals( new File( Fixtures.liferayDir(), name ), sdk );
            assertTrue( new File( sdk, "portlets/create.sh" ).canExecute() );
        }

        assertTrue( new File( Fixtures.liferayDir(), "liferay-plugins-sdk-6.0-ee-sp2-examples/portlets/sample-portlet" ).isDirectory() );
        assertTrue( ConfigurationScope.INSTANCE.getNode( "com.liferay.studio.eclipse.product" ).getBoolean(
            "FIRST_LAUNCH_COMPLETE", false ) );
    }

    @Test
    public void jndiOrNoDatabaseConfiguration()
        throws Exception
    {
        dialog.next();
        dialog.next();
        // choose sets the JNDI option and clears the other two, so only the pool name is written
        // and no JDBC URL.
        choose( wizard.getDataModel(), CONFIGURE_DATABASE_JNDI_ENABLED );
        wizard.getDataModel().setStringProperty( DATABASE_JNDI_NAME, "jdbc/LiferayPool" );
        dialog.next();
        dialog.finishFirstLaunch();

        Properties portalExt = portalExt();
        assertEquals( "jdbc/LiferayPool", portalExt.get( "jdbc.default.jndi.name" ) );
        assertFalse( portalExt.containsKey( "jdbc.default.url" ) );

        // A second run within one test needs its own reset and a new wizard and dialog, since
        // reset otherwise runs only before each test.
        Fixtures.reset();
        wizard = new FirstLaunchWizard();
        dialog = new Fixtures.Dialog( wizard );
        dialog.next();
        dialog.next();
        choose( wizard.getDataModel(), CONFIGURE_SKIP_DATABASE_ENABLED );
        dialog.finishFirstLaunch();

        // Skipping the database still creates the server, but no portal-ext.properties is written
        // at all.
        assertEquals( 1, ServerCore.getServers().length );
        assertFalse( new File( portalHome, "portal-ext.properties" ).exists() );
    }

    @Test
    public void databaseSettingsThatAreRequired()
    {
        // before the bundled portal is unpacked there are no templates to choose from
        assertEquals( 0, DataModelFactory.createDataModel( new FirstLaunchDataModelProvider() ).getValidPropertyDescriptors(
            DATABASE_JDBC_TEMPLATES ).length );
        // Two Next presses unpack the portal and reach the database page, after which templates
        // exist.
        dialog.next();
        dialog.next();

        IDataModel model = wizard.getDataModel();

        // Choosing a template fills in the URL and driver class, so the model is valid; blanking
        // the URL gives its message and turns canFinish off.
        model.setProperty( DATABASE_JDBC_TEMPLATES, "Hypersonic" );
        assertTrue( model.validate().isOK() );
        model.setStringProperty( DATABASE_JDBC_URL, "" );
        assertEquals( "Must specify a value for the jdbc.default.url property.", model.validate().getMessage() );
        assertFalse( wizard.canFinish() );
        // With both fields blank, the reported message names the driver class, not the URL.
        model.setStringProperty( DATABASE_JDBC_CLASSNAME, "" );
        assertEquals( "Must specify a value for the jdbc.default.driverClassName property.",
            model.validate().getMessage() );

        // With JNDI chosen, the message is about the missing name; the blank JDBC fields no longer
        // decide it.
        choose( model, CONFIGURE_DATABASE_JNDI_ENABLED );
        assertEquals( "Must specify a value for the JDNI name.", model.validate().getMessage() );

        // Skip validates despite the blank URL, driver class and JNDI name.
        choose( model, CONFIGURE_SKIP_DATABASE_ENABLED );
        assertTrue( model.validate().isOK() );
        // Nothing finishes this wizard, so the test closes the dialog itself.
        dialog.close();
    }

    private void choose( IDataModel model, String option )
    {
        Fixtures.choose( model, option, CONFIGURE_DATABASE_JDBC_ENABLED, CONFIGURE_DATABASE_JNDI_ENABLED,
            CONFIGURE_SKIP_DATABASE_ENABLED );
    }

    /**
     * A missing file makes the stream constructor throw, so this is only called after a finish
     * that writes the file.
     */
    private Properties portalExt()
        throws Exception
    {
        Properties properties = new Properties();

        try( FileInputStream in = new FileInputStream( new File( portalHome, "portal-ext.properties" ) ) )
        {
            properties.load( in );
        }

        return properties;
    }

}
