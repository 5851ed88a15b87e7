package com.elverel.core.util;

/**
 * A short message with a longer text of details (e.g. the outcome of a batch and its failed rows).
 */
public class MessageWithDetails
{
    private final String m_message;
    private final String m_details;

    /**
     * Nothing is checked; either value may be null.
     */
    public MessageWithDetails(String message, String details)
    {
        m_message = message;
        m_details = details;
    }

    public String getMessage()
    {
        return m_message;
    }

    public String getDetails()
    {
        return m_details;
    }
}
