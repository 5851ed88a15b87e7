package com.elverel.domain.user;

import java.util.List;

/**
 * What an operation on a site user did: the user and the UserActionResultCode values of what
 * happened to it.
 */
public interface IUserOperationResult
{
    IUser getUser();

    /**
     * UserActionResultCode.value numbers, e.g. 3 for USER_ADDED_TO_SITE.
     */
    List<Integer> getResultCodes();
}
