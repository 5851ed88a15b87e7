package com.elverel.api.rest.exceptions;

import com.elverel.api.rest.util.RestApiErrorResponseCode;

/**
 * User not found REST exception. 
 * Is thrown when a user is referenced by a LUID that cannot be resolved.
 */
public class UserNotFoundRestException extends RestException {
	
	/**
	 * Keeps the LUID that could not be resolved so a handler can report it.
	 */
	private String m_luid;

	public UserNotFoundRestException(String luid, Throwable cause) {
		// The message comes from the cause; the detail key stays fixed to the user-not-found
		// detail.
		super(RestApiErrorResponseCode.USER_NOT_FOUND,
				"errors.resource_not_found.summary", 
				"errors.resource_not_found.detail.user",
				cause);		
		m_luid = luid;
	}

	public String getLuid() {
		return m_luid;
	}
}
