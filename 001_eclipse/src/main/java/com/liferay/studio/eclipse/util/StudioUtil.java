package com.liferay.studio.eclipse.util;

import com.liferay.ide.eclipse.core.util.ZipUtil;
import com.liferay.ide.eclipse.sdk.SDK;
import com.liferay.ide.eclipse.sdk.SDKManager;
import com.liferay.ide.eclipse.sdk.util.SDKUtil;
import com.liferay.ide.eclipse.server.tomcat.core.ILiferayTomcatRuntime;
import com.liferay.studio.eclipse.IProductPreferences;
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

/**
 * Helpers that register the bundled portal runtime and server, unpack the bundled SDKs, and set
 * Unix execute bits.
 */
@SuppressWarnings("restriction")
public class StudioUtil
{

    /**
     * JNA binding to the C library's chmod(path, mode).
     */
    interface CLibrary extends Library
    {
        public int chmod(String filename, int mode);
    }

    /**
     * Loaded lazily by getLibC. It stays null on Windows, and after a failed load, which is then
     * retried on the next call.
     */
    private static CLibrary libc = null;

    /**
     * Paths relative to the portal directory that need execute permission.
     */
    final static String[] portalExeFiles = new String[] { "bin/catalina.sh", "bin/digest.sh", "bin/setclasspath.sh",
            "bin/setenv.sh", "bin/shutdown.sh", "bin/startup.sh", "bin/tool-wrapper.sh", "bin/version.sh" };

    /**
     * Paths relative to an SDK root that need execute permission.
     */
    final static String[] sdkExeFiles = new String[] { "portlets/create.sh", "hooks/create.sh", "ext/create.sh",
            "layouttpl/create.sh", "themes/create.sh" };

    @SuppressWarnings("deprecation")
    public static IPath addBundledPortalEERuntime(IProgressMonitor monitor) throws MalformedURLException, IOException,
            CoreException
    {
        monitor.subTask("adding bundled portal EE runtime...");

        // first make sure the bundled tomcat location exists
        URL bundledPortalPath =
                FileLocator.resolve(new URL(IProductPreferences.BUNDLED_PORTAL_PATH));

        // Returns null without touching the zip when the bundled portal directory does not exist.
        if (new File(bundledPortalPath.getPath()).exists())
        {
            IPath bundledTomcatPath = new Path(bundledPortalPath.getPath());

            IPath zipFilePath = new Path(FileLocator
                    .toFileURL(new URL(IProductPreferences.BUNDLED_PORTAL_PATH_ZIP)).getFile());

            return StudioUtil.addPortalEERuntime(IProductPreferences.BUNDLED_PORTAL_RUNTIME_TYPE, bundledTomcatPath, zipFilePath,
                    IProductPreferences.BUNDLED_PORTAL_SERVER_TYPE, monitor);
        }

        return null;
    }

    /**
     * Create a new portal runtime and a server for it
     *
     * @param runtimeLocation
     * @param bundleZipFilePath
     *            if non-null the runtime bundle zip location should be set to the
     *            file on disk
     * @throws CoreException
     */
    public static IPath addPortalEERuntime(String runtimeTypeId, IPath runtimeLocation, IPath bundleZipFilePath,
            String serverTypeId, IProgressMonitor monitor)
            throws CoreException
    {
        // now add in the runtime instance
        IRuntimeType runtimeType = ServerCore.findRuntimeType(runtimeTypeId);

        // Returns null when the runtime type id is unknown or the type cannot create runtimes.
        if ((runtimeType != null) && runtimeType.canCreate())
        {
            monitor.subTask("creating new runtime instance...");

            IRuntimeWorkingCopy runtimeWC = runtimeType.createRuntime(null, monitor);

            runtimeWC.setLocation(runtimeLocation);

            // The bundle zip location is set only for this one runtime type id, and only when the
            // Tomcat adapter is available.
            if ((bundleZipFilePath != null) && runtimeTypeId.equals("com.liferay.studio.eclipse.server.ee.tomcat.runtime.60"))
            {
                ILiferayTomcatRuntime portalTomcatRuntime =
                        (ILiferayTomcatRuntime) runtimeWC
                                .loadAdapter(ILiferayTomcatRuntime.class, monitor);
                if (portalTomcatRuntime != null)
                {
                    portalTomcatRuntime.setBundleZipLocation(bundleZipFilePath);
                }
            }

            monitor.subTask("validating new runtime...");
            IStatus status = runtimeWC.validate(monitor);

            // Only ERROR aborts. Warnings still let the runtime be saved.
            if (status.getSeverity() == IStatus.ERROR)
            {
                throw new CoreException(status);
            }

            // The runtime is saved before the server is created, because the server is bound to
            // the saved runtime.
            IRuntime runtime = runtimeWC.save(true, monitor);

            StudioPlugin.logInfo(
                    "Bundled portal runtime configured at location: " + runtimeWC.getLocation().toOSString());
            
            IServerType serverType = ServerCore.findServerType(serverTypeId);
            
            // If the server type is unknown, the runtime stays saved but null is returned.
            if (serverType != null)
            {
                monitor.subTask("creating new server instance...");
                IServerWorkingCopy serverWC = serverType.createServer(null, null, runtime, monitor);
                
                serverWC.save(true, monitor);

                StudioPlugin.logInfo(
                        "Bundled portal server configured at location: " + runtimeWC.getLocation().toOSString());
            
                // The runtime location is returned only when both the runtime and the server were
                // created.
                return runtimeWC.getLocation();
            }
        }

        return null;
    }

    /**
     * Configure the bundled sdk and examples sdk.
     * 
     * @param monitor
     * @throws IOException
     * @throws MalformedURLException
     */
    public static void configureBundledSDKs(IProgressMonitor monitor) throws MalformedURLException, IOException
    {
        if (monitor != null)
        {
            monitor.subTask("Configuring bundled SDKs...");
        }

        File bundledSDKBaseDir = new File(FileLocator.toFileURL(new URL(IProductPreferences.BUNDLED_SDK_BASE)).getFile());
        File bundledSDKZip = new File(FileLocator.toFileURL(new URL(IProductPreferences.BUNDLED_SDK_PATH_ZIP)).getFile());
        File bundledExamplesSDKZip =
                new File(FileLocator.toFileURL(new URL(IProductPreferences.BUNDLED_EXAMPLES_SDK_PATH_ZIP)).getFile());

        // The directory is named after the zip without its extension, e.g. "sdk.zip" becomes "sdk"
        // under the base dir. mkdir on an existing directory leaves it as is.
        File bundledSDKDir = new File(bundledSDKBaseDir,
                new Path(bundledSDKZip.getAbsolutePath()).removeFileExtension().lastSegment());

        bundledSDKDir.mkdir();

        // first expand SDK bundle zip file
        ZipUtil.unzip(bundledSDKZip, bundledSDKDir, monitor);

        // The examples SDK gets the plain SDK first and then the examples zip, so example files
        // overwrite SDK files of the same name. Swapping the two unzips would reverse that.
        File examplesSDKDir = new File(bundledSDKBaseDir,
                new Path(bundledExamplesSDKZip.getAbsolutePath()).removeFileExtension().lastSegment());
        examplesSDKDir.mkdir();

        // second expand SDK bundle zip file into examples dir
        ZipUtil.unzip(bundledSDKZip, examplesSDKDir, monitor);

        // third expand examples bundle over top of SDK bundle
        ZipUtil.unzip(bundledExamplesSDKZip, examplesSDKDir, monitor);

        // finally add SDKs to the workspace
        SDK bundledSDK = SDKUtil.createSDKFromLocation(new Path(bundledSDKDir.getAbsolutePath()));
        SDKManager.getInstance().addSDK(bundledSDK);

        SDK examplesSDK = SDKUtil.createSDKFromLocation(new Path(examplesSDKDir.getAbsolutePath()));
        SDKManager.getInstance().addSDK(examplesSDK);

        // necessary for *NIX systems to include exec flags on various scripts
        if (Platform.isLinux() || Platform.isMac())
        {
            setSDKExecutableFlags(bundledSDK.getLocation());
            setSDKExecutableFlags(examplesSDK.getLocation());
        }
    }

    /**
     * Does nothing when libc is unavailable. Paths are resolved against portalDir.
     */
    public static void setPortalExecutableFlags(IPath portalDir)
    {
        if (StudioUtil.getLibC() == null)
        {
            return;
        }

        for (String exeFile : StudioUtil.portalExeFiles)
        {
            StudioUtil.getLibC().chmod(portalDir.append(exeFile).toOSString(),
                    Integer.parseInt("0755", 8));
        }
    }

    /**
     * Here portalDir is an SDK root, and the entries of sdkExeFiles are resolved against it.
     */
    public static void setSDKExecutableFlags(IPath portalDir)
    {
        if (StudioUtil.getLibC() == null)
        {
            return;
        }

        for (String exeFile : StudioUtil.sdkExeFiles)
        {
            StudioUtil.getLibC().chmod(portalDir.append(exeFile).toOSString(),
                    Integer.parseInt("0755", 8));
        }
    }

    private static CLibrary getLibC()
    {
        // Never loaded on Windows. A failed load is logged and null is returned.
        if ((libc == null) && !Platform.isWindows())
        {
            try
            {
                libc = (CLibrary) Native.loadLibrary("c", CLibrary.class);
            }
            catch (Exception e)
            {
                StudioPlugin.logError(e);
            }
        }

        return libc;
    }
}
