/*
 * Stand-in for the base IDE's UIUtil (stubs/).
 */
package com.liferay.ide.eclipse.ui.util;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class UIUtil
{

    public static Shell getActiveShell()
    {
        return PlatformUI.getWorkbench().getDisplay().getActiveShell();
    }

}
