/*
 * Stand-in for the base IDE's ILiferayTomcatRuntime (stubs/).
 */
package com.liferay.ide.eclipse.server.tomcat.core;

import com.liferay.ide.eclipse.server.core.ILiferayRuntime;

import org.eclipse.core.runtime.IPath;

public interface ILiferayTomcatRuntime
    extends ILiferayRuntime
{

    void setBundleZipLocation( IPath path );

}
