/*
 * Passes the call context itself as the argument for context-typed parameters.
 */
package com.elverel.api.webclient.remoting;

public 
class                           ResponseContextParameterProvider 
implements IParameterProvider
{
    @Override
    public Object getParameter(ICallContext callContext)
    {
        return callContext;
    }
}
