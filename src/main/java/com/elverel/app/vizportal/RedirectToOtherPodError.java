package com.elverel.app.vizportal;

/**
 * An error which instructs the client to redirect to another pod's vizportal.
 */
public class RedirectToOtherPodError extends com.elverel.api.webclient.remoting.Error {
	/** The destination pod's url. */
	private String m_destinationPodUrl;

	public String getDestinationPodUrl() {
		return m_destinationPodUrl;
	}

	/**
	 * The destination URL is stored unchecked and may be null.
	 */
	public RedirectToOtherPodError(int code, String message, String destinationPodUrl) {
		super(code, message);
		this.m_destinationPodUrl = destinationPodUrl;
	}
}
