package com.elverel.api.webclient.viewmodels;

/**
 * View model for returning server settings
 */
public class ServerSettingsViewModel {
    /**
     * Wrapper whose only purpose is to nest the settings under a "serverSettings" key.
     */
    public ServerSettingsInfoViewModel serverSettings;
    public ServerSettingsViewModel(ServerSettingsInfoViewModel serverSettings) {
        this.serverSettings = serverSettings;
    }
}
