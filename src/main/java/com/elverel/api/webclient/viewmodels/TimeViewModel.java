package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;

import java.util.Date;

/**
 * A view model for fetching machine time from the server.
 */
public class TimeViewModel {

    private final String m_formattedTime;

    /**
     * The time is formatted once at construction, so every later getTime call returns the same
     * string.
     */
    public TimeViewModel(Date date) {
        m_formattedTime = TimeFormats.ISO8601.formatDate(date);
    }

    public String getTime() {
        return m_formattedTime;
    }

}
