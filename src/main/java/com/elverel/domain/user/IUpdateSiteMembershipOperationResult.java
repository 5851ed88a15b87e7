package com.elverel.domain.user;

import java.util.List;

/**
 * What changing a system user's membership did on one site: the site and the UserActionResultCode
 * values of what happened there.
 */
public interface IUpdateSiteMembershipOperationResult
{
    int getSiteId();

    /**
     * The codes for this site only. Each site touched gets its own result.
     */
    List<Integer> getResultCodes();
}
