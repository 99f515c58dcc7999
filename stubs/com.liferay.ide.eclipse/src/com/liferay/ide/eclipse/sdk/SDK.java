/*
 * Stand-in for the base IDE's SDK (stubs/): a plug-ins SDK, known by the name of its folder.
 */
package com.liferay.ide.eclipse.sdk;

import org.eclipse.core.runtime.IPath;

public class SDK
{

    private final IPath location;

    public SDK( IPath location )
    {
        this.location = location;
    }

    public IPath getLocation()
    {
        return location;
    }

    public String getName()
    {
        return location.lastSegment();
    }

}
