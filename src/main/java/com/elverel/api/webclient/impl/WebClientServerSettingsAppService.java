/*
 * Exposes the web client's remoted calls for reading and changing server settings.
 * getServerSettings combines the admin service's settings, the license's guest permission and the
 * Active Directory sync schedule into one view model. When no schedule exists, it uses the proxy's
 * default frequency instead. The update methods check the setting name and then hand the value to
 * the matching writer: the frequency updater, the boolean updater, the internationalization
 * service or the global setting service. The remaining calls run the Active Directory group sync
 * on demand, or reset all settings and the sync schedule. Every field is an injected, final
 * collaborator, so the service keeps no changing state between calls.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.IServerSettingUpdater;
import com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel;
import com.elverel.api.webclient.viewmodels.ScheduleFrequencyModel;
import com.elverel.api.webclient.viewmodels.ServerSettingsInfoViewModel;
import com.elverel.api.webclient.viewmodels.ServerSettingsViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.GlobalSetting.Setting;
import com.elverel.core.configuration.GlobalSetting.Type;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.domain.admin.IAdminService;
import com.elverel.domain.admin.IServerSettings;
import com.elverel.domain.backgroundjobs.ActiveDirectorySyncScheduleProxy;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.IScheduleFrequency;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.user.IAuthenticatedUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Web client app service for server admin related tasks
 */
@WebClientApiMethodCollection
public class WebClientServerSettingsAppService {
    
    /**
     * Used only by runActiveDirectoryGroupsSyncTask, to log each on-demand sync request.
     */
    private static final Log LOGGER = LogFactory.getLog(WebClientServerSettingsAppService.class);
    private final ActiveDirectorySyncScheduleProxy m_activeDirectorySyncScheduleProxy;
    /**
     * Plays two roles: it supplies the setting names that updateScheduleFrequencyServerSetting
     * accepts, and it applies the frequency change itself.
     */
    private final ActiveDirectorySyncFrequencyUpdater m_activeDirectorySyncFrequencyUpdater;
    /**
     * Receives boolean settings with the name unchanged, so any check on the setting name happens
     * inside this updater, not in this class.
     */
    private final IServerSettingUpdater<Boolean> m_booleanSettingsUpdater;
    private final IAdminService m_adminService;
    private final IServerLicenseService m_serverLicenseService;
    /**
     * Handles settings of type LOCALE and LANGUAGE, which are not written through the global
     * setting service.
     */
    private final IInternationalizationService  m_i18nService;
    private final IGlobalSettingService m_globalSettingService;
    private final ISchedulingService m_schedulingService;
    private final ActiveDirectorySyncEnabler m_activeDirectorySyncEnabler;
    
    /**
     * Spring supplies every collaborator through this constructor; each is stored once and never
     * reassigned.
     */
    @Autowired
    public WebClientServerSettingsAppService(final ActiveDirectorySyncScheduleProxy activeDirectorySyncScheduleProxy,
            final ActiveDirectorySyncFrequencyUpdater activeDirectorySyncFrequencyUpdater,
            final IServerSettingUpdater<Boolean> webClientBooleanSettingUpdater, final IAdminService adminService,
            final IServerLicenseService serverLicenseService, final ConfigurationSupportService configurationSupportService,
            final IInternationalizationService i18nService, final IGlobalSettingService globalSettingService,
            final ISchedulingService schedulingService, final ActiveDirectorySyncEnabler activeDirectorySyncEnabler) {
        m_activeDirectorySyncScheduleProxy = activeDirectorySyncScheduleProxy;
        m_activeDirectorySyncFrequencyUpdater = activeDirectorySyncFrequencyUpdater;        
        m_booleanSettingsUpdater = webClientBooleanSettingUpdater;
        m_adminService = adminService;
        m_serverLicenseService = serverLicenseService;
        m_i18nService = i18nService;
        m_globalSettingService = globalSettingService;
        m_schedulingService = schedulingService;
        m_activeDirectorySyncEnabler = activeDirectorySyncEnabler;
    }
    
    /**
     * @param user the requesting user
     * @return the settings info view model
     */
    @RemotedMethod
    public ServerSettingsViewModel getServerSettings(final IAuthenticatedUser user) {
        final IServerSettings serverSettings = m_adminService.getServerSettings(user);
        boolean isGuestAllowed = m_serverLicenseService.allowsGuest();
        final ServerSettingsInfoViewModel settingViewModel;
        
        // Returns null while no Active Directory sync schedule has been created yet, which is why
        // the else branch is needed.
        final ISchedule activeDirectorySyncSchedule = m_activeDirectorySyncScheduleProxy.getSchedule();
        ScheduleFrequencyModel frequencyModel = null;
        if (activeDirectorySyncSchedule != null) {
            frequencyModel = new ScheduleFrequencyModel(new ScheduleDetailsViewModel(activeDirectorySyncSchedule),
                                                        WebClientAppUtils.toScheduleTypeName(activeDirectorySyncSchedule.getScheduleType()));
        } else {                
            // Built from raw values rather than from an ISchedule, so the days of the week and the
            // day of the month are turned into names here, the same way a real schedule would show
            // them. The client therefore always gets a frequency model.
            final IScheduleFrequency defaultFrequency = ActiveDirectorySyncScheduleProxy.defaultFrequency();
            frequencyModel = new ScheduleFrequencyModel(new ScheduleDetailsViewModel(
                    defaultFrequency.getStartTime(),
                    defaultFrequency.getEndTime(),
                    defaultFrequency.getMinutes(),                        
                    WebClientAppUtils.toDayOfWeekNames(defaultFrequency.getDaysOfWeek()),
                    WebClientAppUtils.toDayOfMonthName(defaultFrequency.getDayOfMonth())), 
                    WebClientAppUtils.toScheduleTypeName(defaultFrequency.getType()));
        }
        // The guest flag comes from the license, not from the stored settings, so the client can
        // see whether guest access is possible at all.
        settingViewModel = new ServerSettingsInfoViewModel(serverSettings, isGuestAllowed, frequencyModel);
        return new ServerSettingsViewModel(settingViewModel);        
    }
    
    /**
     * update schedule frequency server setting
     * @param user user
     * @param name setting name
     * @param frequency model
     */
    @RemotedMethod
    public void updateScheduleFrequencyServerSetting(final IAuthenticatedUser user,
                @PayloadParameter(value = "setting", required = true) final String name, 
                @PayloadParameter(value = "value", required = true) final ScheduleFrequencyModel frequency) {
        // An unknown name is rejected with NotFoundException before the payload is looked at, so a
        // bad name fails even when the frequency is valid.
        if (!m_activeDirectorySyncFrequencyUpdater.getValidSettingNames().contains(name)) {
                throw new NotFoundException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE,
                                            "Invalid name:" + name);
        }
        
        // startTime is the only schedule detail checked here; a missing start time is reported as
        // MISSING_CONFIGURATION and the updater is never called.
        if (frequency.getScheduleDetails().startTime == null) {
            throw new InvalidParameterException(VizportalErrorCode.MISSING_CONFIGURATION,
                    "startTime in schedule details cannot be null");
        }
        m_activeDirectorySyncFrequencyUpdater.updateServerSetting(user, name, frequency);        
    }
    
    /**
     * update boolean setting
     * @param user user
     * @param name setting name
     * @param value setting value
     */
    @RemotedMethod
    public void updateBooleanServerSetting(final IAuthenticatedUser user,
                @PayloadParameter(value = "setting", required = true) final String name, 
                @PayloadParameter(value = "value", required = true) final Boolean value) {        
        // Passes name and value straight through; which names are valid, and what happens with a
        // bad one, is up to the boolean updater.
        m_booleanSettingsUpdater.updateServerSetting(user, name, value);  
    }
    
    /**
     * update string setting
     * @param user user
     * @param name setting name
     * @param value setting value
     */
    @RemotedMethod
    public void updateStringServerSetting(final IAuthenticatedUser user,
                @PayloadParameter(value = "setting", required = true) final String name, 
                @PayloadParameter(value = "value", required = true) final String value) {

        // Returns null for names that do not map to a ServerSetting, and that case is turned into
        // NotFoundException below.
        final ServerSetting serverSetting = ServerSetting.fromString(name);
        if (serverSetting == null) {
            throw new NotFoundException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "Unknown setting:" + name);
        }

        // The type of the backing global setting decides both whether the update is allowed and
        // which service writes it.
        final Setting globalSetting = serverSetting.getGlobalSetting();
        // boolean settings are not supported here
        if (globalSetting.type == Type.BOOLEAN) {
            // Boolean-typed settings are rejected here even when the name is valid; callers must
            // use updateBooleanServerSetting for them.
            throw new NotFoundException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "Invalid type for setting:"
                    + name);
        }
        try {
            // LOCALE and LANGUAGE values go to the internationalization service; every other
            // non-boolean type is stored as a plain string.
            if (globalSetting.type == Type.LOCALE) {
                m_i18nService.setDefaultLocale(user, value);
            } else if (globalSetting.type == Type.LANGUAGE) {
                m_i18nService.setDefaultLanguage(user, value);
            } else {
                m_globalSettingService.setString(user, globalSetting, value);
            }
        } catch (MissingConfigurationException e) {
            // A MissingConfigurationException from any of the three writes is turned into an
            // InvalidParameterException carrying the name. For example, a failed update of setting
            // "x" reports "Setting x could not be updated: " followed by the original message.
            throw new InvalidParameterException(
                    VizportalErrorCode.MISSING_CONFIGURATION,
                    String.format("Setting %s could not be updated: %s", name, e.getMessage()));
        }        
    }
    
    /**
     * run ad sync schedule
     * @param user the requesting user
     */
    @RemotedMethod 
    public void runActiveDirectoryGroupsSyncTask(final IAuthenticatedUser user) {
        LOGGER.info("Triggering on demand sync for all Active directory groups setup for scheduled sync");
        // Creates the default schedule and its task on first use, so an on-demand sync works even
        // if the schedule was never set up. The schedule's name is what runSchedule needs.
        final ISchedule schedule = m_activeDirectorySyncScheduleProxy.createDefaultScheduleAndTaskIfNotExists(user);
        m_schedulingService.runSchedule(user, schedule.getName());
    }
    
    /**
     * reset server settings to default value and hide or show the guest setting
     * @param user the requesting user
     */
    @RemotedMethod
    public void resetServerSettings(final IAuthenticatedUser user) {
        // reset to default
        m_globalSettingService.resetToDefault(user);
        
        // hide the guest setting if the license doesn't allow guest
        boolean isGuestAllowed = m_serverLicenseService.allowsGuest();
        // Runs after resetToDefault, so the guest setting's visibility follows the current
        // license: hidden when guests are not allowed, shown when they are.
        m_globalSettingService.setHidden(user, GlobalSetting.Setting.ENABLE_GUEST, !isGuestAllowed);
        
        // reset ad sync schedule
        m_activeDirectorySyncScheduleProxy.reset(user);
    }
}
