/*
 * Exposes a system user's id as a string, its friendly name as the display name and its name as
 * the username, reading them from the wrapped user on every call.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.ISystemUser;

/**
 * Provides a view of a {@link ISystemUser} object.
 * 
 */
public class ServerUserViewModel {

	ISystemUser m_systemUser;

	public ServerUserViewModel(ISystemUser systemUser) {
		super();
		this.m_systemUser = systemUser;
	}

	public String getId() {
		return String.valueOf(m_systemUser.getId());
	}

	public String getDisplayName() {
		return m_systemUser.getFriendlyName();
	}

	public String getUsername() {
		return m_systemUser.getName();
	}

}
