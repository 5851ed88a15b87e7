package com.elverel.api.webclient.viewmodels;

/**
 * A view model for a pair of user and group ids.
 */
public class UserGroupMapViewModel {

    /**
     * Both ids are strings, matching how other view models expose numeric ids.
     */
    public final String userId;
    public final String groupId;

    public UserGroupMapViewModel(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }
}
