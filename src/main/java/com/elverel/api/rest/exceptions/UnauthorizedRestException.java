/*
 * Reports a failed login or sign-in. Unlike the other REST exceptions, it sets no default summary
 * key: every constructor passes the caller's summary and detail keys to RestException unchanged.
 */
package com.elverel.api.rest.exceptions;

import com.elverel.api.rest.util.RestApiErrorResponseCode;

/**
 * Exception for unauthorized REST requests.
 */
public class UnauthorizedRestException extends RestException {

	public UnauthorizedRestException(String message, RestApiErrorResponseCode errorCode, String errorSummaryKey, String errorDetailKey) {
		super(message, errorCode, errorSummaryKey, errorDetailKey);
	}

	/**
	 * With no fourth argument, this resolves to RestException's varargs constructor, giving an
	 * empty params array and no message.
	 */
	public UnauthorizedRestException(RestApiErrorResponseCode errorCode, String errorSummaryKey, String errorDetailKey) {
		super(errorCode, errorSummaryKey, errorDetailKey);
	}

	public UnauthorizedRestException(RestApiErrorResponseCode errorCode, String errorSummaryKey, String errorDetailKey, Object... params) {
		super(errorCode, errorSummaryKey, errorDetailKey,params);
	}

	/**
	 * The Throwable argument selects the fixed-arity constructor, so params become an empty String
	 * array.
	 */
	public UnauthorizedRestException(RestApiErrorResponseCode errorCode, String errorSummaryKey, String errorDetailKey, Throwable cause) {
		super(errorCode, errorSummaryKey, errorDetailKey, cause);
	}

	public UnauthorizedRestException(RestApiErrorResponseCode errorCode, String errorSummaryKey, String errorDetailKey, Throwable cause, Object... params) {
		super(errorCode, errorSummaryKey, errorDetailKey, cause, params);
	}

}
