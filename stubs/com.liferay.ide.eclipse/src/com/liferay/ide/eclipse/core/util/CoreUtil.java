/*
 * Stand-in for the base IDE's CoreUtil (stubs/).
 */
package com.liferay.ide.eclipse.core.util;

public class CoreUtil
{

    public static boolean isNullOrEmpty( Object[] array )
    {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty( String value )
    {
        return value == null || value.isEmpty();
    }

}
