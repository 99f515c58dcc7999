/*
 * Tests the EE runtime type's bookkeeping, the rule that a CE runtime validates only alongside an
 * EE one, and an EE validator class run through PortalSupportHelper. Runtimes are made through
 * Fixtures from portal zips unpacked into fresh temporary folders. The reset before each test
 * deletes all servers and runtimes. runEEValidator runs the validator the same way in each case
 * and returns the text it wrote to its output file, which the assertions then match.
 */
package com.liferay.studio.eclipse.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.liferay.ide.eclipse.server.util.PortalSupportHelper;
import com.liferay.studio.eclipse.server.ee.tomcat.core.LiferayEETomcatCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The EE Tomcat runtime type, the CE runtime gate and EEValidator.
 */
public class EETomcatTest
{

    private static final String CE_RUNTIME = "com.liferay.ide.eclipse.server.tomcat.runtime.60";

    private static final String EE_RUNTIME = "com.liferay.studio.eclipse.server.ee.tomcat.runtime.60";

    @BeforeEach
    public void reset()
        throws Exception
    {
        Fixtures.reset();
    }

    @Test
    public void listsEERuntimesOnlyAndCleansValidatorFiles()
        throws Exception
    {
        // Both runtimes count in the server core, but getLiferayEETomcatRuntimes must return only
        // the EE one.
        IRuntime ee = Fixtures.createRuntime( EE_RUNTIME, Fixtures.unzipPortal( "liferay-portal-tomcat-6.0-ee-sp2.zip" ) );
        Fixtures.createRuntime( CE_RUNTIME, Fixtures.unzipPortal( "liferay-portal-tomcat-6.0-ce.zip" ) );

        assertEquals( 2, ServerCore.getRuntimes().length );
        assertArrayEquals( new IRuntime[] { ee }, LiferayEETomcatCore.getLiferayEETomcatRuntimes() );

        // The plugin's state location holds the three validator files that must be removed.
        Bundle bundle = FrameworkUtil.getBundle( LiferayEETomcatCore.class );
        IPath state = LiferayEETomcatCore.getDefault().getStateLocation();
        String[] files = { "validate.txt", "validateError.txt", "validate.properties" };

        // Two passes: the first stops the bundle and the second starts it again. The files created
        // before each pass must be gone after it, so both stop and start remove them; the file
        // name is the failure message.
        for( int i = 0; i < 2; i++ )
        {
            for( String file : files )
            {
                state.append( file ).toFile().createNewFile();
            }

            if( i == 0 )
            {
                bundle.stop();
            }
            else
            {
                bundle.start();
            }

            for( String file : files )
            {
                assertFalse( state.append( file ).toFile().exists(), file );
            }
        }
    }

    @Test
    public void ceRuntimeNeedsAnEERuntimeWithValidLicense()
        throws Exception
    {
        // The working copy is never saved, so validating it registers no CE runtime.
        IRuntimeWorkingCopy ce = ServerCore.findRuntimeType( CE_RUNTIME ).createRuntime( null, null );
        ce.setLocation( new Path( Fixtures.unzipPortal( "liferay-portal-tomcat-6.0-ce.zip" ).getAbsolutePath() ) );

        // The CE copy is validated once without an EE runtime and once after an EE one is saved;
        // the loop expects the same error both times.
        IStatus withoutEE = ce.validate( null );

        Fixtures.createRuntime( EE_RUNTIME, Fixtures.unzipPortal( "liferay-portal-tomcat-6.0-ee-sp2.zip" ) );

        IStatus withEE = ce.validate( null );

        for( IStatus status : new IStatus[] { withoutEE, withEE } )
        {
            assertEquals( IStatus.ERROR, status.getSeverity() );
            assertEquals( "Liferay Portal Community Edition is only available if a valid installation of " +
                "Liferay Portal Enterprise Edition is also configured.", status.getMessage() );
        }
    }

    @Test
    public void eeValidatorWritesLicenseStateOrStackTrace()
        throws Exception
    {
        File tomcat = Fixtures.unzipPortal( "liferay-portal-tomcat-6.0-ee-sp2.zip" );

        // With the portal jar unchanged, the validator writes a single digit.
        assertTrue( runEEValidator( tomcat ).matches( "[0-9]" ) );

        File portalImpl = new File( tomcat, "webapps/ROOT/WEB-INF/lib/portal-impl.jar" );
        // Rebuilds portal-impl.jar in a temporary file without any entry whose name contains
        // "license", then moves it over the original.
        File withoutLicenseManager = File.createTempFile( "portal-impl", ".jar" );

        try( JarFile jar = new JarFile( portalImpl );
                        JarOutputStream out = new JarOutputStream( new FileOutputStream( withoutLicenseManager ) ) )
        {
            for( Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); )
            {
                JarEntry entry = entries.nextElement();

                if( !entry.getName().contains( "license" ) )
                {
                    // Only the entry name is carried into a new JarEntry, so no size or
                    // compression data from the source entry is reused.
                    out.putNextEntry( new JarEntry( entry.getName() ) );

                    try( InputStream in = jar.getInputStream( entry ) )
                    {
                        in.transferTo( out );
                    }
                }
            }
        }

        // REPLACE_EXISTING is needed because the original jar still exists at the target.
        Files.move( withoutLicenseManager.toPath(), portalImpl.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING );

        // Without those entries the validator's output is a stack trace that begins with the
        // missing license manager class.
        assertTrue( runEEValidator( tomcat ).startsWith(
            "java.lang.ClassNotFoundException: com.liferay.portal.ee.license.LicenseManager" ) );
    }

    /** Runs EEValidator as the CE validator does and answers what it wrote. */
    private String runEEValidator( File tomcat )
        throws Exception
    {
        // The properties file sets liferay.home to the folder that holds the Tomcat folder.
        File output = File.createTempFile( "validate", ".txt" );
        File properties = File.createTempFile( "validate", ".properties" );
        Path location = new Path( tomcat.getAbsolutePath() );
        // The support jar is taken from the EE plugin's own bundle and turned into a file URL for
        // the helper.
        URL supportJar = FileLocator.toFileURL( FrameworkUtil.getBundle( LiferayEETomcatCore.class ).getEntry(
            "portal-support/portal-support.jar" ) );

        Files.writeString( properties.toPath(), "liferay.home=" + tomcat.getParent() );
        // Tomcat's lib and lib/ext and its webapps/ROOT folder are passed with the validator's
        // class name; the output file is read as soon as launch returns.
        new PortalSupportHelper( new IPath[] { location.append( "lib" ), location.append( "lib/ext" ) },
            location.append( "webapps/ROOT" ), "com.liferay.studio.eclipse.server.ee.tomcat.core.support.EEValidator",
            output, File.createTempFile( "validateError", ".txt" ), new URL[] { supportJar }, null,
            properties.getAbsolutePath() ).launch( null );

        return Files.readString( output.toPath() );
    }

}
