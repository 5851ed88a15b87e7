/*
 * Pairs a system user with the result codes of one operation, storing each UserActionResultCode as
 * its int value field in the order given.
 */
package com.elverel.domain.user.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserOperationResult;
import com.elverel.domain.user.UserActionResultCode;

/**
 * A system user and what an operation did to it.
 */
public class SystemUserOperationResult implements ISystemUserOperationResult
{
    private final ISystemUser m_systemUser;
    /**
     * getResultCodes returns this list itself, so every caller shares and sees the same mutable
     * instance.
     */
    private final List<Integer> m_resultCodes = new ArrayList<>();

    public SystemUserOperationResult(ISystemUser systemUser, UserActionResultCode code)
    {
        // Wraps the single code in a one-element list so both constructors share the same
        // conversion loop.
        this(systemUser, Collections.singletonList(code));
    }

    public SystemUserOperationResult(ISystemUser systemUser, List<UserActionResultCode> codes)
    {
        m_systemUser = systemUser;
        codes.forEach(code -> m_resultCodes.add(code.value));
    }

    @Override
    public ISystemUser getSystemUser()
    {
        return m_systemUser;
    }

    @Override
    public List<Integer> getResultCodes()
    {
        return m_resultCodes;
    }
}
