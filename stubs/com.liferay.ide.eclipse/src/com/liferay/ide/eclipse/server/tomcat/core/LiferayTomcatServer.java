/*
 * Stand-in for the base IDE's LiferayTomcatServer (stubs/): a server on a Liferay Tomcat runtime.
 * Publishing modules to it is not part of the stand-in.
 */
package com.liferay.ide.eclipse.server.tomcat.core;

import com.liferay.ide.eclipse.server.core.LiferayServerCorePlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.model.ServerDelegate;

public class LiferayTomcatServer
    extends ServerDelegate
{

    @Override
    public IStatus canModifyModules( IModule[] add, IModule[] remove )
    {
        return LiferayServerCorePlugin.createErrorStatus( "Modules cannot be added to this server." );
    }

    @Override
    public IModule[] getChildModules( IModule[] module )
    {
        return new IModule[0];
    }

    @Override
    public IModule[] getRootModules( IModule module )
    {
        return new IModule[0];
    }

    @Override
    public void modifyModules( IModule[] add, IModule[] remove, IProgressMonitor monitor )
    {
    }

}
