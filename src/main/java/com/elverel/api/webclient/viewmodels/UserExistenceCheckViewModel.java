/*
 * Reports a user name check, deriving existence flags from the result's scope.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.UserNameCheckResult;

public class UserExistenceCheckViewModel {

    final String m_username;
    final UserNameCheckResult m_checkResult;

    public UserExistenceCheckViewModel(String username,
            UserNameCheckResult checkResult) {
        m_username = username;
        m_checkResult = checkResult;
    }

    public String getUsername() {
        return m_username;
    }

    public String getDisplayName() {
        return m_checkResult.getDisplayName();
    }

    public boolean isExistsOnServer() {
        // True for either SERVER or SITE scope, so a user found on the site also counts as
        // existing on the server.
        return m_checkResult.getScope() == UserNameCheckResult.Scope.SERVER
                || m_checkResult.getScope() == UserNameCheckResult.Scope.SITE;
    }

    public Boolean isExistsOnSite() {
        // Returns true for SITE scope and null otherwise, never false, so callers see null where
        // the user is not on the site.
        if (m_checkResult.getScope() == UserNameCheckResult.Scope.SITE) {
            return true;
        } else {
            return null;
        }
    }
}
