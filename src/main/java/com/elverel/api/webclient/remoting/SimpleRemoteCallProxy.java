/*
 * Invokes one exposed method on its bean by reflection. Each call asks the stored providers for
 * the arguments in parameter order, invokes the method, and wraps the return value with the
 * method's writer in a success response. Exceptions thrown by the target come out wrapped in
 * InvocationTargetException, which RemoteCallHandler unwraps and maps to error responses.
 */
package com.elverel.api.webclient.remoting;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectWriter;

class                           SimpleRemoteCallProxy 
implements IRemoteCallProxy 
{   
    final Object                m_target;
    final IParameterProvider [] m_providers;
    final Method                m_method;
    /**
     * Null for void methods; the success response then writes an empty object.
     */
    final ObjectWriter          m_objectWriter;
    private final Log           m_logger                = LogFactory.getLog(this.getClass());
    
    SimpleRemoteCallProxy(
        Object                  target, 
        Method                  method, 
        IParameterProvider []   providers, 
        ObjectWriter            objectWriter)
    {
        m_target            = target;
        m_method            = method;
        m_providers         = providers;
        m_objectWriter      = objectWriter;
    }
    
    @Override
    public IRemoteCallResponse invoke(ICallContext callContext)
        throws IllegalAccessException, 
            IllegalArgumentException,
            InvocationTargetException
    {
        return invokeInternal(m_target, prepareArgs(callContext));
    }
    
    /**
     * Provider i fills argument i; the array has one entry per parameter because the builder made
     * one provider for each.
     */
    Object [] prepareArgs(ICallContext callContext) 
    {
        int                     len                     = m_providers.length;
        Object []               params                  = new Object[len];
        
        for(int ndx = 0 ; ndx != len ; ndx++)
        {
            IParameterProvider
                                provider                = m_providers[ndx];
            params[ndx]                                 = provider.getParameter(callContext);
        }
        return params;
    }
    
    IRemoteCallResponse invokeInternal(Object target, Object [] args)
        throws IllegalAccessException, 
            IllegalArgumentException,
            InvocationTargetException
    {
        m_logger.info("WebClient API: Calling " + m_method.getName());
        // Void methods return null here; the result is not inspected, only passed on together with
        // the writer.
        Object                  result                  = m_method.invoke(target, args);
        return new SuccessResponseTemplate(result, m_objectWriter);
    }
}
