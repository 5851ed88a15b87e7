package com.elverel.domain.content;

/**
 * What checking a datasource file before publishing found: whether it can be published, whether it
 * needs an extract or credentials, and the key of a warning to show, if any.
 */
public class DatasourcePrecheckResultData
{
    /**
     * All fields are final, so a result never changes once built.
     */
    private final boolean m_publishable;
    private final boolean m_extractRequired;
    private final boolean m_credentialsRequired;
    /**
     * Null when there is no warning to show.
     */
    private final String m_warningMessageDetails;

    /**
     * Three booleans in a row: swapping publishable, extractRequired and credentialsRequired still
     * compiles, so keep this order.
     */
    public DatasourcePrecheckResultData(boolean publishable, boolean extractRequired, boolean credentialsRequired,
                                        String warningMessageDetails)
    {
        m_publishable = publishable;
        m_extractRequired = extractRequired;
        m_credentialsRequired = credentialsRequired;
        m_warningMessageDetails = warningMessageDetails;
    }

    public boolean isPublishable()
    {
        return m_publishable;
    }

    public boolean isExtractRequired()
    {
        return m_extractRequired;
    }

    public boolean isCredentialsRequired()
    {
        return m_credentialsRequired;
    }

    /** @return the localization key of the warning, or null when there is none */
    public String getWarningMessageDetails()
    {
        return m_warningMessageDetails;
    }
}
