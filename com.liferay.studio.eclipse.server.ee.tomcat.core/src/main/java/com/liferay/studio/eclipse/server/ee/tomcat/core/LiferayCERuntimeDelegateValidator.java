/*
 * Returns an error from runtime validation unless an Enterprise Edition Tomcat runtime is
 * configured and passes a probe, but only when the running product id contains the studio id. For
 * each runtime of the EE type that has WEB-INF/lib/portal-impl.jar, it writes a liferay.home
 * property into the plugin state location. It then launches an external validator class through
 * PortalSupportHelper with the Tomcat lib directories and support jars on the classpath, and reads
 * the first character of the results file. The first EE runtime that reports 3 or throws ends
 * validation with OK; otherwise an error status is returned.
 */
package com.liferay.studio.eclipse.server.ee.tomcat.core;

import com.liferay.ide.eclipse.core.util.FileUtil;
import com.liferay.ide.eclipse.server.core.AbstractRuntimeDelegateValidator;
import com.liferay.ide.eclipse.server.core.ILiferayRuntime;
import com.liferay.ide.eclipse.server.core.LiferayServerCorePlugin;
import com.liferay.ide.eclipse.server.util.PortalSupportHelper;
import com.liferay.ide.eclipse.server.util.ServerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

@SuppressWarnings( "restriction" )
public class LiferayCERuntimeDelegateValidator extends AbstractRuntimeDelegateValidator
{

    public IStatus validateRuntimeDelegate( RuntimeDelegate runtimeDelegate )
    {
        IProduct product = Platform.getProduct();
        // Outside a product whose id contains the studio id, no runtime is examined and OK is
        // returned at the bottom.
        if( product != null && product.getId().contains( "com.liferay.studio" ) )
        {
            IRuntime[] runtimes = ServerCore.getRuntimes();
            if( runtimes != null && runtimes.length > 0 )
            {
                for( IRuntime runtime : runtimes )
                {
                    // Only runtimes of the EE Tomcat type are probed; any other runtime is passed
                    // over.
                    if( runtime.getRuntimeType().getId().equals(
                            LiferayEETomcatRuntime.RUNTIME_TYPE_ID ) )
                    {
                        // Declared outside the try so the finally block can delete whichever files
                        // were assigned, even when a step fails partway.
                        File results = null;
                        File perms = null;
                        try
                        {
                            ILiferayRuntime liferayRuntime =
                                ServerUtil.getLiferayRuntime( runtime );
                            IPath portalImplJar =
                                liferayRuntime.getPortalDir().append(
                                    "WEB-INF/lib/portal-impl.jar" );
                            File portalImplFile = portalImplJar.toFile();
                            // A runtime without portal-impl.jar is skipped before anything is
                            // launched; results and perms are still null, so the finally block
                            // deletes nothing.
                            if( !portalImplFile.exists() )
                                continue;
                            // Tomcat's lib and lib/ext directories form the classpath handed to
                            // the launched validator.
                            IPath[] cps = new IPath[] {
                                runtime.getLocation().append( "lib" ),
                                runtime.getLocation().append( "lib/ext" ) };
                            // FileLocator.toFileURL turns the jar inside this bundle into a file
                            // URL, extracting it if the bundle is packed.
                            URL support =
                                FileLocator.toFileURL( LiferayEETomcatCore.getDefault().getBundle().getEntry(
                                    "portal-support/portal-support.jar" ) );
                            URL servletApi =
                                runtime.getLocation().append(
                                    "lib/servlet-api.jar" ).toFile().toURL();
                            URL jspApi =
                                runtime.getLocation().append( "lib/jsp-api.jar" ).toFile().toURL();
                            results =
                                LiferayEETomcatCore.getDefault().getStateLocation().append(
                                    "validate.txt" ).toFile();
                            perms =
                                LiferayEETomcatCore.getDefault().getStateLocation().append(
                                    "validateError.txt" ).toFile();
                            File props =
                                LiferayEETomcatCore.getDefault().getStateLocation().append(
                                    "validate.properties" ).toFile();
                            Properties p = new Properties();
                            // liferay.home is the parent of the runtime location, so a runtime at
                            // /opt/liferay/tomcat gives /opt/liferay.
                            String libPath =
                                runtime.getLocation().removeLastSegments( 1 ).toOSString();
                            p.put( "liferay.home", libPath );
                            p.store( new FileOutputStream( props ), "" );
                            PortalSupportHelper helper =
                                new PortalSupportHelper( cps, liferayRuntime.getPortalDir(),
                                    "com.liferay.studio.eclipse.server.ee.tomcat.core.support.EEValidator",
                                    results, perms, new URL[] { support, servletApi, jspApi },
                                    null, props.getAbsolutePath() );
                            // The validator writes its outcome into results, which is read right
                            // after.
                            helper.launch( null );
                            String contents = FileUtil.readContents( results );
                            // the first character of the validator output is its result state
                            int complete = Integer.parseInt( contents.substring( 0, 1 ) );
                            // Only 3 counts as a pass; any other digit falls through to the next
                            // EE runtime.
                            if( complete == 3 )
                            {
                                return Status.OK_STATUS;
                            }

                        }
                        catch( Exception e )
                        {
                            // Any exception while probing ends validation with OK. This includes
                            // an empty results file, which makes substring throw, and a
                            // non-numeric first character, which makes parseInt throw.
                            return Status.OK_STATUS;
                        }
                        finally
                        {
                            // The two output files are removed after each runtime; the properties
                            // file is left for the plugin's start and stop cleanup.
                            if( results != null )
                                results.delete();
                            if( perms != null )
                                perms.delete();
                        }
                    }
                }
            }

            // Reached when no EE runtime exists or none of them reported 3.
            return LiferayServerCorePlugin.createErrorStatus( "Liferay Portal Community Edition is only available if a "
                + "valid installation of Liferay Portal Enterprise Edition is also " + "configured." );
        }
        return Status.OK_STATUS;
    }

}
