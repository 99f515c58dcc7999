/*
 * Stand-in for the base IDE's LiferayServerCorePlugin (stubs/).
 */
package com.liferay.ide.eclipse.server.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class LiferayServerCorePlugin
{

    public static final String PLUGIN_ID = "com.liferay.ide.eclipse";

    public static IStatus createErrorStatus( String msg )
    {
        return new Status( IStatus.ERROR, PLUGIN_ID, msg );
    }

}
