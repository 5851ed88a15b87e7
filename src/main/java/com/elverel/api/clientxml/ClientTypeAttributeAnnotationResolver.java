/*
 * Fills controller parameters marked with ClientTypeParam with a ClientType taken from the
 * request. A non-empty client_type request parameter wins outright. Otherwise the ":mobile"
 * parameter and the User-Agent header are checked in order: mobile, then tabcmd, then desktop.
 * Anything unrecognised falls back to DESKTOP.
 */
package com.elverel.api.clientxml;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class ClientTypeAttributeAnnotationResolver implements HandlerMethodArgumentResolver {

	/**
	 * Each pattern is wrapped in .* and used with matches(), so it tests whether the text is
	 * contained anywhere, e.g. any agent containing AppleWebKit counts as mobile.
	 */
	private static final Pattern[] MOBILE_PATTERNS = new Pattern[] { Pattern.compile(".*iPad.*"),
		Pattern.compile(".*Android.*"), Pattern.compile(".*AppleWebKit.*"), Pattern.compile(".*Mobile.*") };
	
	/**
	 * Needs "Tableau" followed by at least one character that is not a slash, so "Tableau Desktop"
	 * matches but "Tableau/8" and an agent ending in "Tableau" do not.
	 */
	private static final Pattern DESKTOP_PATTERN = Pattern.compile(".*Tableau[^\\/].*");
	private static final Pattern TABCMD_PATTERN = Pattern.compile(".*Tabcmd.*");

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		Class<?> parameterClazz = parameter.getParameterType();
		// The check passes for ClientType and for its supertypes such as Object or Enum; any other
		// annotated parameter type fails here at request time.
		if (!parameterClazz.isAssignableFrom(ClientType.class)) {
			throw new IllegalArgumentException("Annotation @ClientTypeParam must only be used to annotate ClientType parameter");
		}

		HttpServletRequest httpRequest = (HttpServletRequest) webRequest.getNativeRequest();
		String clientTypeParam = httpRequest.getParameter("client_type");
		// An empty client_type falls through to header detection, while any non-empty unknown
		// value becomes DESKTOP through fromString.
		if (clientTypeParam != null && !clientTypeParam.isEmpty()) {
			return ClientType.fromString(clientTypeParam);
		}
		String userAgent = httpRequest.getHeader("User-Agent");
		// Mobile is tested before tabcmd, so an agent containing both "Mobile" and "Tabcmd"
		// resolves to MOBILE.
		if (isMobile(httpRequest, userAgent)) {
			return ClientType.MOBILE;
		} else if (isTabCmd(userAgent)) {
			return ClientType.TABCMD;
		} else if (isDesktop(userAgent)) {
			return ClientType.DESKTOP;
		}
		// unrecognized clients are treated as desktop
		return ClientType.DESKTOP;
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Only the annotation is checked here; the parameter type is checked later in
		// resolveArgument.
		return parameter.hasParameterAnnotation(ClientTypeParam.class);
	}

	private boolean isMobile(HttpServletRequest request, String userAgent) {
		// ":mobile=true" forces MOBILE even when the User-Agent header is absent.
		if (checkBooleanRequestParameter(request, ":mobile")) {
			return true;
		}
		if (userAgent == null) {
			return false;
		}
		for (Pattern pattern : MOBILE_PATTERNS) {
			if (pattern.matcher(userAgent).matches()) {
				return true;
			}
		}
		return false;
	}

	private boolean isDesktop(String userAgent) {
		if (userAgent == null) {
			return false;
		}
		return DESKTOP_PATTERN.matcher(userAgent).matches();
	}
	
	private boolean isTabCmd(String userAgent) {
		if (userAgent == null) {
			return false;
		}
		return TABCMD_PATTERN.matcher(userAgent).matches();
	}

	private boolean checkBooleanRequestParameter(HttpServletRequest request, String parameterName) {
		String parameter = request.getParameter(parameterName);
		// parseBoolean accepts only "true" in any letter case, so "1" or "yes" count as false.
		if (parameter != null && Boolean.parseBoolean(parameter)) {
			return true;
		}
		return false;
	}
}
