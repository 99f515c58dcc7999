/*
 * Stand-in for the base IDE's ILiferayRuntime (stubs/).
 */
package com.liferay.ide.eclipse.server.core;

import org.eclipse.core.runtime.IPath;

public interface ILiferayRuntime
{

    IPath getPortalDir();

}
