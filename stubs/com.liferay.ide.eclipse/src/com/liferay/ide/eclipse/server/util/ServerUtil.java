/*
 * Stand-in for the base IDE's ServerUtil (stubs/).
 */
package com.liferay.ide.eclipse.server.util;

import com.liferay.ide.eclipse.server.core.ILiferayRuntime;

import org.eclipse.wst.server.core.IRuntime;

public class ServerUtil
{

    public static ILiferayRuntime getLiferayRuntime( IRuntime runtime )
    {
        return (ILiferayRuntime) runtime.loadAdapter( ILiferayRuntime.class, null );
    }

}
