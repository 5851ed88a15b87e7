package com.elverel.api.webclient.remoting;

/**
 * Parameter parser based on context
 */
interface IParameterProvider
{
    /**
     * Get the parameter.
     *
     * @param callContext The context of current call
     */
    Object getParameter(ICallContext callContext);
}
