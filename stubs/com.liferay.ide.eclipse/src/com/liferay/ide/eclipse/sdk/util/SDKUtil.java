/*
 * Stand-in for the base IDE's SDKUtil (stubs/).
 */
package com.liferay.ide.eclipse.sdk.util;

import com.liferay.ide.eclipse.sdk.SDK;

import org.eclipse.core.runtime.IPath;

public class SDKUtil
{

    public static SDK createSDKFromLocation( IPath path )
    {
        return new SDK( path );
    }

}
