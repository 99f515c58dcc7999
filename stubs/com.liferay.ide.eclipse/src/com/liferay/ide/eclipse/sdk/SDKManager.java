/*
 * Stand-in for the base IDE's SDKManager (stubs/): the registered SDKs, kept by name in the
 * configuration preferences so that they outlive a restart.
 */
package com.liferay.ide.eclipse.sdk;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public class SDKManager
{

    private static final SDKManager instance = new SDKManager();

    public static SDKManager getInstance()
    {
        return instance;
    }

    public void addSDK( SDK sdk )
    {
        IEclipsePreferences prefs = getPrefs();

        prefs.put( sdk.getName(), sdk.getLocation().toPortableString() );

        try
        {
            prefs.flush();
        }
        catch( BackingStoreException e )
        {
            throw new IllegalStateException( e );
        }
    }

    public SDK getSDK( String name )
    {
        String location = name == null ? null : getPrefs().get( name, null );

        return location == null ? null : new SDK( new Path( location ) );
    }

    public String[] getSDKNames()
    {
        try
        {
            return getPrefs().keys();
        }
        catch( BackingStoreException e )
        {
            return new String[0];
        }
    }

    private IEclipsePreferences getPrefs()
    {
        return ConfigurationScope.INSTANCE.getNode( "com.liferay.ide.eclipse.sdk" );
    }

}
