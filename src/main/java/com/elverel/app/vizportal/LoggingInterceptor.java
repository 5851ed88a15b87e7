/*
 * Tags each Spring MVC request with log4j mapped diagnostic context values, then logs its path
 * when it arrives and its response status when it completes.
 */
package com.elverel.app.vizportal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * A spring MVC interceptor that logs requests before and after their handling.
 */
@Component
public class LoggingInterceptor extends HandlerInterceptorAdapter {
	private final Log m_logger = LogFactory.getLog(this.getClass());

	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		// Reset the mapped diagnostic context to defaults for this request
		MDC.clear();
		// Dashes give the user, site and session keys a visible default; the request id comes from
		// the X-Request-Id header, or is also a dash when that header is absent.
		MDC.put("userName", "-");
		MDC.put("siteName", "-");
		MDC.put("wgsessionid", "-");
		MDC.put("requestId", request.getHeader("X-Request-Id") == null ? "-" : request.getHeader("X-Request-Id"));
		m_logger.info("Request received: " + request.getPathInfo());
		// Returning true lets the handler chain go on to the controller.
		return true;
	}

	public void afterCompletion(HttpServletRequest request,	HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		m_logger.info("Request completed: " + request.getPathInfo() + " with status " + response.getStatus());
		// MDC values are thread-bound, so clearing here stops this request's values reaching later
		// log lines on the same thread.
		MDC.clear();
	}
}
