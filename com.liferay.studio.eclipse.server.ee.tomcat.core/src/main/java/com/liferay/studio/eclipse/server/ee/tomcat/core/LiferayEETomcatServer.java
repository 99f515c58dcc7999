/*
 * Declares the EE Tomcat server, adding only its id to the inherited Liferay Tomcat server
 * behavior.
 */
package com.liferay.studio.eclipse.server.ee.tomcat.core;

import com.liferay.ide.eclipse.server.tomcat.core.LiferayTomcatServer;

@SuppressWarnings( "restriction" )
public class LiferayEETomcatServer extends LiferayTomcatServer
{
    public static final String ID = "com.liferay.studio.eclipse.server.ee.tomcat.60";
}
