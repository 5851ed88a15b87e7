/*
 * Dispatches one remote call by looking up the call context's method name in a name-to-proxy map
 * and invoking that proxy. Failures thrown by the target method arrive wrapped in
 * InvocationTargetException and are unwrapped. Authentication, login and pod-redirect exceptions
 * propagate to the caller, domain exceptions keep their own error code, and everything else
 * becomes an unexpected-error response. A separate static setup method configures the shared JSON
 * mapper that writes these responses, including whether error messages appear.
 */
package com.elverel.api.webclient.remoting;

import com.elverel.domain.exceptions.AuthenticationException;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.ser.impl.SimpleBeanPropertyFilter;
import org.codehaus.jackson.map.ser.impl.SimpleFilterProvider;

public abstract 
class                           RemoteCallHandler
{
    private static final Log    LOGGER                     = LogFactory.getLog(RemoteCallHandler.class);
    
    public static IRemoteCallResponse callMethod(
        ICallContext            callContext, 
        Map<String, IRemoteCallProxy> 
                                methodMap)
    throws LoginFailedException
    {
        try
        {
            String methodName   = callContext.getMethodName();
            IRemoteCallProxy methodCallProxy
                                = methodMap.get(methodName);
            if(methodCallProxy == null)
            {
                // An unknown name gets no separate handling: the generic catch below turns this
                // exception into an unexpected-error response that carries this message.
                throw new IllegalArgumentException("Unknown method name '" + methodName + "'");
            }
            return methodCallProxy.invoke(callContext);
        }
        catch (InvocationTargetException ex)
        {
            Throwable       cause= ex.getCause();
            // Exceptions rethrown in this block leave the method directly, because the sibling
            // catch clauses below cover only the try block.
            if(cause != null)
            {
                if(cause instanceof AuthenticationException)
                {
                    throw (AuthenticationException)cause;
                }
                else if(cause instanceof LoginFailedException)
                {
                	throw (LoginFailedException)cause;
                }
                else if(cause instanceof RedirectToOtherPodException)
                {
                    throw (RedirectToOtherPodException) cause;
                }
                LOGGER.error("Exception raised by call target: " + cause.getMessage(), cause);
                if(DomainException.class.isInstance(cause))
                {
                    // Domain exceptions send their own error code instead of the generic
                    // unexpected-error code.
                    return new ErrorResponseTemplate(((DomainException)cause).getErrorCode().getErrorCode(), cause.getMessage());
                }
                return new ErrorResponseTemplate(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED.getErrorCode(), cause.getMessage());
            }
            LOGGER.error("Exception raised by call target: " + ex.getMessage(), ex);
            return new ErrorResponseTemplate(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED.getErrorCode(), ex.getMessage());
        }
        catch (AuthenticationException e)
        {
            // Without this clause, an AuthenticationException thrown directly in the try, rather
            // than wrapped by reflection, would be turned into an error response by the generic
            // catch below.
            throw e;
        }
        catch (Exception ex)
        {
            String          message = ex.getMessage();
            // Falls back to toString so that the response names at least the exception class when
            // there is no message.
            if(message == null || message.isEmpty())
            {
                message     = ex.toString();
            }
            LOGGER.error("Failed to handle method " + callContext.getMethodName(), ex);
            return new ErrorResponseTemplate(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED.getErrorCode(), message);
        }
    }

    /**
     * Changes the shared mapper, so every later serialization is affected. NON_NULL drops null
     * properties from all output. When messages are excluded, beans bound to the ErrorInfoFilter
     * id lose their message property. setFailOnUnknownId(false) lets those beans serialize when
     * that filter is not registered.
     */
    public static void initObjectMapper(boolean includeErrorMessage)
    {
    	SimpleFilterProvider  filters   = new SimpleFilterProvider();
    	filters.setFailOnUnknownId(false);
    	RemoteCallHandlerUtil.OBJECT_MAPPER.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    	if (!includeErrorMessage) {
    	    filters.addFilter("ErrorInfoFilter", SimpleBeanPropertyFilter.serializeAllExcept("message"));
		}
        RemoteCallHandlerUtil.OBJECT_MAPPER.setFilters(filters);
    }
}
