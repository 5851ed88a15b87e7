/*
 * Carries the URL to redirect to after logout, set once and read back unchanged.
 */
package com.elverel.api.webclient.viewmodels;

public class LogoutViewModel {
    private final String m_redirectUrl;

    public LogoutViewModel(String redirectUrl) {
        this.m_redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return this.m_redirectUrl;
    }
}
