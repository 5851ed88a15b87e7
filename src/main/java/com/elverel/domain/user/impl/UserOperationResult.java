/*
 * Pairs a user with the numeric values of the result codes from one operation on it. The
 * single-code constructor wraps its code in a one-element list and hands it to the list
 * constructor, which copies each code's value into the list that getResultCodes returns.
 */
package com.elverel.domain.user.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.UserActionResultCode;

/**
 * A site user and what an operation did to it.
 */
public class UserOperationResult implements IUserOperationResult
{
    private final IUser m_user;
    /**
     * Holds the int value of each code in the order given; repeated codes are kept.
     */
    private final List<Integer> m_resultCodes = new ArrayList<>();

    public UserOperationResult(IUser user, UserActionResultCode code)
    {
        this(user, Collections.singletonList(code));
    }

    public UserOperationResult(IUser user, List<UserActionResultCode> codes)
    {
        m_user = user;
        codes.forEach(code -> m_resultCodes.add(code.value));
    }

    @Override
    public IUser getUser()
    {
        return m_user;
    }

    @Override
    public List<Integer> getResultCodes()
    {
        return m_resultCodes;
    }
}
