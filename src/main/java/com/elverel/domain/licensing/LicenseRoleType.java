package com.elverel.domain.licensing;

/** The licence roles a user can hold; the id is ILicensingRole.LicensingRoleId's value. */
public enum LicenseRoleType
{
    /**
     * These ids are compared with stored role ids, so an existing constant keeps its id.
     */
    UNLICENSED(0),
    VIEWER(1),
    INTERACTOR(2),
    GUEST(3);

    private final int m_licensingRoleId;

    LicenseRoleType(int licensingRoleId)
    {
        m_licensingRoleId = licensingRoleId;
    }

    public int getLicensingRoleId()
    {
        return m_licensingRoleId;
    }

    /** @return the role with that id, or null */
    public static LicenseRoleType fromLicensingRoleId(int licensingRoleId)
    {
        // A linear scan over the four roles. An unknown id gives null, not UNLICENSED, so callers
        // must check for null.
        for (LicenseRoleType type : values())
        {
            if (type.m_licensingRoleId == licensingRoleId)
            {
                return type;
            }
        }
        return null;
    }
}
