package com.elverel.api.webclient.remoting;

import java.lang.reflect.InvocationTargetException;

/**
 * Represent remote method call.
 */
interface IRemoteCallProxy
{
    /**
     * Invoke the method.
     *
     * @param callData The parsed call data
     *
     * @return The remote call response
     *
     * @throws IllegalAccessException
     * @throws InvocationTargetException The call has failed
     */
    IRemoteCallResponse invoke(ICallContext callData)
        throws IllegalAccessException, InvocationTargetException;
}
