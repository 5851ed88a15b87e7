/*
 * Carries a site's editable settings between JSON and code: Jackson builds an instance through the
 * annotated constructor from the request body, and each getter returns its value exactly as given.
 * Every field is final, so changing a setting means building a new instance. The two quota values
 * are boxed and may be null, unlike the enabled flags beside them.
 */
package com.elverel.api.webclient.viewmodels;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An immutable view model object that represents the user-editable settings for a site.
 */
public final class SiteSettingsViewModel {

    private final String m_urlName;
    private final String m_name;

    private final boolean m_storageQuotaEnabled;
    /**
     * The byte quota is a nullable Long paired with its own enabled flag; the constructor neither
     * requires a value when the flag is true nor clears it when false.
     */
    private final Long m_storageQuotaBytes;

    private final boolean m_siteAdminsCanAddUsers;
    private final boolean m_userQuotaEnabled;
    /**
     * Same pairing for the user quota: a nullable Integer beside a boolean flag, with no
     * cross-check between the two.
     */
    private final Integer m_userQuota;

    private final boolean m_metricsEnabled;
    private final boolean m_authoringEnabled;
    private final boolean m_sheetImageEnabled;
    private final boolean m_versionHistoryEnabled;

    /**
     * Jackson maps each JSON property name to a parameter, so the key urlName feeds urlNamespace;
     * a property absent from the JSON gives false for the boolean flags and null for the boxed
     * quotas.
     */
    @JsonCreator
    public SiteSettingsViewModel(@JsonProperty("urlName") String urlNamespace,
                    @JsonProperty("name") String name,
                    @JsonProperty("storageQuotaEnabled") boolean storageQuotaEnabled,
                    @JsonProperty("storageQuotaBytes") Long storageQuotaBytes,
                    @JsonProperty("siteAdminsCanAddUsers") boolean siteAdminsCanAddUsers,
                    @JsonProperty("userQuotaEnabled") boolean userQuotaEnabled,
                    @JsonProperty("userQuota") Integer userQuota,
                    @JsonProperty("metricsEnabled") boolean metricsEnabled,
                    @JsonProperty("authoringEnabled") boolean authoringEnabled,
                    @JsonProperty("sheetImageEnabled") boolean sheetImageEnabled,
                    @JsonProperty("versionHistoryEnabled") boolean versionHistoryEnabled) {
        m_urlName = urlNamespace;
        m_name = name;
        m_storageQuotaEnabled = storageQuotaEnabled;
        m_storageQuotaBytes = storageQuotaBytes;
        m_siteAdminsCanAddUsers = siteAdminsCanAddUsers;
        m_userQuotaEnabled = userQuotaEnabled;
        m_userQuota = userQuota;
        m_metricsEnabled = metricsEnabled;
        m_authoringEnabled = authoringEnabled;
        m_sheetImageEnabled = sheetImageEnabled;
        m_versionHistoryEnabled = versionHistoryEnabled;
    }

    public String getUrlName() {
        return m_urlName;
    }

    public String getName() {
        return m_name;
    }

    public boolean isStorageQuotaEnabled() {
        return m_storageQuotaEnabled;
    }

    public Long getStorageQuotaBytes() {
        return m_storageQuotaBytes;
    }

    public boolean isSiteAdminsCanAddUsers() {
        return m_siteAdminsCanAddUsers;
    }

    public boolean isUserQuotaEnabled() {
        return m_userQuotaEnabled;
    }

    public Integer getUserQuota() {
        return m_userQuota;
    }

    public boolean isMetricsEnabled() {
        return m_metricsEnabled;
    }

    public boolean isAuthoringEnabled() {
        return m_authoringEnabled;
    }

    public boolean isSheetImageEnabled() {
        return m_sheetImageEnabled;
    }

    public boolean isVersionHistoryEnabled() {
        return m_versionHistoryEnabled;
    }

}
