/*
 * Declares the EE Tomcat runtime, whose type id is the one the validator and core filter on. It
 * supplies the expected server info string and the least supported version 6.0.11 to the inherited
 * Tomcat runtime checks.
 */
package com.liferay.studio.eclipse.server.ee.tomcat.core;

import com.liferay.ide.eclipse.server.tomcat.core.LiferayTomcatRuntime;

import org.osgi.framework.Version;

public class LiferayEETomcatRuntime extends LiferayTomcatRuntime
{

    public static final String RUNTIME_TYPE_ID =
        "com.liferay.studio.eclipse.server.ee.tomcat.runtime.60";

    @Override
    protected String getExpectedServerInfo()
    {
        return "Liferay Portal Enterprise Edition";
    }
    
    @Override
    protected Version getLeastSupportedVersion()
    {
        return new Version(6, 0, 11);
    }
}
