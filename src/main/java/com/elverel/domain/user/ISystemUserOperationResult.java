package com.elverel.domain.user;

import java.util.List;

/**
 * What an operation on a system user did: the system user and the UserActionResultCode values of
 * what happened to it.
 */
public interface ISystemUserOperationResult
{
    ISystemUser getSystemUser();

    /**
     * These are integer codes, not enum values, and one operation may give several.
     */
    List<Integer> getResultCodes();
}
