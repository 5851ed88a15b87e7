/*
 * Presents server settings by reading them from the IServerSettings object on every call rather
 * than copying them. It adds two values supplied by the caller: whether guest access may be shown
 * at all, and an optional Active Directory sync frequency. Both of those getters are NON_NULL, so
 * Jackson leaves out a property whose value is null.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.admin.IServerSettings;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * View model for returning the settings of the server.
 * 
 */
public class ServerSettingsInfoViewModel {
	
	private final IServerSettings m_serverSettings;
	private final ScheduleFrequencyModel m_activeDirectoryScheduleFrequency;
	private final boolean m_isGuestAllowed;
	
	public ServerSettingsInfoViewModel(IServerSettings serverSettings, boolean isGuestAllowed, ScheduleFrequencyModel adScheduleFrequency) {
		m_serverSettings = serverSettings;
		m_isGuestAllowed = isGuestAllowed;
		m_activeDirectoryScheduleFrequency = adScheduleFrequency;
	}

	public boolean isEmbeddedCredentialsEnabled() {
		return m_serverSettings.isEmbeddedCredentialsEnabled();
	}

	public boolean isSchedulingEnabled() {
		return m_serverSettings.isSchedulingEnabled();
	}

	public boolean isSavedPasswordsEnabled() {
		return m_serverSettings.isSavedPasswordsEnabled();
	}
	
	public boolean isSavedAccessTokensEnabled() {
		return m_serverSettings.isSavedAccessTokensEnabled();
	}
	
	/**
	 * The result is a boxed Boolean so it can be null. When guest access is not allowed the
	 * property is absent from the output whatever the setting says; when it is allowed, the
	 * setting's true or false is returned.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public Boolean isGuestEnabled() {
		return m_isGuestAllowed ? m_serverSettings.isGuestEnabled() : null;
	}

	public String getDefaultStartPage() {
		return m_serverSettings.getDefaultStartPage();
	}
	
	public String getDefaultLanguage() {
		return m_serverSettings.getDefaultLanguage();
	}
	
	public String getDefaultLocale() {
		return m_serverSettings.getDefaultLocale();
	}
	
	public boolean isScheduledActiveDirectorySyncEnabled() {
		return m_serverSettings.isScheduledActiveDirectorySyncEnabled();
	}
	
	public boolean isRefreshTokenEnabled() {
		return m_serverSettings.isRefreshTokenEnabled();
	}

	/**
	 * Returned exactly as passed to the constructor; when that value is null the property is left
	 * out.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	public ScheduleFrequencyModel getActiveDirectorySyncScheduleFrequency() {
		return m_activeDirectoryScheduleFrequency;
	}
}
