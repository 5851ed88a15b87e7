/*
 * Reports a refresh-token count, boxing the primitive long to a Long for the getter.
 */
package com.elverel.api.webclient.viewmodels;

public class RefreshTokenCountViewModel
{   
    private Long m_count;

    public RefreshTokenCountViewModel(long count) {
        m_count = count;
    }

    public Long getRefreshTokenCount() {
        return m_count;
    }
}
