/*
 * Serves a remoted web-client API call that returns explicit permissions for a set of typed
 * resources, choosing between two ways of building that result from the caller's server version.
 * getExplicitPermissions takes the request context, the authenticated user and a required
 * "authorizables" payload, and passes all three unchanged to one of two helpers. The comparison
 * against the custom-permissions feature version decides which helper runs. The class holds no
 * fields, so each call depends only on its arguments and on the user's reported server version.
 * The two helpers get the same inputs and return the same view model type, so callers cannot tell
 * from the result type which path produced it.
 */
package com.elverel.api.webclient.impl;
import com.google.common.collect.BiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.PermissionsHelper;
import com.elverel.api.webclient.viewmodels.AuthorizableGranteePermissionViewModel;
import com.elverel.api.webclient.viewmodels.CapabilityViewModel;
import com.elverel.api.webclient.viewmodels.DatabaseConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.DatasourceConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.ExplicitPermissionsResultViewModel;
import com.elverel.api.webclient.viewmodels.FileConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.GroupViewModel;
import com.elverel.api.webclient.viewmodels.IdNameViewModel;
import com.elverel.api.webclient.viewmodels.LimitedWorkbookViewModel;
import com.elverel.api.webclient.viewmodels.ProjectNameViewModel;
import com.elverel.api.webclient.viewmodels.SourceAuthorizableViewModel;
import com.elverel.api.webclient.viewmodels.TableauServerConnectionDetailViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.api.webclient.viewmodels.WebdataConnectionDetailViewModel;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.util.WebDataConnectorHelper;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.ILimitedWorkbook;
import com.elverel.domain.content.IProjectName;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceName;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Web client API methods.
 */
@WebClientApiMethodCollection
public class WebClientAppService {

    /**
     * Returns the permissions that apply to the given resource type and collection of resources.
     */
    @RemotedMethod
    public ExplicitPermissionsResultViewModel getExplicitPermissions(IRequestContext requestContext, IAuthenticatedUser user,
            @PayloadParameter(value = "authorizables", required = true) TypedIdsViewModel authorizables) {
        // The branch depends only on user.getServerVersion() compared with the custom-permissions
        // feature constant: when the constant reports that it comes after the user's server
        // version, that server predates the feature and gets the result built without permission
        // templates.
        if (ProductVersion.FEATURES_CHANGES_FOR_CUSTOM_PERMISSIONS.after(user.getServerVersion())) {
            // The helper's result is returned as is, with no further filtering or merging in this
            // method.
            return getExplicitPermissionsNoTemplates(requestContext, user, authorizables);
        }
        else {
            // Any server version that the feature constant is not after takes this template-aware
            // path, so a change to the constant or to the comparison moves users between the two
            // result builders.
            return getExplicitPermissionsWithTemplates(requestContext, user, authorizables);
        }
    }
}
