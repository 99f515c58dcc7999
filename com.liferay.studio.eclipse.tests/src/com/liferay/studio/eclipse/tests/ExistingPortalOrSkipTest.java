/*
 * Covers the First Launch wizard's other two first-page options: pointing at an existing EE
 * portal, and skipping portal setup. Both finish from the first page, so Next stays disabled and
 * the tests finish directly. Options are set through the model, and page state such as error
 * messages is read from the open dialog. Each test starts after a reset with no servers, runtimes
 * or SDKs and the first-launch flag unset.
 */
package com.liferay.studio.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.liferay.ide.eclipse.sdk.SDKManager;
import com.liferay.studio.eclipse.wizard.FirstLaunchWizard;
import com.liferay.studio.eclipse.wizard.IFirstLaunchDataModelProperties;

import java.io.File;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The First Launch wizard on an existing portal, and skipped.
 */
public class ExistingPortalOrSkipTest
    implements IFirstLaunchDataModelProperties
{

    private FirstLaunchWizard wizard;

    private Fixtures.Dialog dialog;

    private IDataModel model;

    @BeforeEach
    public void openWizard()
        throws Exception
    {
        Fixtures.reset();
        wizard = new FirstLaunchWizard();
        dialog = new Fixtures.Dialog( wizard );
        model = wizard.getDataModel();
    }

    @Test
    public void addsRuntimeAndServerAtExistingPortal()
        throws Exception
    {
        // A freshly unpacked EE portal outside the liferay folder; its Tomcat folder is the
        // location given to the wizard.
        File tomcat = Fixtures.unzipPortal( "liferay-portal-tomcat-6.0-ee-sp2.zip" );

        choose( CONFIGURE_ALTERNATE_EE_ENABLED );
        model.setStringProperty( ALTERNATE_EE_RUNTIME_LOCATION, tomcat.getAbsolutePath() );
        // With an existing portal chosen, the wizard finishes from this page: Next is off and
        // Finish is on.
        assertFalse( dialog.getCurrentPage().canFlipToNextPage() );
        assertTrue( wizard.canFinish() );
        dialog.finishFirstLaunch();

        IServer[] servers = ServerCore.getServers();
        assertEquals( 1, servers.length );
        // The server's runtime points at the given folder and has the EE type. The examples SDK is
        // still registered, and the bundled portal is never unpacked.
        assertEquals( tomcat.getAbsolutePath(), servers[0].getRuntime().getLocation().toOSString() );
        assertEquals( "com.liferay.studio.eclipse.server.ee.tomcat.runtime.60",
            servers[0].getRuntime().getRuntimeType().getId() );
        assertNotNull( SDKManager.getInstance().getSDK( "liferay-plugins-sdk-6.0-ee-sp2-examples" ) );
        assertFalse( new File( Fixtures.liferayDir(), "liferay-portal-6.0-ee-sp2" ).exists() );
        assertTrue( isFirstLaunchComplete() );
    }

    @Test
    public void refusesLocationsThatAreNoEnterprisePortal()
        throws Exception
    {
        choose( CONFIGURE_ALTERNATE_EE_ENABLED );

        File tomcat = Fixtures.unzipPortal( "liferay-portal-tomcat-6.0-ee-sp2.zip" );
        // Three locations are rejected, each with its own error: the folder above Tomcat holds no
        // portal, a CE portal is named by its edition, and an EE portal reporting 6.0.10 is
        // unsupported.
        model.setStringProperty( ALTERNATE_EE_RUNTIME_LOCATION, tomcat.getParent() );
        assertTrue( dialog.getCurrentPage().getErrorMessage().startsWith( "No Liferay Portal found" ) );

        model.setStringProperty( ALTERNATE_EE_RUNTIME_LOCATION,
            Fixtures.unzipPortal( "liferay-portal-tomcat-6.0-ce.zip" ).getAbsolutePath() );
        assertTrue( dialog.getCurrentPage().getErrorMessage().contains( "Community Edition" ) );

        // setServerInfo overwrites portal-impl.jar with an empty jar whose manifest holds only the
        // title and version, and the error that follows quotes that version.
        Fixtures.setServerInfo( tomcat, "Liferay Portal Enterprise Edition 6.0 EE SP1", "6.0.10" );
        model.setStringProperty( ALTERNATE_EE_RUNTIME_LOCATION, tomcat.getAbsolutePath() );
        assertTrue( dialog.getCurrentPage().getErrorMessage().startsWith( "Portal version 6.0.10 is not supported" ) );
        // While an error shows, Finish stays off, so the test closes the dialog itself.
        assertFalse( wizard.canFinish() );
        dialog.close();
    }

    @Test
    public void skipConfiguresOnlyTheSdks()
    {
        // Skip also finishes from the first page; it creates no runtime but still registers the
        // plugins SDK and sets the flag.
        choose( CONFIGURE_SKIP_EE_SETUP_ENABLED );
        assertFalse( dialog.getCurrentPage().canFlipToNextPage() );
        dialog.finishFirstLaunch();

        assertEquals( 0, ServerCore.getRuntimes().length );
        assertNotNull( SDKManager.getInstance().getSDK( "liferay-plugins-sdk-6.0-ee-sp2" ) );
        assertTrue( isFirstLaunchComplete() );
    }

    /**
     * Leaves exactly one of the three setup options true.
     */
    private void choose( String option )
    {
        Fixtures.choose( model, option, CONFIGURE_BUNDLED_EE_ENABLED, CONFIGURE_ALTERNATE_EE_ENABLED,
            CONFIGURE_SKIP_EE_SETUP_ENABLED );
    }

    /**
     * The flag is absent after reset, which reads as false.
     */
    private boolean isFirstLaunchComplete()
    {
        return ConfigurationScope.INSTANCE.getNode( "com.liferay.studio.eclipse.product" ).getBoolean(
            "FIRST_LAUNCH_COMPLETE", false );
    }

}
