/*
 * Reports the outcome on one site as a one-element list holding the numeric value of a single
 * UserActionResultCode; both fields are fixed at construction.
 */
package com.elverel.domain.user.impl;

import java.util.Collections;
import java.util.List;

import com.elverel.domain.user.IUpdateSiteMembershipOperationResult;
import com.elverel.domain.user.UserActionResultCode;

/**
 * What changing a system user's membership did on one site.
 */
public class SiteMembershipResult implements IUpdateSiteMembershipOperationResult
{
    private final int m_siteId;
    private final List<Integer> m_resultCodes;

    public SiteMembershipResult(int siteId, UserActionResultCode code)
    {
        m_siteId = siteId;
        // The list is immutable, and a null code throws NullPointerException when .value is read.
        m_resultCodes = Collections.singletonList(code.value);
    }

    @Override
    public int getSiteId()
    {
        return m_siteId;
    }

    @Override
    public List<Integer> getResultCodes()
    {
        return m_resultCodes;
    }
}
