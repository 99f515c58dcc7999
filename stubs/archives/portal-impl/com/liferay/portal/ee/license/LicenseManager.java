/*
 * Stand-in for the portal's license manager (stubs/archives, in the stand-in portal's
 * portal-impl.jar). It always refuses: a() looks at the license files in the deploy folder of
 * liferay.home, and the state that c() answers is 1 without one and 2 with one, never the
 * accepted state 3, whatever the files hold.
 */
package com.liferay.portal.ee.license;

import com.liferay.portal.util.InitUtil;

import java.io.File;

public class LicenseManager
{

    private int state;

    public void a()
    {
        File[] licenses = new File( InitUtil.get( "liferay.home" ), "deploy" ).listFiles(
            ( dir, name ) -> name.endsWith( ".xml" ) );

        state = licenses == null || licenses.length == 0 ? 1 : 2;
    }

    public int c()
    {
        return state;
    }

}
