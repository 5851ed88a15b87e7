package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.IUser;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A simple and immutable view model that describes a user's
 * membership to a single site on his account.
 */
public class SiteRoleViewModel {

    private final String m_siteId;
    private final String m_siteRole;

    /**
     * Built from a user record: the numeric site id becomes a string and the role becomes its
     * string identifier.
     */
    public SiteRoleViewModel(
            IUser user) {
        m_siteId = Integer.toString(user.getSiteId());
        m_siteRole = user.getSiteRole().getStrIdentifier();
    }

    /**
     * Used by Jackson to read the same two properties back from JSON, so the property names must
     * match the getters.
     */
    @JsonCreator
    public SiteRoleViewModel(
            @JsonProperty("siteId") String siteId,
            @JsonProperty("siteRole") String siteRole) {
        m_siteId = siteId;
        m_siteRole = siteRole;
    }

    public String getSiteId() {
        return m_siteId;
    }

    public String getSiteRole() {
        return m_siteRole;
    }

}
