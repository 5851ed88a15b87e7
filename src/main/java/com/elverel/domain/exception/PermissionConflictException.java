/*
 * Reports an allow/deny clash and carries the grantee and capability involved, so handlers can
 * name the conflicting entry.
 */
package com.elverel.domain.exception;

import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Thrown when one grantee would be both allowed and denied the same capability on a resource.
 */
public class PermissionConflictException extends com.elverel.domain.exceptions.DomainException
{
    private int m_granteeId;
    private IPermission.GranteeType m_granteeType;
    private ICapability.Cap m_capability;

    /**
     * Leaves the grantee details at their defaults: the id is 0 and the type and capability are
     * null. Readers must handle these values when this constructor was used.
     */
    public PermissionConflictException(IErrorCode errorCode, String message)
    {
        super(errorCode, message);
    }

    /**
     * Records the grantee id, the grantee type and the clashing capability beside the error code
     * and message.
     */
    public PermissionConflictException(IErrorCode errorCode, String message, int granteeId,
                                       IPermission.GranteeType granteeType, ICapability.Cap capability)
    {
        super(errorCode, message);
        m_granteeId = granteeId;
        m_granteeType = granteeType;
        m_capability = capability;
    }

    public int getGranteeId()
    {
        return m_granteeId;
    }

    public IPermission.GranteeType getGranteeType()
    {
        return m_granteeType;
    }

    public ICapability.Cap getCapability()
    {
        return m_capability;
    }
}
