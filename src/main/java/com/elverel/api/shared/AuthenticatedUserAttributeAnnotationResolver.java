/*
 * Supplies the signed-in user to Spring MVC handler parameters marked with AuthenticatedUserParam.
 * It looks the user up from the request one way for handlers marked RestApiMethod and another way
 * for all others, and falls back to a bearer access token. It then enforces the annotation's
 * required and trusted-session flags. A resolved user is stored as a request attribute for later
 * resolvers, such as the language resolver, and the logging MDC gets the user and site names, or
 * "-" when no user is returned.
 */
package com.elverel.api.shared;

import com.elverel.api.rest.util.RestApiMethod;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.user.IAuthenticatedUser;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

@Component
public class AuthenticatedUserAttributeAnnotationResolver implements HandlerMethodArgumentResolver
{
    /**
     * The attribute key is prefixed with this class's name so it cannot clash with other request
     * attributes; LanguageCodeAttributeAnnotationResolver reads the user back under this key.
     */
    public static final String USER_ATTRIBUTE_NAME = AuthenticatedUserAttributeAnnotationResolver.class.getName() + ".USER";

    private final SessionCookieResolver m_sessionCookieResolver;
    private final ConfigurationSupportService m_configurationSupportService;

    @Autowired
    public
    AuthenticatedUserAttributeAnnotationResolver(
            final SessionCookieResolver sessionCookieResolver,
            ConfigurationSupportService configurationSupportService )
    {
        m_sessionCookieResolver = sessionCookieResolver;
        m_configurationSupportService = configurationSupportService;
    }

    @Override
    public boolean supportsParameter( MethodParameter parameter )
    {
        return parameter.hasParameterAnnotation( AuthenticatedUserParam.class );
    }

    @Override
    public Object resolveArgument(
            MethodParameter parameter,
            ModelAndViewContainer mavContainer,
            NativeWebRequest webRequest,
            WebDataBinderFactory binderFactory ) throws Exception
    {
        // TODO - Better way of checking generic class?
        Class<?> parameterClazz = parameter.getParameterType();
        // The declared type must be IAuthenticatedUser or a supertype such as Object; a parameter
        // typed as a subtype of IAuthenticatedUser fails this check.
        if ( !parameterClazz.isAssignableFrom( IAuthenticatedUser.class ) )
            throw new IllegalArgumentException( "Annotation @AuthenticatedUserParam must only be used to annotate IAuthenticatedUser parameter" );

        // Get param annotation
        AuthenticatedUserParam paramAnnotation = parameter.getParameterAnnotation( AuthenticatedUserParam.class );
        if ( paramAnnotation != null )
        {
            HttpServletRequest request = ( HttpServletRequest )webRequest.getNativeRequest();

            // Check for api call
            boolean apiCall = parameter.getMethodAnnotation( RestApiMethod.class ) != null;

            IAuthenticatedUser authUser = null;

            // Handlers annotated with RestApiMethod use the REST API lookup; every other handler
            // uses the regular request lookup.
            if ( apiCall )
                authUser = m_sessionCookieResolver.getAuthenticatedUserFromRestApiRequest( request );
            else
                authUser = m_sessionCookieResolver.getAuthenticatedUserFromRequest( request, true );

            // If no session was found, fall back to a bearer access token
            if (authUser == null)
            {
            	authUser = m_sessionCookieResolver.getAuthenticatedUserFromBearerAccessToken(request);
            }

            // When required is false and no user is found, no exception is thrown; the code falls
            // through to the "-" logging values and returns null.
            if ( authUser == null && paramAnnotation.required()  )
            {
                // No user could be resolved but one is required
                throw new InvalidSessionException( "No valid session found." );
            }

            if ( authUser != null )
            {
                // If trusted session, exception unless explicitly allowed or it's implicitly allowed via configuration
        		if ( !m_configurationSupportService.isTrustedTicketUnrestricted() && authUser.isTrustedSession() && !paramAnnotation.allowRestrictedTrustedAuth() )
        		    throw new InvalidSessionException( "No valid session found." );

        		MDC.put( "userName", authUser.getQualifiedName() );
        		MDC.put( "siteName", authUser.getUser().getSite().getName() );

                // Later resolvers in the same request can read the user here; the attribute is
                // absent when no user was resolved.
                request.setAttribute( AuthenticatedUserAttributeAnnotationResolver.USER_ATTRIBUTE_NAME, authUser );

                return authUser;
            }
        }

        // No authenticated user, so no user or site is stored in the logging context
        MDC.put( "userName", "-" );
        // MDC values stay bound to the thread, so resetting them stops names left over from an
        // earlier request on that thread from being logged.
        MDC.put( "siteName", "-" );

        return null;
    }
}
