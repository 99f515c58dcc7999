/*
 * Sets up the bundled portal runtime, its server and the bundled plugin SDKs. The runtime is
 * created from locations held in ProductPreferences, checked, saved, and then paired with a new
 * server. The SDK archives are unpacked under the SDK base directory and registered with
 * SDKManager. On Linux and Mac the unpacked shell scripts are made executable through a lazily
 * loaded C library bound by JNA, and that library handle is shared by both chmod helpers.
 */
package com.liferay.studio.eclipse.util;

import com.liferay.ide.eclipse.core.util.ZipUtil;
import com.liferay.ide.eclipse.sdk.SDK;
import com.liferay.ide.eclipse.sdk.SDKManager;
import com.liferay.ide.eclipse.sdk.util.SDKUtil;
import com.liferay.ide.eclipse.server.tomcat.core.ILiferayTomcatRuntime;
import com.liferay.studio.eclipse.ProductPreferences;
import com.liferay.studio.eclipse.StudioPlugin;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

@SuppressWarnings( "restriction" )
public class StudioUtil
{

    /**
     * Cached JNA handle. It stays null on Windows and after a failed load, which makes the chmod
     * helpers do nothing.
     */
    private static CLibrary libc = null;

    /**
     * Paths relative to the portal directory. setPortalExecutableFlags marks each one executable.
     */
    final static String[] portalExeFiles = { "bin/catalina.sh", "bin/digest.sh", "bin/setclasspath.sh",
                                             "bin/setenv.sh", "bin/shutdown.sh", "bin/startup.sh",
                                             "bin/tool-wrapper.sh", "bin/version.sh" };

    /**
     * Paths relative to an SDK root. setSDKExecutableFlags marks each one executable.
     */
    final static String[] sdkExeFiles = { "portlets/create.sh", "hooks/create.sh", "ext/create.sh",
                                          "layouttpl/create.sh", "themes/create.sh" };

    public static IPath addBundledPortalEERuntime( IProgressMonitor monitor )
        throws MalformedURLException, IOException, CoreException
    {
        IPath retval = null;

        monitor.subTask( "adding bundled portal EE runtime..." );

        // A null or malformed preference value makes the URL constructor throw
        // MalformedURLException before any runtime is created.
        URL bundledPortalPath = FileLocator.resolve( new URL( ProductPreferences.BUNDLED_PORTAL_PATH ) );

        // When the bundled portal directory is missing, nothing is created and the method returns
        // null.
        if( new File( bundledPortalPath.getPath() ).exists() )
        {
            IPath bundledTomcatPath = new Path( bundledPortalPath.getPath() );

            // toFileURL yields a local file form of the zip URL, so its path can be handed to the
            // runtime as a file system location.
            IPath zipFilePath =
                new Path( FileLocator.toFileURL( new URL( ProductPreferences.BUNDLED_PORTAL_PATH_ZIP ) ).getFile() );

            retval =
                addPortalEERuntime(
                    ProductPreferences.BUNDLED_PORTAL_RUNTIME_TYPE, bundledTomcatPath, zipFilePath,
                    ProductPreferences.BUNDLED_PORTAL_SERVER_TYPE, monitor );
        }

        return retval;
    }

    /**
     * Returns the runtime location only when both the runtime and the server are created. It
     * returns null when the runtime type is unknown or cannot be created. It also returns null
     * when the server type is unknown, and in that case the runtime has already been saved.
     */
    public static IPath addPortalEERuntime(
        String runtimeTypeId, IPath runtimeLocation, IPath bundleZipFilePath, String serverTypeId,
        IProgressMonitor monitor )
        throws CoreException
    {
        IPath retval = null;

        IRuntimeType runtimeType = ServerCore.findRuntimeType( runtimeTypeId );

        if( runtimeType != null && runtimeType.canCreate() )
        {
            monitor.subTask( "creating new runtime instance..." );

            // create runtime
            IRuntimeWorkingCopy runtimeWC = runtimeType.createRuntime( null, monitor );

            runtimeWC.setLocation( runtimeLocation );

            // The bundle zip location is set only for this one runtime type id, and only when the
            // working copy adapts to ILiferayTomcatRuntime. For any other type the zip path is
            // ignored.
            if( bundleZipFilePath != null &&
                runtimeTypeId.equals( "com.liferay.studio.eclipse.server.ee.tomcat.runtime.60" ) )
            {
                ILiferayTomcatRuntime portalTomcatRuntime =
                    (ILiferayTomcatRuntime) runtimeWC.loadAdapter( ILiferayTomcatRuntime.class, monitor );

                if( portalTomcatRuntime != null )
                {
                    portalTomcatRuntime.setBundleZipLocation( bundleZipFilePath );
                }
            }

            // validate
            monitor.subTask( "validating new runtime..." );

            IStatus status = runtimeWC.validate( monitor );

            // Only ERROR severity aborts. Warnings pass, and the runtime is still saved.
            if( status.getSeverity() == IStatus.ERROR )
            {
                throw new CoreException( status );
            }

            // The server below is built on this saved runtime, not on the working copy, so the
            // save must come first.
            IRuntime runtime = runtimeWC.save( true, monitor );

            StudioPlugin.logInfo( "Bundled portal runtime configured at location: " +
                                  runtimeWC.getLocation().toOSString() );

            IServerType serverType = ServerCore.findServerType( serverTypeId );

            if( serverType != null )
            {
                monitor.subTask( "creating new server instance..." );

                IServerWorkingCopy serverWC = serverType.createServer( null, null, runtime, monitor );

                serverWC.save( true, monitor );

                StudioPlugin.logInfo( "Bundled portal server configured at location: " +
                                      runtimeWC.getLocation().toOSString() );

                retval = runtimeWC.getLocation();
            }

        }

        return retval;
    }

    /**
     * Each SDK directory is named after its zip with the extension removed. For example, a zip
     * named sdk.zip under the base directory unpacks into base/sdk.
     */
    public static void configureBundledSDKs( IProgressMonitor monitor )
        throws MalformedURLException, IOException
    {
        if( monitor != null )
        {
            monitor.subTask( "Configuring bundled SDKs..." );
        }

        // configure bundled SDKs

        File bundledSDKBaseDir = new File( FileLocator.toFileURL( new URL( ProductPreferences.BUNDLED_SDK_BASE ) ).getFile() );

        File bundledSDKZip = new File( FileLocator.toFileURL( new URL( ProductPreferences.BUNDLED_SDK_PATH_ZIP ) ).getFile() );

        File bundledExamplesSDKZip =
            new File( FileLocator.toFileURL( new URL( ProductPreferences.BUNDLED_EXAMPLES_SDK_PATH_ZIP ) ).getFile() );
        
        // unzip main sdk
        File bundledSDKDir =
            new File( bundledSDKBaseDir, new Path( bundledSDKZip.getAbsolutePath() ).removeFileExtension().lastSegment() );

        // The result of mkdir is ignored, so a directory left by an earlier run is reused as it
        // is.
        bundledSDKDir.mkdir();

        ZipUtil.unzip( bundledSDKZip, bundledSDKDir, monitor );

        // unzip examples sdk
        File examplesSDKDir =
            new File(
                bundledSDKBaseDir,
                new Path( bundledExamplesSDKZip.getAbsolutePath() ).removeFileExtension().lastSegment() );
        
        examplesSDKDir.mkdir();
        
        // The examples directory first gets a full copy of the main SDK. The examples zip is then
        // unpacked over it, so files with the same path take the examples version.
        ZipUtil.unzip( bundledSDKZip, examplesSDKDir, monitor );
        
        ZipUtil.unzip( bundledExamplesSDKZip, examplesSDKDir, monitor );

        // Both SDKs are registered only after both archives are unpacked. A failed unzip throws
        // before SDKManager gets either of them.
        SDK bundledSDK = SDKUtil.createSDKFromLocation( new Path( bundledSDKDir.getAbsolutePath() ) );

        SDKManager.getInstance().addSDK( bundledSDK );

        SDK examplesSDK = SDKUtil.createSDKFromLocation( new Path( examplesSDKDir.getAbsolutePath() ) );

        SDKManager.getInstance().addSDK( examplesSDK );

        // Permissions are applied to the registered SDK locations. Windows is skipped because it
        // has no chmod mode bits.
        if( Platform.isLinux() || Platform.isMac() )
        {
            setSDKExecutableFlags( bundledSDK.getLocation() );
            setSDKExecutableFlags( examplesSDK.getLocation() );
        }

    }

    public static void setPortalExecutableFlags( IPath portalDir )
    {
        if( getLibC() == null )
        {
            return;
        }

        for( String exeFile : portalExeFiles )
        {
            // 0755 is an octal literal giving rwxr-xr-x. The return value of chmod is ignored, so
            // a missing script is skipped silently.
            getLibC().chmod( portalDir.append( exeFile ).toOSString(), 0755 );
        }
    }

    public static void setSDKExecutableFlags( IPath sdkDir )
    {
        if( getLibC() == null )
        {
            return;
        }

        for( String exeFile : sdkExeFiles )
        {
            // The same 0755 mode is applied to each create script under the SDK root.
            getLibC().chmod( sdkDir.append( exeFile ).toOSString(), 0755 );
        }
    }

    /**
     * Loads libc on the first call outside Windows. After a failure the field stays null, so the
     * next call tries again.
     */
    private static CLibrary getLibC()
    {
        if( libc == null && !Platform.isWindows() )
        {
            try
            {
                libc = Native.loadLibrary( "c", CLibrary.class );
            }
            catch( Exception e )
            {
                StudioPlugin.logError( e );
            }
        }

        return libc;
    }

    /**
     * JNA matches the method name to the native chmod symbol in libc. The String argument is
     * passed as a C string and the mode as an int.
     */
    interface CLibrary
        extends Library
    {
        int chmod( String filename, int mode );
    }
}
