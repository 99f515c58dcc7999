/*
 * Covers the studio update command and StudioUpdateJob. The command's page accepts only an
 * existing file. While the job runs, the only known metadata repository is the zip, addressed as a
 * jar URI. When the job ends, the repository list is restored to what it was before, whether or
 * not a p2 profile exists. Each test adds a repository named Site first, so restoration can be
 * checked against it, and removes that repository afterwards. The last test also creates and
 * removes a profile of its own.
 */
package com.liferay.studio.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.liferay.studio.eclipse.wizard.StudioUpdateJob;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.repository.IRepositoryManager;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepositoryManager;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/**
 * The update command takes an update-site zip; the job consults it alone and restores the
 * known repositories, also when the zip is no update site; without a p2 profile it says it cannot
 * update.
 */
public class StudioUpdateTest
{

    @Test
    public void pageCompleteOnlyForAnExistingFile()
        throws Exception
    {
        File zip = Fixtures.archive( "liferay-plugins-sdk-6.0-ee-sp2.zip" );
        // The wizard shell is inspected while the command is running, then cancelled so that
        // executeCommand can return.
        AtomicBoolean checked = Fixtures.whenShell( "Update", shell -> {
            // The predicate accepts any Text, so the first one found is taken as the file field.
            Text file = Fixtures.find( shell, Text.class, t -> true );
            Button finish = Fixtures.button( shell, "Finish" );

            // A directory and a missing file both leave Finish disabled; only the zip's own path
            // enables it.
            file.setText( zip.getParent() );
            assertFalse( finish.isEnabled() );
            file.setText( new File( zip.getParent(), "missing.zip" ).getPath() );
            assertFalse( finish.isEnabled() );
            file.setText( zip.getPath() );
            assertTrue( finish.isEnabled() );
            Fixtures.press( shell, "Cancel" );
        } );

        // The command is run by its id through the handler service, as a menu would run it.
        PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( "com.liferay.studio.eclipse.update", null );
        assertTrue( checked.get() );
    }

    @Test
    public void withoutProfileSaysItCannotUpdateAndRestoresRepositories()
    {
        // The default UI is used here, which the test's name treats as having no profile to
        // update.
        ProvisioningUI ui = ProvisioningUI.getDefaultUI();
        IMetadataRepositoryManager manager =
            ui.getSession().getProvisioningAgent().getService( IMetadataRepositoryManager.class );
        File zip = Fixtures.archive( "liferay-plugins-sdk-6.0-ee-sp2.zip" );
        // A file URI for a directory named site next to the zip serves as the repository that must
        // come back afterwards.
        URI site = new File( zip.getParentFile(), "site" ).toURI();
        // The jar URI ending in "!/" addresses the root inside the zip, the form in which the job
        // registers it.
        URI zipSite = URI.create( "jar:" + zip.toURI() + "!/" );

        ui.getRepositoryTracker().addRepository( site, "Site", ui.getSession() );

        AtomicBoolean told = Fixtures.whenShell( "Liferay Developer Studio Update", shell -> {
            // The repository list is checked while the cannot-update dialog is still open, so the
            // job has not restored the list yet.
            assertArrayEquals( new URI[] { zipSite }, manager.getKnownRepositories( IRepositoryManager.REPOSITORIES_ALL ) );
            Fixtures.press( shell, "OK" );
        } );
        StudioUpdateJob job = new StudioUpdateJob( zip );

        job.schedule();
        // A non-null result means the job has finished; only then is the restored list checked.
        assertTrue( Fixtures.waitFor( () -> job.getResult() != null ) );
        assertTrue( told.get() );
        assertArrayEquals( new URI[] { site }, manager.getKnownRepositories( IRepositoryManager.REPOSITORIES_ALL ) );
        ui.getRepositoryTracker().removeRepositories( new URI[] { site }, ui.getSession() );
    }

    @Test
    public void aZipThatIsNoUpdateSiteRestoresRepositories()
        throws Exception
    {
        // The current time makes the profile id unlikely to clash with one left from an earlier
        // run.
        String profileId = "studio" + System.currentTimeMillis();
        ProvisioningUI defaultUI = ProvisioningUI.getDefaultUI();
        IProfileRegistry registry = defaultUI.getSession().getProvisioningAgent().getService( IProfileRegistry.class );
        // This UI shares the default session and policy but points at the new profile, so the job
        // finds a profile.
        ProvisioningUI ui =
            new ProvisioningUI( defaultUI.getSession(), registry.addProfile( profileId ).getProfileId(), defaultUI.getPolicy() );
        IMetadataRepositoryManager manager =
            ui.getSession().getProvisioningAgent().getService( IMetadataRepositoryManager.class );
        File zip = Fixtures.archive( "liferay-plugins-sdk-6.0-ee-sp2.zip" );
        URI site = new File( zip.getParentFile(), "site" ).toURI();

        ui.getRepositoryTracker().addRepository( site, "Site", ui.getSession() );

        // Overriding getProvisioningUI hands the job the UI with the profile instead of its
        // default.
        StudioUpdateJob job = new StudioUpdateJob( zip )
        {
            @Override
            protected ProvisioningUI getProvisioningUI()
            {
                return ui;
            }
        };

        job.schedule();
        assertTrue( Fixtures.waitFor( () -> job.getResult() != null ) );
        // Restoration is polled for, because it is not checked at the moment the result appears.
        assertTrue( Fixtures.waitFor( () -> Arrays.equals( new URI[] { site },
            manager.getKnownRepositories( IRepositoryManager.REPOSITORIES_ALL ) ) ) );
        ui.getRepositoryTracker().removeRepositories( new URI[] { site }, ui.getSession() );
        registry.removeProfile( profileId );
    }

}
