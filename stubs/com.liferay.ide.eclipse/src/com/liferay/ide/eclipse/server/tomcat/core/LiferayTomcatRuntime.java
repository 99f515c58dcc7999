/*
 * Stand-in for the base IDE's LiferayTomcatRuntime (stubs/): a portal in a Tomcat folder. It is
 * valid when the portal's portal-impl.jar names, in its manifest, a server info that holds the
 * expected one (Implementation-Title) and a version of at least the least supported one
 * (Implementation-Version), and when every validator registered for its runtime type agrees.
 */
package com.liferay.ide.eclipse.server.tomcat.core;

import com.liferay.ide.eclipse.server.core.AbstractRuntimeDelegateValidator;
import com.liferay.ide.eclipse.server.core.LiferayServerCorePlugin;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.model.RuntimeDelegate;
import org.osgi.framework.Version;

public class LiferayTomcatRuntime
    extends RuntimeDelegate
    implements ILiferayTomcatRuntime
{

    public IPath getPortalDir()
    {
        return getRuntime().getLocation().append( "webapps/ROOT" );
    }

    public void setBundleZipLocation( IPath path )
    {
        setAttribute( "bundle-zip-location", path.toPortableString() );
    }

    @Override
    public void setDefaults( IProgressMonitor monitor )
    {
        String name = getRuntime().getRuntimeType().getName();

        for( int i = 2; isNameInUse( name ); i++ )
        {
            name = getRuntime().getRuntimeType().getName() + " (" + i + ")";
        }

        getRuntimeWorkingCopy().setName( name );
    }

    @Override
    public IStatus validate()
    {
        IStatus status = super.validate();

        if( !status.isOK() )
        {
            return status;
        }

        File portalImplJar = getPortalDir().append( "WEB-INF/lib/portal-impl.jar" ).toFile();

        if( !portalImplJar.isFile() )
        {
            return LiferayServerCorePlugin.createErrorStatus( "No Liferay Portal found at " +
                getRuntime().getLocation().toOSString() + "." );
        }

        String serverInfo = null;
        Version version;

        try( JarFile jar = new JarFile( portalImplJar ) )
        {
            Attributes attributes = jar.getManifest().getMainAttributes();

            serverInfo = attributes.getValue( "Implementation-Title" );
            version = Version.parseVersion( attributes.getValue( "Implementation-Version" ) );
        }
        catch( Exception e )
        {
            version = Version.emptyVersion;
        }

        if( serverInfo == null || !serverInfo.contains( getExpectedServerInfo() ) )
        {
            return LiferayServerCorePlugin.createErrorStatus( "The portal at this location is " + serverInfo +
                ", not " + getExpectedServerInfo() + "." );
        }

        if( version.compareTo( getLeastSupportedVersion() ) < 0 )
        {
            return LiferayServerCorePlugin.createErrorStatus( "Portal version " + version +
                " is not supported; the least supported version is " + getLeastSupportedVersion() + "." );
        }

        String runtimeTypeId = getRuntime().getRuntimeType().getId();

        for( IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
            "com.liferay.ide.eclipse.runtimeDelegateValidators" ) )
        {
            if( runtimeTypeId.equals( element.getAttribute( "runtimeTypeId" ) ) )
            {
                try
                {
                    status =
                        ( (AbstractRuntimeDelegateValidator) element.createExecutableExtension( "class" ) ).validateRuntimeDelegate( this );
                }
                catch( CoreException e )
                {
                    status = e.getStatus();
                }

                if( !status.isOK() )
                {
                    return status;
                }
            }
        }

        return status;
    }

    protected String getExpectedServerInfo()
    {
        return "Liferay Portal";
    }

    protected Version getLeastSupportedVersion()
    {
        return new Version( 6, 0, 0 );
    }

    private boolean isNameInUse( String name )
    {
        for( IRuntime runtime : ServerCore.getRuntimes() )
        {
            if( name.equals( runtime.getName() ) )
            {
                return true;
            }
        }

        return false;
    }

}
