package com.elverel.api.webclient.impl;

import com.google.common.collect.Lists;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.ActionInfoListViewModel;
import com.elverel.api.webclient.viewmodels.ActionInfoViewModel;
import com.elverel.api.webclient.viewmodels.CheckConnectionViewModel;
import com.elverel.api.webclient.viewmodels.CommonUserOAuthCredentialViewModel;
import com.elverel.api.webclient.viewmodels.CustomizationViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueListViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueViewModel;
import com.elverel.api.webclient.viewmodels.LanguageListViewModel;
import com.elverel.api.webclient.viewmodels.LocaleListViewModel;
import com.elverel.api.webclient.viewmodels.PreloginCustomizationViewModel;
import com.elverel.api.webclient.viewmodels.ServerSettingsUnauthenticatedViewModel;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.user.IAuthenticatedUser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@WebClientApiMethodCollection
public class WebClientAppService  {

    private static final String CUSTOM_LOGO_KEY = "wgserver.custom_logo";
    private static final String LOGO_URL_KEY = "wgserver.logo";
    private static final String LOGO_WIDTH_KEY = "wgserver.logo_width";
    private static final String LOGO_HEIGHT_KEY = "wgserver.logo_height";
    private static final String LOGO_LINK_KEY = "wgserver.masthead_logo.link";
    private static final String SITE_NAME_KEY = "wgserver.name";
    private static final String PRELOGIN_LOGO_URL_KEY = "vizportal.prelogin_notification_img.url";
    private static final String PRELOGIN_LOGO_LINK_KEY = "vizportal.prelogin_notification_img.link";
    private static final String PRELOGIN_NOTIFICATIONS_ENABLED_KEY = "wgserver.notifications.prelogin.enabled";
    private static final String TRUSTED_AUTH_RESET_PASSWORD_URL_KEY = "tsso.resetpasswordurl";

    final IUnifiedDatasourceService m_unifiedDatasourceService;
    final IWorkbookService m_workbookService;
    private final ITagService m_tagService;
    private final IApp m_app;

    private FieldValueListViewModel getTagsForViews(IAuthenticatedUser user,
            com.elverel.api.webclient.FilterParams filterParams,
            String matchText, com.elverel.api.webclient.PagingParams webClientPagingParams) {

        // Only the view path adds the recently-used filter before mapping, so workbook tag counts
        // can be narrowed by usage while datasource tag counts never are. This has to run before
        // mapFilterParams so the added filter reaches the domain params.
        addRecentlyUsedFilter(user, filterParams, IUsageService.ObjectType.views);

        final com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
        final Map<String, Integer> tagsToViewCounts = m_workbookService.getTagToViewCountMap(user, domainFilterParams);
        return getFilteredTags(user, matchText, webClientPagingParams, tagsToViewCounts);
    }

    private FieldValueListViewModel getTagsForDatasources(IAuthenticatedUser user,
            com.elverel.api.webclient.FilterParams filterParams,
            String matchText, com.elverel.api.webclient.PagingParams webClientPagingParams) {

        final com.elverel.domain.FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
        final Map<String, Integer> tagsToUnifiedDatasourceCounts =
                m_unifiedDatasourceService.getTagToUnifiedDatasourceCountMap(
                        user,
                        domainFilterParams);

        return getFilteredTags(user, matchText, webClientPagingParams, tagsToUnifiedDatasourceCounts);
    }

    /**
     * Shared by the view and datasource paths. The count map decides which tags are eligible. The
     * tag service then applies the match text and paging to that set. Each returned tag is paired
     * with its count from the map, so a tag with three matching views yields value "tag", label
     * "tag", count 3.
     */
    private FieldValueListViewModel getFilteredTags(
            IAuthenticatedUser user, String matchText,
            com.elverel.api.webclient.PagingParams webClientPagingParams,
            Map<String, Integer> tagsToItemCounts) {

        // Copies the keys into a list for the filter params, so the tag filter is built from
        // exactly the tags that have counts. An empty map gives an empty tag list.
        final List<String> tags = new ArrayList<>(tagsToItemCounts.keySet());
        final FilterParams tagFilterParams = ObjectMapper.createFilterParamsForMatchText(matchText);
        ObjectMapper.addTagsToFilterParam(tagFilterParams, tags);
        final PageOfItems<String> pageOfItems =
                m_tagService.getTags(user, tagFilterParams, ObjectMapper.mapPagingParams(webClientPagingParams));

        // The page from the tag service drives the output order and size. The map supplies only
        // the counts.
        final List<FieldValueViewModel> viewModels = Lists.newArrayList();
        for (String tag : pageOfItems.itemsInPage) {
            viewModels.add(new FieldValueViewModel(tag, tag, tagsToItemCounts.get(tag)));
        }

        // Totals and the more-items flag come from the tag service page, not from the size of the
        // count map.
        return new FieldValueListViewModel(pageOfItems.totalCount, pageOfItems.moreItems, viewModels);
    }

    @RemotedMethod
    public LocaleListViewModel getLocales(IAuthenticatedUser user) {
        final Map<String, String> localesMap = m_tabLocalesAndLanguagesService.getAllLocales();

        return new LocaleListViewModel(localesMap);
    }

    @RemotedMethod
    public LanguageListViewModel getLanguages(IAuthenticatedUser user) {
        final Map<String, String> languagesMap = m_tabLocalesAndLanguagesService.getAllLanguages();

        return new LanguageListViewModel(languagesMap);
    }

    /**
     * Takes only the request context, so it serves callers with no authenticated user. Everything
     * it returns comes from server configuration.
     */
    @RemotedMethod
    public ServerSettingsUnauthenticatedViewModel getServerSettingsUnauthenticated(IRequestContext context) {
        return new ServerSettingsUnauthenticatedViewModel(
            m_sassConfigurationService.isProductDomainRestrictionEnabled(),
            m_sassConfigurationService.isAutoUserServerProvisioningFeatureEnabled(),
            false,
            getCustomizationViewModel(),
            getPreloginCustomizationViewModel()
        );
    }

    /**
     * The logo URL, width and height are read only when the custom logo flag is set, otherwise
     * they are sent as null. The masthead link and site name are always read, whatever the flag
     * says.
     */
    private CustomizationViewModel getCustomizationViewModel() {
        boolean useCustomLogo = m_app.getBool(CUSTOM_LOGO_KEY);
        return new CustomizationViewModel(
                useCustomLogo,
                useCustomLogo ? m_app.getString(LOGO_URL_KEY) : null,
                useCustomLogo ? m_app.getInt(LOGO_WIDTH_KEY) : null,
                useCustomLogo ? m_app.getInt(LOGO_HEIGHT_KEY) : null,
                m_app.getString(LOGO_LINK_KEY),
                m_app.getString(SITE_NAME_KEY)
        );
    }

    /**
     * The prelogin image URL and link are sent only when prelogin notifications are enabled,
     * otherwise null. The reset password URL is always read.
     */
    private PreloginCustomizationViewModel getPreloginCustomizationViewModel() {
        boolean preLoginNotificationEnabled = m_app.getBool(PRELOGIN_NOTIFICATIONS_ENABLED_KEY);
        return new PreloginCustomizationViewModel(
                preLoginNotificationEnabled ? m_app.getString(PRELOGIN_LOGO_URL_KEY) : null,
                preLoginNotificationEnabled ? m_app.getString(PRELOGIN_LOGO_LINK_KEY) : null,
                m_app.getString(TRUSTED_AUTH_RESET_PASSWORD_URL_KEY)
        );
    }


    /**
     * All ids are required. The service reports the single OAuth credential id that the given
     * connections have in common.
     */
    @RemotedMethod
    public CommonUserOAuthCredentialViewModel getCommonUserOAuthCredential(IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> idsOfConnectionsToUpdate) {
        return new CommonUserOAuthCredentialViewModel(
                m_connectionActionService.getCommonOAuthCredentialId(user, idsOfConnectionsToUpdate));
    }

    /**
     * The keychain entry id is optional and is passed through unchanged, even when it is null.
     */
    @RemotedMethod
    public ActionIdViewModel updateConnectionsOAuth(IAuthenticatedUser user,
        @PayloadParameter(value = "ids", required = true) List<String> idsOfConnectionsToUpdate,
        @PayloadParameter(value = "keychainEntryId", required = false) String keychainCredentialId){
        final IAsyncJob asyncJob = m_connectionActionService.scheduleUpdateUnifiedDatasourceConnections(
                user,
                idsOfConnectionsToUpdate,
                keychainCredentialId,
                false);

        return new ActionIdViewModel(asyncJob);
    }

    /**
     * Every connection field except the ids is optional. Absent values reach the scheduler as
     * null, and the scheduled job is returned so the client can poll it through getActionInfo.
     */
    @RemotedMethod
    public ActionIdViewModel updateConnections(IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> idsOfConnectionsToUpdate,
            @PayloadParameter(value = "server", required = false) String newServerName,
            @PayloadParameter(value = "port", required = false) String newServerPort,
            @PayloadParameter(value = "username", required = false) String newUsername,
            @PayloadParameter(value = "embedPassword", required = false) Boolean shouldEmbedAuth,
            @PayloadParameter(value = "encryptedPassword", required = false) String encryptedPassword,
            @PayloadParameter(value = "encryptedPasswordKeyId", required = false) String encryptedPasswordKeyId)
    {
        final IAsyncJob asyncJob = m_connectionActionService.scheduleUpdateUnifiedDatasourceConnections(
                user,
                idsOfConnectionsToUpdate,
                newServerName,
                newServerPort,
                newUsername,
                shouldEmbedAuth,
                encryptedPassword,
                encryptedPasswordKeyId,
                true,
                true,
                false);

        return new ActionIdViewModel(asyncJob);
    }

    /**
     * Tests a single connection with the proposed values without scheduling a job. The result is a
     * plain success flag.
     */
    @RemotedMethod
    public CheckConnectionViewModel checkConnection(IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String connectionId,
            @PayloadParameter(value = "server", required = false) String newServerName,
            @PayloadParameter(value = "port", required = false) String newServerPort,
            @PayloadParameter(value = "username", required = false) String newUsername,
            @PayloadParameter(value = "embedPassword", required = false) Boolean shouldEmbedAuth,
            @PayloadParameter(value = "encryptedPassword", required = false) String encryptedPassword,
            @PayloadParameter(value = "encryptedPasswordKeyId", required = false) String encryptedPasswordKeyId)
    {
        final boolean isSuccessful = m_connectionActionService.checkConnection(
                user,
                connectionId,
                newServerName,
                newServerPort,
                newUsername,
                shouldEmbedAuth,
                encryptedPassword,
                encryptedPasswordKeyId);
        return new CheckConnectionViewModel(isSuccessful);
    }

    @RemotedMethod
    public void clearSavedPasswords(IAuthenticatedUser user) {
        m_connectionActionService.clearAllSavedPasswords(user);
    }

    @RemotedMethod
    public ActionInfoListViewModel getActionInfo(IAuthenticatedUser user,
            @PayloadParameter(value = "actionId", required = false) String actionId,
            @PayloadParameter(value = "actionType", required = false) String actionType) {
        // actionId is optional in the payload, so a null id is passed straight to the lookup.
        IAsyncJob asyncJob = m_asyncJobService.getJobIfAccessibleByUser(user, actionId);
        return getActionInfoListViewModel(asyncJob);
    }

    /**
     * A null job gives an empty list rather than an error, so an unknown id and a job the user
     * cannot access look the same to the client. A found job yields a list of exactly one entry.
     */
    private ActionInfoListViewModel getActionInfoListViewModel(IAsyncJob asyncJob) {
        if (asyncJob == null) {
            return new ActionInfoListViewModel();
        }

        ActionInfoViewModel viewModel = new ActionInfoViewModel(asyncJob);

        return new ActionInfoListViewModel(Lists.newArrayList(viewModel));
    }

    /**
     * Runs asynchronously. The returned job id can be polled through getActionInfo.
     */
    @RemotedMethod
    public ActionIdViewModel rebuildSearchIndex(IAuthenticatedUser user) {
        IAsyncJob asyncJob = m_searchAdminService.rebuildSearchIndex(user);
        return new ActionIdViewModel(asyncJob);
    }

    @RemotedMethod
    public FieldValueListViewModel getFieldValues(IRequestContext context,
            IAuthenticatedUser user,
            @PayloadParameter(value = "field", required = true) String fieldName,
            @PayloadParameter(value = "resourceType", required = true) String resourceType,
            @PayloadParameter(value = "labelMatchText", required = false) String matchText,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams webClientPagingParams,
            @PayloadParameter(value = "resourceCountFilter", required = false) com.elverel.api.webclient.FilterParams filterParams) {

        // Each pair of field and resource type maps to one tag lookup. A null fieldName or
        // resourceType makes the string switch throw a NullPointerException, so the required
        // payload flags matter here. An unknown field, or "tag.name" with an unknown resource
        // type, falls out of both switches and returns the empty result below.
        switch(fieldName) {
        case "tag.name":
            switch (resourceType) {
            case "workbook":
                return getTagsForViews(user, filterParams, matchText, webClientPagingParams);
            case "datasource":
                return getTagsForDatasources(user, filterParams, matchText, webClientPagingParams);
            }
        }
        // Empty answer for unsupported combinations: total 0, no more items, no values. Callers
        // cannot tell it apart from a query that matched nothing.
        return new FieldValueListViewModel(0, false, new ArrayList<FieldValueViewModel>());
    }


}
