/*
 * Reports that a requested resource does not exist, always with the resource-not-found summary
 * key. Callers choose the response code and detail key, and either a message or a cause, with
 * optional parameters that fill the detail text.
 */
package com.elverel.api.rest.exceptions;

import com.elverel.api.rest.util.RestApiErrorResponseCode;

public class ResourceNotFoundRestException extends RestException {

	public ResourceNotFoundRestException(RestApiErrorResponseCode errorResponseCode, String detailKey) {
		super(errorResponseCode, "errors.resource_not_found.summary", detailKey);
	}
	
	public ResourceNotFoundRestException(RestApiErrorResponseCode errorResponseCode, String detailKey, Object... params) {
		super(errorResponseCode, "errors.resource_not_found.summary", detailKey, params);
	}
	
	public ResourceNotFoundRestException(RestApiErrorResponseCode errorResponseCode, String detailKey, Throwable cause) {
		super(errorResponseCode, "errors.resource_not_found.summary", detailKey, cause);
	}

	public ResourceNotFoundRestException(RestApiErrorResponseCode errorResponseCode, String detailKey, Throwable cause, Object... params) {
		super(errorResponseCode, "errors.resource_not_found.summary", detailKey, cause, params);
	}

	/**
	 * The fixed-arity super call used here stores an empty String array as params.
	 */
	public ResourceNotFoundRestException(String message, RestApiErrorResponseCode errorResponseCode, String detailKey) {
		super(message, errorResponseCode, "errors.resource_not_found.summary", detailKey);
	}
	
	/**
	 * The caller's params array is handed through unchanged, so it becomes the array returned by
	 * getParams.
	 */
	public ResourceNotFoundRestException(String message, RestApiErrorResponseCode errorResponseCode, String detailKey, Object... params) {
		super(message, errorResponseCode, "errors.resource_not_found.summary", detailKey, params);
	}
}
