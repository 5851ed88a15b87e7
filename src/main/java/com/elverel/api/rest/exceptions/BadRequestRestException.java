/*
 * Signals a malformed request: every constructor fixes the summary key to the bad-request one and
 * forwards to RestException, letting callers choose the message, response code, detail key, cause
 * and detail parameters.
 */
package com.elverel.api.rest.exceptions;

import com.elverel.api.rest.util.RestApiErrorResponseCode;

public class BadRequestRestException extends RestException {
	
	public BadRequestRestException(String message) {
		// The message-only form defaults to the BAD_REQUEST code and the general detail key, and
		// the fixed-arity super call stores an empty params array.
		super(message,
				RestApiErrorResponseCode.BAD_REQUEST,
				"errors.bad_request.summary", 
				"errors.bad_request.detail.general");		
	}

	public BadRequestRestException(String message, RestApiErrorResponseCode errorCode, String detailKey){
		super(message, errorCode, "errors.bad_request.summary", detailKey);
	}
	
	public BadRequestRestException(String message, RestApiErrorResponseCode errorCode, String detailKey, Object... params){
		super(message, errorCode, "errors.bad_request.summary", detailKey, params);
	}

	public BadRequestRestException(RestApiErrorResponseCode errorCode, String detailKey, Throwable cause){
		super(errorCode, "errors.bad_request.summary", detailKey, cause);
	}

	public BadRequestRestException(RestApiErrorResponseCode errorCode, String detailKey, Throwable cause, Object... params){
		super(errorCode, "errors.bad_request.summary", detailKey, cause, params);
	}

}
