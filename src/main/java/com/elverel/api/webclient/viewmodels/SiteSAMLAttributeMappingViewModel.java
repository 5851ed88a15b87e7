/*
 * Exposes a site's SAML attribute mapping through getters that each forward to the wrapped mapping
 * object on every call, so nothing is copied or cached and later changes to that object show
 * through.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.site.ISiteSAMLAttributeMapping;

/**
 * View model to represent SAML settings assertion mappings.
 */
public class SiteSAMLAttributeMappingViewModel {

    private ISiteSAMLAttributeMapping m_siteSAMLAttributeMapping;

    public SiteSAMLAttributeMappingViewModel(ISiteSAMLAttributeMapping mapping) {
        m_siteSAMLAttributeMapping = mapping;
    }

    public String getEmailMapping() {
        return m_siteSAMLAttributeMapping.getEmailMapping();
    }

    public String getFirstNameMapping() {
        return m_siteSAMLAttributeMapping.getFirstNameMapping();
    }

    public String getLastNameMapping() {
        return m_siteSAMLAttributeMapping.getLastNameMapping();
    }

    public String getFullNameMapping() {
        return m_siteSAMLAttributeMapping.getFullNameMapping();
    }

    /**
     * The flag comes back as a primitive boolean, while the other getters return the mapping's
     * strings unchanged.
     */
    public boolean getUseFullName() {
        return m_siteSAMLAttributeMapping.getUseFullName();
    }

}
