/*
 * Reports a clash with existing resource state, defaulting the summary key to the conflict one
 * while callers supply the code, detail key and an optional cause and detail parameters.
 */
package com.elverel.api.rest.exceptions;

import com.elverel.api.rest.util.RestApiErrorResponseCode;

public class ResourceConflictRestException extends RestException {

	/**
	 * This form has no message and no cause, and the varargs super call stores an empty params
	 * array.
	 */
	public ResourceConflictRestException(RestApiErrorResponseCode errorResponseCode, String detailKey) {
		super(errorResponseCode, "errors.resource_conflict.summary", detailKey);
	}
	
	/**
	 * This is the only overload taking its own summary key; if no params follow the cause, an
	 * empty array is stored.
	 */
	public ResourceConflictRestException(RestApiErrorResponseCode errorResponseCode, String errorSummaryKey, String errorDetailKey,
			Throwable cause, Object... params) {
		super(errorResponseCode, errorSummaryKey, errorDetailKey, cause, params);
	}

	public ResourceConflictRestException(RestApiErrorResponseCode errorResponseCode, String detailKey, Object... params) {
		super(errorResponseCode, "errors.resource_conflict.summary", detailKey, params);
	}
	
	public ResourceConflictRestException(RestApiErrorResponseCode errorResponseCode, String detailKey, Throwable cause) {
		super(errorResponseCode, "errors.resource_conflict.summary", detailKey, cause);
	}

	public ResourceConflictRestException(RestApiErrorResponseCode errorResponseCode, String detailKey, Throwable cause, Object... params) {
		super(errorResponseCode, "errors.resource_conflict.summary", detailKey, cause, params);
	}
}
