/*
 * Lists the versions that ClientXmlApiMethod uses for addedIn and droppedIn, each pairing a name
 * string with a double key; undefined carries null and 0.0.
 */
package com.elverel.api.clientxml;

public enum ApiVersion {
	undefined(null,		0.0),
	V026("0.26",		0.26),
	V028("0.28",		0.28),
	V029("0.29",		0.29),
	V030("0.3",			0.3),
	V031("0.31",		0.31),
	V032("0.32",			0.32);

	private String m_name;
	private double m_key;

	ApiVersion(String name, double key) {
		this.m_name = name;
		this.m_key = key;
	}

	public String getName() {
		return this.m_name;
	}

	public double getKey() {
		return this.m_key;
	}
}
