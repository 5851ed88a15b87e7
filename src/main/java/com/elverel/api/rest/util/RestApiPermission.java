package com.elverel.api.rest.util;

import com.elverel.api.rest.IPermissionService;

/**
 * One capability a grantee is allowed or denied, as the permission responses show it.
 */
public class RestApiPermission
{
    private final IPermissionService.RestApiCapability m_capability;
    private final boolean m_allowed;

    public RestApiPermission(IPermissionService.RestApiCapability capability, boolean allowed)
    {
        m_capability = capability;
        m_allowed = allowed;
    }

    /** @return the REST API's capability name, e.g. "Read" */
    public String getCapability()
    {
        // A null capability is not checked at construction and throws NullPointerException only
        // here, when the name is read.
        return m_capability.toString();
    }

    /** @return "Allow" or "Deny" */
    public String getMode()
    {
        return m_allowed ? "Allow" : "Deny";
    }
}
