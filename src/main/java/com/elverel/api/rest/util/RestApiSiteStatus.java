/*
 * Maps the REST API's site status names to ISite.Status values. A static map, filled from values()
 * and keyed by the lowercased display name, lets fromString match names regardless of case.
 */
package com.elverel.api.rest.util;

import com.google.common.collect.Maps;
import com.elverel.domain.site.ISite;

import java.util.Map;

public enum RestApiSiteStatus {

    Active(ISite.Status.active, "Active"),
    Suspended(ISite.Status.suspended, "Suspended");

    private ISite.Status m_status;
    private String m_name;

    private static final Map<String, RestApiSiteStatus> STRING_TO_ENUM = Maps
            .newHashMap();

    static {
        for (RestApiSiteStatus siteStatus : values()) {
            // Keys come from toString(), which is the display name: "Active" is stored as
            // "active".
            STRING_TO_ENUM.put(siteStatus.toString().toLowerCase(), siteStatus);
        }
    }

    /**
     * Constructor
     * 
     * @param status
     * @param name
     */
    RestApiSiteStatus(ISite.Status status, String name) {
        m_status = status;
        m_name = name;
    }

    public ISite.Status getStatus() {
        return m_status;
    }

    @Override
    public String toString() {
        return m_name;
    }

    public static RestApiSiteStatus fromString(String siteStatus) {
        // An unknown name returns null, and a null argument throws from toLowerCase.
        return STRING_TO_ENUM.get(siteStatus.toLowerCase());
    }
}
