/*
 * Reads a fixed set of product settings from the default-scope preference node and exposes them as
 * constants. The static block runs once when the class is first touched, so every value is fixed
 * for the rest of the session. A key with no default set leaves its constant null, and callers
 * that build URLs or SDK names from these constants get that null.
 */
package com.liferay.studio.eclipse;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

@SuppressWarnings( "restriction" )
public class ProductPreferences
{

    public final static String BUNDLED_EXAMPLES_SDK_PATH_ZIP;
    public final static String BUNDLED_PORTAL_PATH;
    public final static String BUNDLED_PORTAL_PATH_ZIP;
    public final static String BUNDLED_PORTAL_RUNTIME_TYPE;
    public final static String BUNDLED_PORTAL_SERVER_TYPE;
    public final static String BUNDLED_SDK_BASE;
    public final static String BUNDLED_SDK_PATH_ZIP;
    public final static String EXAMPLES_SDK_NAME;
    public final static String SNIPPETS_IMPORT_PATH;

    public static final IEclipsePreferences _defaultPrefs;

    static
    {
        // Only the default scope is read, so values stored in instance or configuration scope
        // never reach these constants.
        _defaultPrefs = new DefaultScope().getNode( "com.liferay.studio.eclipse.product" );

        BUNDLED_PORTAL_RUNTIME_TYPE = _defaultPrefs.get( "bundled.portal.runtime.type", null );
        BUNDLED_PORTAL_SERVER_TYPE = _defaultPrefs.get( "bundled.portal.server.type", null );
        BUNDLED_PORTAL_PATH = _defaultPrefs.get( "bundled.portal.path", null );
        BUNDLED_PORTAL_PATH_ZIP = _defaultPrefs.get( "bundled.portal.path.zip", null );

        BUNDLED_SDK_BASE = _defaultPrefs.get( "bundled.sdk.base", null );

        BUNDLED_SDK_PATH_ZIP = _defaultPrefs.get( "bundled.sdk.path.zip", null );

        EXAMPLES_SDK_NAME = _defaultPrefs.get( "examples.sdk.name", null );

        BUNDLED_EXAMPLES_SDK_PATH_ZIP = _defaultPrefs.get( "bundled.examples.sdk.path.zip", null );

        SNIPPETS_IMPORT_PATH = _defaultPrefs.get( "snippets.import.path", null );

    }

}
