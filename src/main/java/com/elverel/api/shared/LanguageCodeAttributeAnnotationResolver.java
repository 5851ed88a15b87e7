/*
 * Supplies a LanguageCode to handler parameters marked LanguageCodeParam by trying sources in a
 * fixed order, where the first one that yields a value wins. The order is an explicit "language"
 * request parameter, then the language of the system user behind the authenticated user in the
 * request attribute, then the client's Accept-Language locales matched against supported
 * languages. After that it uses the service's default language, and English if that lookup throws.
 */
package com.elverel.api.shared;

import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;

import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

@Component
public class LanguageCodeAttributeAnnotationResolver implements HandlerMethodArgumentResolver
{
    private final Log m_logger = LogFactory.getLog( getClass() );

    private static final String LANGUAGE_PARAM_NAME = "language";
    private final IInternationalizationService m_i18nService;
    private final IUserService m_userService;
    
    @Autowired
    public
    LanguageCodeAttributeAnnotationResolver( IInternationalizationService i18nService, IUserService userService )
    {
        m_i18nService = i18nService;
        m_userService = userService;
    }

    @Override
    public boolean supportsParameter( MethodParameter parameter )
    {
        return parameter.hasParameterAnnotation( LanguageCodeParam.class );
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
        // Only LanguageCode or a supertype of it passes this check; any other declared type is
        // rejected as a misused annotation.
        if ( !parameterClazz.isAssignableFrom( LanguageCode.class ) )
            throw new IllegalArgumentException( "Annotation @LanguageCodeParam must only be used to annotate LanguageCode parameter" );

        HttpServletRequest request = ( HttpServletRequest ) webRequest.getNativeRequest();

        // Check to see if the client explicitly asked for a language.

        String language = request.getParameter( LANGUAGE_PARAM_NAME );
        // Any non-null parameter value is wrapped as given, without checking it against supported
        // languages, and it takes priority over the user's stored language.
        if ( language != null )
            return new LanguageCode( language );
        // If they didn't, check to see if we can get it from the system user
        else
        {
            // The attribute is present only if the authenticated-user resolver already ran for
            // this request and found a user; otherwise this step is skipped.
            IAuthenticatedUser authUser = ( IAuthenticatedUser ) request.getAttribute( AuthenticatedUserAttributeAnnotationResolver.USER_ATTRIBUTE_NAME );
            if( authUser != null )
                return new LanguageCode( m_userService.getLanguageForSystemUser( authUser.getUser().getSystemUser() ) );
        }

        // If they didn't, try to resolve it off their accept-language header.
        if ( request.getHeader( "Accept-Language" ) != null )
        {
            // The header is checked first because, without one, getLocales yields the server's
            // default locale rather than a client choice. The service returns null when no listed
            // locale has a supported language, and the code then falls through to the default.
            Locale requestedLocale = m_i18nService.getPreferredLocaleWithSupportedLanguage( Collections.list( request.getLocales() ) );
            if ( requestedLocale != null )
                return new LanguageCode( requestedLocale );
        }

        // Or from the default
        try
        {
            // Any exception from the default-language lookup is caught, logged without its stack
            // trace, and replaced by English.
            return m_i18nService.getDefaultLanguage();
        }
        catch ( Exception e )
        {
            // Fall back to English.
            m_logger.error( "Failed to retrieve the default language from the database. Defaulting to english." );
            return new LanguageCode( Locale.ENGLISH );
        }
    }
}
