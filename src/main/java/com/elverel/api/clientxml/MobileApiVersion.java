package com.elverel.api.clientxml;

/**
 * An enumeration of the mobile API versions
 */
public enum MobileApiVersion
{
    V1_0(1, 0),
    V2_0(2, 0),
    // Sentinel value to indicate the version is not assigned
    UNASSIGNED(0, 0);

    private int m_major;
    private int m_minor;

    private MobileApiVersion(int major, int minor)
    {
        m_major = major;
        m_minor = minor;
    }

    public String getVersionStr()
    {
        // For example V2_0 gives "2.0"; the minor part is never padded.
        return String.format("%d.%d", m_major, m_minor);
    }
}
