/*
 * Boots the portal using the fourth argument as external properties, then reflectively runs
 * methods a and c on one new license manager instance and writes c's result as text; any failure
 * is written as a stack trace instead.
 */
package com.liferay.studio.eclipse.server.ee.tomcat.core.support;

import com.liferay.portal.util.InitUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;

public class EEValidator extends PortalSupport {

  @Override
  void writeOutput( FileWriter writer ) throws IOException {
    // Set before InitUtil.init runs, so the property already exists during initialization.
    System.setProperty( "external-properties", args[ 3 ] );
    InitUtil.init();

    Class<?> licenseManagerClass;
    try {
      licenseManagerClass = Class.forName( "com.liferay.portal.ee.license.LicenseManager" );
      Object licenseManager = licenseManagerClass.newInstance();
      Method statusMethod = licenseManagerClass.getMethod( "a", (Class<?>[]) null );
      // The return value of a is discarded; only c's result reaches the output.
      statusMethod.invoke( licenseManager, (Object[]) null );

      Method checkMethod = licenseManagerClass.getMethod( "c", (Class<?>[]) null );
      Object status = checkMethod.invoke( licenseManager, (Object[]) null );
      writer.write( status.toString() );

    } catch( Exception e ) {
      // The error goes to the same writer, so the output holds either status text or a trace.
      e.printStackTrace( new PrintWriter( writer ) );
    }

  }

}
