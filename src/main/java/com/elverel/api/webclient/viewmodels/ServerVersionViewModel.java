/*
 * Keeps the build and bitness strings exactly as given and wraps the external version string in an
 * ExternalVersionViewModel. That wrapper is created once, in the constructor, so every
 * getExternalVersion call returns the same instance.
 */
package com.elverel.api.webclient.viewmodels;

/**
 * Encapsulates the server version.
 * 
 *
 */
public class ServerVersionViewModel {

	ExternalVersionViewModel m_externalVersion;
	String m_build;
	String m_bitness;

	public ServerVersionViewModel(String externalVersion, String build, String bitness) {
		m_externalVersion = new ExternalVersionViewModel(externalVersion);
		this.m_build = build;
		this.m_bitness = bitness;
	}
	
	public ExternalVersionViewModel getExternalVersion() {
		return m_externalVersion;
	}

	public String getBuild() {
		return m_build;
	}
	
	public String getBitness() {
		return m_bitness;
	}
}
