/*
 * Gathers the server values the web client may show before sign-in. Only the guest flag is read
 * from the unauthenticated settings object, live on each call. Language and locale come from the
 * LocalizationInfo passed in, and the domain family is turned into its display name on each call.
 * The remaining values are returned exactly as the caller supplied them.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.core.util.DomainFamily;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.admin.IServerSettingsUnauthenticated;

/**
 * View model for returning attributes of the server.
 * 
 */
public class ServerSettingsUnauthenticatedViewModel {
	/**
	 * Used only by isGuestEnabled; every other getter reads a separate constructor argument.
	 */
	private final IServerSettingsUnauthenticated m_serverSettings;
	private final AuthViewModel m_authenticationType;
	private final String m_product;
	private final CustomizationViewModel m_customization;
	private final DomainFamily m_domainFamily;
	private final String m_licenseExpirationDate;
	private final LocalizationInfo m_localizationInfo;
	private final PreloginCustomizationViewModel m_preloginCustomization;
	
	public ServerSettingsUnauthenticatedViewModel(IServerSettingsUnauthenticated serverSettings, AuthViewModel authenticationType, String product,
			CustomizationViewModel customization, DomainFamily domainFamily, String licenseExpirationDate, LocalizationInfo localizationInfo, PreloginCustomizationViewModel preloginCustomization) {
		m_serverSettings = serverSettings;
		m_authenticationType = authenticationType;
		m_product = product;
		m_customization = customization;
		m_domainFamily = domainFamily;
		m_licenseExpirationDate = licenseExpirationDate;
		m_localizationInfo = localizationInfo;
		m_preloginCustomization = preloginCustomization;
	}
	
	/**
	 * Despite the name, this reads the language code of the LocalizationInfo passed to the
	 * constructor, not a value from the settings object; getDefaultLocale reads its locale code in
	 * the same way.
	 */
	public String getDefaultLanguage() {
		return m_localizationInfo.getLanguageCode();
	}
	
	public String getDefaultLocale() {
		return m_localizationInfo.getLocaleCode();
	}

	public AuthViewModel getAuthenticationType() {
		return m_authenticationType;
	}

	public String getProduct() {
		return m_product;
	}
	
	public boolean isGuestEnabled() {
		return m_serverSettings.getGuestEnabled();
	}

	public CustomizationViewModel getCustomization() {
		return m_customization;
	}

	/**
	 * Returns the display name string rather than the DomainFamily object, so a null domain family
	 * fails here when the getter is called, not at construction.
	 */
	public String getDomainFamily() {
		return m_domainFamily.getDisplayName();
	}

	public String getLicenseExpirationDate() {
		return m_licenseExpirationDate;
	}

	public PreloginCustomizationViewModel getPreloginCustomization() {
		return m_preloginCustomization;
	}
}
