/*
 * Presents a site's SAML configuration: most getters forward to the wrapped configuration on each
 * call, while the attribute mapping is wrapped once at construction and the log download endpoint
 * is a fixed constant.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.site.ISiteSAMLConfiguration;

/**
 * View model to represent SAML configuration settings.
 */
public class SiteSAMLConfigurationViewModel {

    /**
     * Package-visible and identical for every instance; getDownloadLogEndpoint returns it without
     * consulting the configuration.
     */
    static final String DOWNLOAD_LOG_ENDPOINT = "siteSAMLLog";

    private final ISiteSAMLConfiguration m_configuration;

    private SiteSAMLAttributeMappingViewModel m_siteSamlAttributeMapping;

    public SiteSAMLConfigurationViewModel(ISiteSAMLConfiguration configuration) {
        this.m_configuration = configuration;
        // Wrapping happens once here, so getSiteSAMLAttributeMapping keeps returning this same
        // view model even if the configuration later hands out a different mapping object.
        this.m_siteSamlAttributeMapping = new SiteSAMLAttributeMappingViewModel(configuration.getAttributeMapping());
    }

    public String getServiceProviderEntityId() {
        return m_configuration.getServiceProviderEntityId();
    }

    public boolean isEnabled() {
        return m_configuration.isEnabled();
    }

    public String getAcsUrl() {
        return m_configuration.getAcsUrl();
    }

    public String getTestLoginUrl() {
        return m_configuration.getTestLoginUrl();
    }

    public String getCertificateUrl() {
        return m_configuration.getCertificateUrl();
    }

    public String getIdentityProviderEntityId() {
        return m_configuration.getIdentityProviderEntityId();
    }

    public String getDownloadLogEndpoint() {
        return DOWNLOAD_LOG_ENDPOINT;
    }

    public String getSsoServiceURL(){
        return m_configuration.getSsoServiceURL();
    }

    public Boolean getIsSingleLogoutSupported() { return m_configuration.isSingleLogoutSupported(); }

    public SiteSAMLAttributeMappingViewModel getSiteSAMLAttributeMapping() { return m_siteSamlAttributeMapping; }

}
