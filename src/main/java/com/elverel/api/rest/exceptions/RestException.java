/*
 * Carries what a REST error response is built from: an error response code, message keys for a
 * summary and a detail, and parameters for the detail text, on top of an optional message or
 * cause. Subclasses choose the summary key for their error category and forward to one of these
 * constructors. Constructors without a params argument store an empty array. It extends
 * RuntimeException, so throwers need no throws clause.
 */
package com.elverel.api.rest.exceptions;

import com.elverel.api.rest.util.RestApiErrorResponseCode;

/**
 * Base REST exception.
 */
public class RestException extends RuntimeException {

	private RestApiErrorResponseCode m_responseCode;
	private String m_summaryKey;
	private String m_detailKey;
	/**
	 * The varargs constructors keep the caller's array itself, and getParams returns that same
	 * array.
	 */
	private Object[] m_params;

	/**
	 * Constructor.
	 */
	public RestException(String message, RestApiErrorResponseCode responseCode, String errorSummaryKey, String errorDetailKey) {
		super(message);
		this.m_responseCode = responseCode;
		this.m_summaryKey = errorSummaryKey;
		this.m_detailKey = errorDetailKey;
		// An empty array rather than null, so code reading getParams gets zero parameters.
		this.m_params = new String[0];
	}
	
	public RestException(RestApiErrorResponseCode responseCode, String errorSummaryKey, String errorDetailKey, Throwable cause) {
		// With only a cause, Throwable derives the message from cause.toString(), or null when the
		// cause is null.
		super(cause);
		this.m_responseCode = responseCode;
		this.m_summaryKey = errorSummaryKey;
		this.m_detailKey = errorDetailKey;
		this.m_params = new String[0];
	}

	public RestException(RestApiErrorResponseCode responseCode, String errorSummaryKey, String errorDetailKey, Object... params) {
		// This form sets neither a message nor a cause.
		super();
		this.m_responseCode = responseCode;
		this.m_summaryKey = errorSummaryKey;
		this.m_detailKey = errorDetailKey;
		this.m_params = params;
	}
	
	public RestException(String message, RestApiErrorResponseCode responseCode, String errorSummaryKey, String errorDetailKey, Object... params) {
		super(message);
		this.m_responseCode = responseCode;
		this.m_summaryKey = errorSummaryKey;
		this.m_detailKey = errorDetailKey;
		this.m_params = params;
	}
	
	public RestException(RestApiErrorResponseCode responseCode, String errorSummaryKey, String errorDetailKey, Throwable cause, Object... params) {
		super(cause);
		this.m_responseCode = responseCode;
		this.m_summaryKey = errorSummaryKey;
		this.m_detailKey = errorDetailKey;
		this.m_params = params;
	}

	public RestApiErrorResponseCode getErrorResponseCode() {
		return m_responseCode;
	}

	public String getSummaryKey() {
		return m_summaryKey;
	}
	
	public String getDetailKey() {
		return m_detailKey;
	}

	public Object[] getParams() {
		return m_params;
	}

}
