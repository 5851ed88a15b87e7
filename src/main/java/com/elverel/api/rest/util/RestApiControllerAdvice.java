/*
 * Handles requests whose HTTP method the matched route does not support. Spring sends a
 * HttpRequestMethodNotSupportedException here and sets the status to 405. The handler logs the
 * exception, then returns a TsResponse error body with a localized summary and detail in the
 * request's language.
 */
package com.elverel.api.rest.util;

import com.elverel.api.rest.impl.ViewModelObjectFactory;
import com.elverel.api.rest.viewmodels.TsResponse;
import com.elverel.api.shared.LanguageCodeParam;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
public class RestApiControllerAdvice
{
  private final Log m_logger = LogFactory.getLog(getClass());

  private final LocalizedStrings m_localizedStrings;

  @Autowired
  public RestApiControllerAdvice(LocalizedStrings localizedStrings)
  {
    m_localizedStrings = localizedStrings;
  }

  @ResponseBody
  @ResponseStatus(HttpStatus.METHOD_NOT_ALLOWED)
  @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
  public TsResponse handleMethodNotFoundException(HttpRequestMethodNotSupportedException exc, @LanguageCodeParam LanguageCode languageCode, HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    // Logged at error level with the class name and message prefixed, for example
    // "HttpRequestMethodNotSupportedException: ...", along with the stack trace.
    m_logger.error(new StringBuilder(exc.getClass().getName()).append(": ").append(exc.getMessage()).toString(), exc);

    String summary = m_localizedStrings.get("errors.method_not_allowed.summary", languageCode);
    // The rejected method name, for example "PATCH", is passed as an argument to the localized
    // detail text.
    String detail = m_localizedStrings.get("errors.method_not_allowed.detail", languageCode, exc.getMethod());
    // The returned body is written through @ResponseBody together with the METHOD_NOT_ALLOWED
    // code; the request and response arguments are not used.
    return ViewModelObjectFactory.createErrorResponse(RestApiErrorResponseCode.METHOD_NOT_ALLOWED, summary, detail);
  }
}
