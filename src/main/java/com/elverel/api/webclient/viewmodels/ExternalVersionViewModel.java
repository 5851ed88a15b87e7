/*
 * Splits a version string of the form major.minor.patch into its three dot-separated parts, kept
 * as strings.
 */
package com.elverel.api.webclient.viewmodels;

public class ExternalVersionViewModel
{
    String m_major;
    String m_minor;
    String m_patch;

    public ExternalVersionViewModel(String externalVersion)
    {
        String[] versionSegments = externalVersion.trim().split("\\.");
        if (versionSegments.length != 3)
        {
            throw  new RuntimeException("external version should always be 3 segments.");
        }

        m_major = versionSegments[0];
        m_minor = versionSegments[1];
        m_patch = versionSegments[2];
    }

    public String getMajor()
    {
        return m_major;
    }

    public String getMinor()
    {
        return m_minor;
    }

    public String getPatch()
    {
        return m_patch;
    }
}
