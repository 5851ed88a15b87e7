/*
 * Applies the guest-access server setting by forwarding a Boolean to the user management service,
 * and reports ENABLE_GUEST's name as the only setting it handles.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.util.IServerSettingUpdater;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserManagementService;

import java.util.Collection;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class UserServiceSettingUpdater implements IServerSettingUpdater<Boolean> {

    private final IUserManagementService m_userManagementService;

    @Autowired
    public UserServiceSettingUpdater(final IUserManagementService userManagementService) {
        m_userManagementService = userManagementService;
    }

    /**
     * Ignores name and relies on the caller having matched it against getValidSettingNames. The
     * call joins the caller's transaction or starts one, and any exception, checked or not, rolls
     * it back.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void updateServerSetting(final IAuthenticatedUser user, final String name, final Boolean value) {
        m_userManagementService.setGuestUserEnabled(null, user, value);
    }

    @Override
    public Collection<String> getValidSettingNames() {
        return Collections.singleton(ServerSetting.ENABLE_GUEST.getName());
    }
}
