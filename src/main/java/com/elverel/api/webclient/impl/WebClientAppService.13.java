/*
 * Serves the web client's remotely callable requests: locale and language lists, server settings
 * for callers who are not signed in, connection credential updates and checks, background job
 * lookup, search index rebuilds and tag values for filters. Each method hands its parameters to a
 * service field and wraps the result in a view model. Long-running work is scheduled rather than
 * awaited, so those methods return an ActionIdViewModel built from the scheduled job, and
 * getActionInfo looks a job up again by its actionId. getFieldValues picks a helper by field name
 * and resource type and falls back to an empty list for any other pair.
 */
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

    @RemotedMethod
    public LocaleListViewModel getLocales(IAuthenticatedUser user) {
        // The user parameter is never read, so every caller gets the same map, which goes to the
        // view model unchanged.
        final Map<String, String> localesMap = m_tabLocalesAndLanguagesService.getAllLocales();

        return new LocaleListViewModel(localesMap);
    }

    @RemotedMethod
    public LanguageListViewModel getLanguages(IAuthenticatedUser user) {
        // As in getLocales, the user is ignored and the service's map is wrapped as it comes.
        final Map<String, String> languagesMap = m_tabLocalesAndLanguagesService.getAllLanguages();

        return new LanguageListViewModel(languagesMap);
    }

    @RemotedMethod
    public ServerSettingsUnauthenticatedViewModel getServerSettingsUnauthenticated(IRequestContext context) {
        // Takes only a request context, not an authenticated user, so only the two configuration
        // flags, the fixed false third argument and the two customization helpers feed the
        // response.
        return new ServerSettingsUnauthenticatedViewModel(
            m_sassConfigurationService.isProductDomainRestrictionEnabled(),
            m_sassConfigurationService.isAutoUserServerProvisioningFeatureEnabled(),
            false,
            getCustomizationViewModel(),
            getPreloginCustomizationViewModel()
        );
    }


    @RemotedMethod
    public CommonUserOAuthCredentialViewModel getCommonUserOAuthCredential(IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> idsOfConnectionsToUpdate) {
        // The whole id list goes to the connection service in one call, and whatever credential id
        // it returns is wrapped without further checks.
        return new CommonUserOAuthCredentialViewModel(
                m_connectionActionService.getCommonOAuthCredentialId(user, idsOfConnectionsToUpdate));
    }

    @RemotedMethod
    public ActionIdViewModel updateConnectionsOAuth(IAuthenticatedUser user,
        @PayloadParameter(value = "ids", required = true) List<String> idsOfConnectionsToUpdate,
        @PayloadParameter(value = "keychainEntryId", required = false) String keychainCredentialId){
        // The job is only scheduled here, so the response carries the job rather than the update's
        // outcome. keychainCredentialId is optional and may be null, and the final false is passed
        // as a fixed flag.
        final IAsyncJob asyncJob = m_connectionActionService.scheduleUpdateUnifiedDatasourceConnections(
                user,
                idsOfConnectionsToUpdate,
                keychainCredentialId,
                false);

        return new ActionIdViewModel(asyncJob);
    }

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
        // This is the same service method as in updateConnectionsOAuth, with a wider argument
        // list. Each optional field may arrive as null, including shouldEmbedAuth, which is a
        // boxed Boolean so it can be absent. The three trailing flags are fixed at true, true,
        // false for this entry point.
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
        // Unlike the update methods, this call runs synchronously and its boolean goes straight
        // into the response. It takes the same optional overrides as updateConnections, but for
        // one connection id.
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
        // Returns nothing, so the client learns of success only through the absence of an error.
        m_connectionActionService.clearAllSavedPasswords(user);
    }

    @RemotedMethod
    public ActionInfoListViewModel getActionInfo(IAuthenticatedUser user,
            @PayloadParameter(value = "actionId", required = false) String actionId,
            @PayloadParameter(value = "actionType", required = false) String actionType) {
        // actionType is accepted but never read, and actionId may be null because it is optional.
        // The lookup is done through a method that takes the user, and whatever it returns, found
        // or not, goes to the helper as is.
        IAsyncJob asyncJob = m_asyncJobService.getJobIfAccessibleByUser(user, actionId);
        return getActionInfoListViewModel(asyncJob);
    }

    @RemotedMethod
    public ActionIdViewModel rebuildSearchIndex(IAuthenticatedUser user) {
        // Like the connection updates, this returns the scheduled job's identity rather than
        // waiting for the rebuild to finish.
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

        // A switch on a String compares with equals, and a null fieldName would throw
        // NullPointerException before any case is tried. Only "tag.name" is handled.
        switch(fieldName) {
        case "tag.name":
            // The inner switch has no default, so an unmatched type leaves both switches. For
            // example, field "tag.name" with resourceType "flow" reaches the empty result below.
            switch (resourceType) {
            case "workbook":
                return getTagsForViews(user, filterParams, matchText, webClientPagingParams);
            case "datasource":
                return getTagsForDatasources(user, filterParams, matchText, webClientPagingParams);
            }
        }
        // Any field or resource type other than the matched pairs gets a count of 0, a false flag
        // and an empty list rather than an error.
        return new FieldValueListViewModel(0, false, new ArrayList<FieldValueViewModel>());
    }
}
