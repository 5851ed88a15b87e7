/*
 * Reports a request the caller may not perform, as a RestException whose summary key defaults to
 * the forbidden one. Callers choose the response code and detail key, plus an optional message,
 * cause and detail parameters.
 */
package com.elverel.api.rest.exceptions;

import com.elverel.api.rest.util.RestApiErrorResponseCode;

public class ForbiddenRestException extends RestException {

	/**
	 * No params are passed, so this call resolves to RestException's varargs constructor, which
	 * stores an empty array and sets no message.
	 */
	public ForbiddenRestException(RestApiErrorResponseCode errorResponseCode, String detailKey) {
		super(errorResponseCode, "errors.forbidden.summary", detailKey);
	}

	public ForbiddenRestException(RestApiErrorResponseCode errorResponseCode, String detailKey, Object... params) {
		super(errorResponseCode, "errors.forbidden.summary", detailKey, params);
	}

	public ForbiddenRestException(String message, RestApiErrorResponseCode errorResponseCode, String detailKey) {
		super(message, errorResponseCode, "errors.forbidden.summary", detailKey);
	}

	public ForbiddenRestException(String message, RestApiErrorResponseCode errorResponseCode, String detailKey, Object... params) {
		super(message, errorResponseCode, "errors.forbidden.summary", detailKey, params);
	}

	/**
	 * A Throwable selects the fixed-arity RestException constructor, so params become an empty
	 * String array and the message comes from the cause.
	 */
	public ForbiddenRestException(RestApiErrorResponseCode errorResponseCode, String detailKey, Throwable cause) {
		super(errorResponseCode, "errors.forbidden.summary", detailKey, cause);
	}

	public ForbiddenRestException(RestApiErrorResponseCode errorResponseCode, String detailKey, Throwable cause, Object... params) {
		super(errorResponseCode, "errors.forbidden.summary", detailKey, cause, params);
	}

	/**
	 * This is the only overload here that lets the caller replace the forbidden summary key.
	 */
	public ForbiddenRestException(RestApiErrorResponseCode errorResponseCode, String errorSummaryKey, String errorDetailKey,
			Throwable cause, Object... params) {
		super(errorResponseCode, errorSummaryKey, errorDetailKey, cause, params);
	}

}
