/*
 * Runs a p2 update of the installed product against one local update-site archive. The job
 * disables each metadata repository, remembering which were enabled, and registers the archive as
 * a jar: repository. It then schedules a repository-load job that also resolves an update
 * operation. On a successful load the update wizard opens on the UI thread. On each path shown,
 * cleanupRepositories removes the archive repository and re-enables the remembered ones, including
 * the early exit taken when no p2 profile is found.
 */
package com.liferay.studio.eclipse.wizard;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.equinox.internal.p2.ui.ProvUI;
import org.eclipse.equinox.internal.p2.ui.QueryProvider;
import org.eclipse.equinox.internal.p2.ui.model.MetadataRepositories;
import org.eclipse.equinox.internal.p2.ui.model.MetadataRepositoryElement;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.equinox.p2.ui.LoadMetadataRepositoryJob;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class StudioUpdateJob extends Job
{

    /**
     * Repository model that asks the parent for the repository list only once and keeps the
     * elements keyed by a normalized location string, so later lookups and element arrays come
     * from that same cache.
     */
    class CachedMetadataRepositories extends MetadataRepositories
    {
        /**
         * Stays null until the first fetchChildren call; get, getElements, put and remove assume
         * it has been filled and throw NullPointerException before that.
         */
        private Hashtable<String, MetadataRepositoryElement> cachedElements;

        CachedMetadataRepositories( ProvisioningUI ui )
        {
            super( ui );
            // Disabled repositories are listed only when the policy makes repositories visible to
            // the user.
            setIncludeDisabledRepositories( getPolicy().getRepositoriesVisible() );
        }

        public Object[] fetchChildren( Object o, IProgressMonitor monitor )
        {
            if( cachedElements == null )
            {

                // Only the first call reaches the parent; later calls ignore o and monitor and
                // return the cached values.
                Object[] children = super.fetchChildren( o, monitor );
                cachedElements = new Hashtable<>( children.length );

                for( int i = 0; i < children.length; i++ )
                {
                    // Children that are not metadata repository elements are dropped from the
                    // cache.
                    if( children[i] instanceof MetadataRepositoryElement )
                    {
                        // Two children with the same key replace one another, so only the last one
                        // seen is kept.
                        put( (MetadataRepositoryElement) children[i] );
                    }
                }

            }
            // Values come back in Hashtable order, not in the order the parent returned them.
            return cachedElements.values().toArray();
        }

        MetadataRepositoryElement get( URI location )
        {
            return cachedElements.get( getKey( location ) );
        }

        MetadataRepositoryElement[] getElements()
        {
            return cachedElements.values().toArray( new MetadataRepositoryElement[cachedElements.size()] );
        }

        /**
         * Decodes the URI and drops one trailing slash, so "file:/sites/a/" and "file:/sites/a"
         * both map to "file:/sites/a"; "x//" becomes "x/", since only one slash is removed.
         */
        String getKey( URI location )
        {
            String key = URIUtil.toUnencodedString( location );
            int length = key.length();
            if( length > 0 && key.charAt( length - 1 ) == '/' )
            {
                key = key.substring( 0, length - 1 );
            }
            return key;
        }

        public int getQueryType()
        {
            return QueryProvider.METADATA_REPOS;
        }

        void put( MetadataRepositoryElement element )
        {
            cachedElements.put( getKey( element.getLocation() ), element );
        }

        void remove( MetadataRepositoryElement element )
        {
            cachedElements.remove( getKey( element.getLocation() ) );
        }

    }

    /**
     * Archive chosen by the user; it supplies both the jar: repository URI and the repository
     * nickname.
     */
    protected File updateFile;

    public StudioUpdateJob( File file )
    {
        super( "Studio update" );

        updateFile = file;
    }

    /**
     * Removes the archive repository through the same URI that run added, then re-enables each
     * remembered repository. Repositories that were already disabled before run stay disabled.
     */
    protected void cleanupRepositories( String nickname, List<MetadataRepositoryElement> enabledRepos,
                    ProvisioningSession session )
    {
        getProvisioningUI().getRepositoryTracker().removeRepositories(
                        new URI[] { getUpdateURI( updateFile ) }, session );

        for( MetadataRepositoryElement repo : enabledRepos )
        {
            repo.setEnabled( true );
            // Both the UI element and the repository manager are updated, mirroring how run
            // disabled them.
            ProvUI.getMetadataRepositoryManager( session ).setEnabled( repo.getLocation(), true );
        }
    }

    private Display getDisplay()
    {
        return Display.getDefault();
    }

    protected ProvisioningUI getProvisioningUI()
    {
        return ProvisioningUI.getDefaultUI();
    }

    /**
     * Wraps the file URI in the jar: scheme with "!/" so the zip's root is read as the site;
     * /tmp/site.zip becomes jar:file:/tmp/site.zip!/. Returns null if the URI cannot be built.
     */
    private URI getUpdateURI( File file )
    {
        try
        {
            return new URI( "jar:" + file.toURI().toASCIIString() + "!/" );
        }
        catch( URISyntaxException e )
        {
            return null;
        }

    }

    /**
     * Reports the load errors that were held back by ACCUMULATE_LOAD_ERRORS first. It then opens
     * the update wizard only if the policy agrees to continue with the resolved operation.
     */
    protected void performUpdate( UpdateOperation operation, LoadMetadataRepositoryJob loadJob )
    {
        loadJob.reportAccumulatedStatus();

        if( getProvisioningUI().getPolicy().continueWorkingWithOperation( operation, getDisplay().getActiveShell() ) )
        {
            getProvisioningUI().openUpdateWizard( false, operation, loadJob );
        }
    }

    @Override
    public IStatus run( IProgressMonitor monitor )
    {
        ProvisioningSession session = getProvisioningUI().getSession();
        CachedMetadataRepositories repos = new CachedMetadataRepositories( getProvisioningUI() );

        // This first call fills the cache; the returned array holds only metadata repository
        // elements, which the cast below depends on.
        Object[] children = repos.fetchChildren( null, monitor );
        final List<MetadataRepositoryElement> enabledRepos = new ArrayList<>();

        // disable all known repositories so that only the update site is consulted
        for( Object child : children )
        {
            MetadataRepositoryElement repoElement = (MetadataRepositoryElement) child;
            if( repoElement.isEnabled() )
            {
                enabledRepos.add( repoElement );
            }

            repoElement.setEnabled( false );
            ProvUI.getMetadataRepositoryManager( session ).setEnabled( repoElement.getLocation(), false );
        }

        // The archive's file name is used as the repository's nickname.
        getProvisioningUI().getRepositoryTracker().addRepository(
                        getUpdateURI( updateFile ), updateFile.getName(),
                        getProvisioningUI().getSession() );

        String profileId = getProvisioningUI().getProfileId();
        IProvisioningAgent agent = getProvisioningUI().getSession().getProvisioningAgent();

        // The profile stays null if the agent, the profile registry or the profile for this id is
        // missing.
        IProfile profile = null;
        if( agent != null )
        {
            IProfileRegistry registry = (IProfileRegistry) agent.getService( IProfileRegistry.SERVICE_NAME );
            if( registry != null )
            {
                profile = registry.getProfile( profileId );
            }
        }
        if( profile == null )
        {
            // syncExec blocks this job until the user dismisses the message, so cleanup runs
            // afterwards.
            getDisplay().syncExec(  new Runnable()
            {

                @Override
                public void run()
                {
                    MessageDialog.openInformation( null, "Liferay Developer Studio Update",
                                    "Cannot update Liferay Developer Studio at this time.  It has not be properly configured." );
                }
            });
            StatusManager.getManager().handle( new Status( IStatus.WARNING, "com.liferay.studio.eclipse.product",
                            "Could not locate the p2 profile for running Eclipse product." ) );
            cleanupRepositories( updateFile.getName(), enabledRepos, session );
            return Status.OK_STATUS;
        }

        // One-element array lets the anonymous load job hand the resolved operation to the done
        // listener.
        final UpdateOperation[] operation = new UpdateOperation[1];

        // Cancels any repository-load jobs already scheduled or running before this one starts.
        Job.getJobManager().cancel( LoadMetadataRepositoryJob.LOAD_FAMILY );

        final LoadMetadataRepositoryJob loadJob =
                        new LoadMetadataRepositoryJob( getProvisioningUI() )
                        {
                            @Override
                            public IStatus runModal( IProgressMonitor monitor )
                            {
                                // Half of the 1000 ticks go to the superclass load; a cancelled
                                // load returns before any operation is created.
                                SubMonitor sub = SubMonitor.convert( monitor, "Loading repository metadata", 1000 );
                                IStatus status = super.runModal( sub.newChild( 500 ) );
                                if( status.getSeverity() == IStatus.CANCEL )
                                {
                                    return status;
                                }
                                try
                                {
                                    operation[0] =
                                                    StudioUpdateJob.this.getProvisioningUI().getUpdateOperation( null, null );
                                    // A cancelled resolve becomes CANCEL_STATUS; otherwise the
                                    // load status is returned, so the listener's isOK check
                                    // reflects the load.
                                    IStatus resolveStatus = operation[0].resolveModal( monitor );
                                    if( resolveStatus.getSeverity() == IStatus.CANCEL )
                                    {
                                        throw new OperationCanceledException();
                                    }
                                    return status;
                                }
                                catch( OperationCanceledException e )
                                {
                                    return Status.CANCEL_STATUS;
                                }
                            }
                        };
        // Load errors are collected rather than shown one by one, and performUpdate reports them
        // later.
        loadJob.setProperty( LoadMetadataRepositoryJob.ACCUMULATE_LOAD_ERRORS, Boolean.toString( true ) );
        loadJob.addJobChangeListener( new JobChangeAdapter()
        {
            @Override
            public void done( IJobChangeEvent event )
            {
                // The listener runs off the UI thread, so the wizard is opened through the
                // display. A cancelled or failed load opens no wizard and restores the
                // repositories at once.
                if( PlatformUI.isWorkbenchRunning() && event.getResult().isOK() )
                {
                    // Cleanup is queued in the same runnable so it runs only after performUpdate
                    // returns.
                    getDisplay().asyncExec( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            performUpdate( operation[0], loadJob );
                            cleanupRepositories( updateFile.getName(), enabledRepos, session );
                        }
                    } );
                }
                else
                {
                    cleanupRepositories( updateFile.getName(), enabledRepos, session );
                }
            }
        } );
        // Marks the load as user-initiated so its progress is shown to the user.
        loadJob.setUser( true );
        loadJob.schedule();

        // Returns at once; the update's outcome is handled entirely by the load job's listener.
        return Status.OK_STATUS;
    }

}
