/*
 * Stand-in for the base IDE's AbstractRuntimeDelegateValidator (stubs/). A validator registers
 * under the extension point com.liferay.ide.eclipse.runtimeDelegateValidators for the runtime type
 * ids it checks; LiferayTomcatRuntime.validate asks each one.
 */
package com.liferay.ide.eclipse.server.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

public abstract class AbstractRuntimeDelegateValidator
{

    public abstract IStatus validateRuntimeDelegate( RuntimeDelegate runtimeDelegate );

}
