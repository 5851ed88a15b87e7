package com.elverel.api.webclient.impl;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.api.webclient.remoting.HttpRemoteCallHandler;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.util.PermissionsHelper;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.AuthorizableGranteePermissionViewModel;
import com.elverel.api.webclient.viewmodels.CapabilityViewModel;
import com.elverel.api.webclient.viewmodels.FieldValueListViewModel;
import com.elverel.api.webclient.viewmodels.IdsViewModel;
import com.elverel.api.webclient.viewmodels.LicensingInfoViewModel;
import com.elverel.api.webclient.viewmodels.TabadminResponseViewModel;
import com.elverel.api.webclient.viewmodels.TagListViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdViewModel;
import com.elverel.api.webclient.viewmodels.TypedIdsViewModel;
import com.elverel.api.webclient.viewmodels.WorkerProcessInfoListViewModel;
import com.elverel.api.webclient.viewmodels.WorkerProcessInfoViewModel;
import com.elverel.api.webclient.viewmodels.WorkerProcessStatusViewModel;
import com.elverel.api.webclient.viewmodels.ZipLogFileInfoViewModel;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.IApp;
import com.elverel.core.tabadmin.ExitCode;
import com.elverel.core.util.HttpService;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.FilterParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermission;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ILicenseInfo;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * RPC Service, for use by the web client.
 */
@WebClientApiMethodCollection
public class WebClientAppService {
    final Log m_logger = LogFactory.getLog(getClass());

    final IAuthorizationService m_authorizationService;
    final IUnifiedDatasourceService m_unifiedDatasourceService;
    final IWorkbookService m_workbookService;
    private final RemoteIP m_remoteIP;
    private final HttpService m_httpService;
    private final IApp m_app;
    private static JoinPoint.StaticPart ajc$tjp_77;
    private static JoinPoint.StaticPart ajc$tjp_78;
    private static JoinPoint.StaticPart ajc$tjp_79;
    private static JoinPoint.StaticPart ajc$tjp_80;
    private static JoinPoint.StaticPart ajc$tjp_81;
    private static JoinPoint.StaticPart ajc$tjp_82;
    private static JoinPoint.StaticPart ajc$tjp_83;
    private static JoinPoint.StaticPart ajc$tjp_84;
    private static JoinPoint.StaticPart ajc$tjp_85;
    private static JoinPoint.StaticPart ajc$tjp_86;

    //////////////////////////////// Common/Shared Private APIs /////////////

    private List<AuthorizableGranteePermissionViewModel> generatePermissionModelsForEffectivePermissions(
        PermissionsHelper.WebClientResourceType authorizableType,
        BiMap<Integer, Integer> clientIdsToResourceIds,
        IEffectivePermissionsMatrix resourceIdToUserIdToCapabilityIdToPermission) {
        final Map<Integer, TypedIdViewModel> userIdToGrantee = Maps.newHashMap();
        final Map<Integer, TypedIdViewModel> resourceIdToAuthorizable = Maps.newHashMap();
        final List<AuthorizableGranteePermissionViewModel> permissionViewModels = Lists.newArrayList();
        for (final Integer userId : resourceIdToUserIdToCapabilityIdToPermission.getUserIds()) {
            for (final Integer resourceId : resourceIdToUserIdToCapabilityIdToPermission.getResourceIds()) {
                // The map is keyed by client id, and the lookup here uses a resource id. For data
                // sources these two ids differ. When no entry is found, clientResourceId is null,
                // and the toString call in the authorizable cache below throws.
                final Integer clientResourceId = clientIdsToResourceIds.get(resourceId);
                final List<CapabilityViewModel> capabilities = Lists.newArrayList();
                for (final Integer capabilityId: resourceIdToUserIdToCapabilityIdToPermission.getCapabilityIds()) {
                        final IEffectivePermission effectivePermission = resourceIdToUserIdToCapabilityIdToPermission.getEffectivePermission(userId, resourceId, capabilityId);
                        // The capability is looked up from the authorization service once for
                        // every cell, so the number of calls is users × resources × capabilities.
                        final ICapability.Cap cap = m_authorizationService.getCapability(capabilityId).getCap();
                        final String permissionValue = PermissionsHelper.getPermissionValue(effectivePermission.getPermissionReason()).toString();
                        final String permissionReason = PermissionsHelper.PERMISSION_REASON_MAPPING.get(effectivePermission.getPermissionReason());
                        capabilities.add(new CapabilityViewModel(cap, permissionValue, permissionReason));
                }

                // Grantee and authorizable view models are cached by id, so every permission model
                // for the same user, or the same resource, shares one instance.
                if (userIdToGrantee.get(userId) == null) {
                    userIdToGrantee.put(userId, new TypedIdViewModel(PermissionsHelper.getGranteeTypeString(IPermission.GranteeType.User), userId.toString()));
                }

                if (resourceIdToAuthorizable.get(clientResourceId) == null) {
                    resourceIdToAuthorizable.put(clientResourceId, new TypedIdViewModel(PermissionsHelper.getAuthorizableTypeString(authorizableType.toString()), clientResourceId.toString()));
                }

                final TypedIdViewModel grantee = userIdToGrantee.get(userId);
                final TypedIdViewModel authorizable = resourceIdToAuthorizable.get(clientResourceId);
                permissionViewModels.add(new AuthorizableGranteePermissionViewModel(authorizable, grantee, capabilities));
            }
        }
        return permissionViewModels;
    }

    //////////////////////////////// Web Client APIs //////////////////////

    @RemotedMethod
    public IdsViewModel getActionableObjects(
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter("authorizables") TypedIdsViewModel authorizableViewModels) {
        // Each remoted method runs its real body inside the performance measurement aspect,
        // through a closure that holds this, the arguments and the join point. Failures are first
        // reported to the aspect and then rethrown. The outer catch passes checked throwables
        // through rethrow$, which also covers methods that declare no exceptions.
        try {
            // The method body runs inside the performance measurement aspect through its closure.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_77, this, this, authenticatedUser, authorizableViewModels);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = authorizableViewModels;
                closureArgs[3] = joinPoint;
                return (IdsViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure155(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Maps client ids to internal resource ids. Only data sources use the unified-to-published
     * mapping from the data source service. Every other type maps each id to itself.
     * ImmutableBiMap.Builder.build throws if the list contains the same id twice, so duplicate ids
     * fail here rather than being merged. An empty list gives an empty map.
     */
    private BiMap<Integer, Integer> getClientIdsToResourceIds(IResource.Type resourceType, List<Integer> resourceIds) {
        if (resourceType == IResource.Type.DATASOURCE) {
            return m_unifiedDatasourceService.getUnifiedDatasourceIdToPublishedDatasourceIdMap(resourceIds);
        } else {
            final ImmutableBiMap.Builder<Integer, Integer> biMap = new ImmutableBiMap.Builder<Integer, Integer>();
            for (Integer resourceId : resourceIds) {
                biMap.put(resourceId, resourceId);
            }
            return biMap.build();
        }
    }

    /**
     * This works the same way as the IResource.Type overload, but it takes a web client resource
     * type. Only types that are IResource types can resolve to DATASOURCE, and all the others get
     * the identity map, which also throws on duplicate ids.
     */
    private BiMap<Integer, Integer> getClientIdsToResourceIds(PermissionsHelper.WebClientResourceType authType, List<Integer> resourceIds) {
        if (authType.isIResourceType() && PermissionsHelper.getIResourceType(authType.toString()) == IResource.Type.DATASOURCE) {
            return m_unifiedDatasourceService.getUnifiedDatasourceIdToPublishedDatasourceIdMap(resourceIds);
        } else {
            final ImmutableBiMap.Builder<Integer, Integer> biMap = new ImmutableBiMap.Builder<Integer, Integer>();
            for (Integer resourceId : resourceIds) {
                biMap.put(resourceId, resourceId);
            }
            return biMap.build();
        }
    }

    @RemotedMethod
    public ActionIdViewModel assignPermissionsToContents(
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value = "authorizables", required=true) TypedIdsViewModel payload) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_78, this, this, authenticatedUser, payload);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = payload;
                closureArgs[3] = joinPoint;
                return (ActionIdViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure157(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public WorkerProcessInfoListViewModel getServerInfo(IAuthenticatedUser authenticatedUser) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_79, this, this, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[3];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = joinPoint;
                return (WorkerProcessInfoListViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure159(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public LicensingInfoViewModel getLicensingInfo(IAuthenticatedUser authenticatedUser) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_80, this, this, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[3];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = joinPoint;
                return (LicensingInfoViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure161(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Checks are made in order. The trial flag comes first, then a non-empty serial, then the
     * fulfillment id. String.matches has to match the whole string, so only a fulfillment id
     * exactly equal to "LOCAL_TRIAL_FID" counts as a trial, and the "^" anchor adds nothing. If
     * none of these apply, the result is an empty string. A null serial or fulfillment id throws.
     */
    private String getSerial(ILicenseInfo licenseInfo) {
        if (licenseInfo.isTrial()){
            return "trial";
        }
        else if (!licenseInfo.getSerial().isEmpty())
        {
            return licenseInfo.getSerial();
        }
        else if (!licenseInfo.getFulfillmentID().isEmpty() && licenseInfo.getFulfillmentID().matches("^LOCAL_TRIAL_FID"))
        {
            return "trial";
        }
        return "";
    }

    /**
     * logsUpToDate is optional, so the closure may receive null. The argument array is built by
     * hand because the method has three parameters.
     */
    @RemotedMethod
    public void generateZiplog(
            IRequestContext requestContext,
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value = "logsUpToDate", required=false) Integer logsUpToDate) throws IOException {
        try {
            JoinPoint.StaticPart staticPart = ajc$tjp_81;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = requestContext;
            joinPointArgs[1] = authenticatedUser;
            joinPointArgs[2] = logsUpToDate;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = requestContext;
                closureArgs[2] = authenticatedUser;
                closureArgs[3] = logsUpToDate;
                closureArgs[4] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure163(closureArgs)
                        .linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public ZipLogFileInfoViewModel getZiplogInfo(
            IRequestContext requestContext,
            IAuthenticatedUser authenticatedUser) throws IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_82, this, this, requestContext, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = requestContext;
                closureArgs[2] = authenticatedUser;
                closureArgs[3] = joinPoint;
                return (ZipLogFileInfoViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure165(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public TabadminResponseViewModel getZiplogUri(
            IRequestContext requestContext,
            IAuthenticatedUser authenticatedUser) throws IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_83, this, this, requestContext, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = requestContext;
                closureArgs[2] = authenticatedUser;
                closureArgs[3] = joinPoint;
                return (TabadminResponseViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure167(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public void deleteZiplog(
            IRequestContext requestContext,
            IAuthenticatedUser authenticatedUser) throws IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_84, this, this, requestContext, authenticatedUser);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = requestContext;
                closureArgs[2] = authenticatedUser;
                closureArgs[3] = joinPoint;
                aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure169(closureArgs)
                        .linkClosureAndJoinPoint(69648));
                return;
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An exit code equal to OPERATION_IN_PROGRESS, ignoring case, becomes a
     * ForbiddenOperationException with IN_PROGRESS. Any other code except SUCCESS, including null,
     * becomes an InternalServerErrorException. Only SUCCESS returns normally.
     */
    private void handleTabadminResponse(String exitCode, String message) {
        if (ExitCode.OPERATION_IN_PROGRESS.toString().equalsIgnoreCase(exitCode)) {
            throw new ForbiddenOperationException(CommonErrorCode.IN_PROGRESS, message);
        } else if (!ExitCode.SUCCESS.toString().equalsIgnoreCase(exitCode)) {
            throw new InternalServerErrorException(message);
        }
    }

    private String getTabadminServiceResponse(
        IRequestContext requestContext,
        IAuthenticatedUser authenticatedUser,
        String tabadminServiceMethodName,
        Map<String, String> urlParams
    )
    throws IOException {
        // Only system admins get past this check, and it runs before any URL is built or any
        // request is sent, so a non-admin caller never causes outbound traffic to the tabadmin
        // service. The method name goes into the message so the caller can tell which operation
        // was refused.
        if (!authenticatedUser.isSystemAdmin()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                String.format("Only System Admins can call {%s}.", tabadminServiceMethodName)
            );
        }

        // The proxied call copies headers from the incoming servlet request and writes the status
        // code onto the servlet response, and both exist only on an HTTP call context. Any other
        // kind of request context is rejected here, before a cast that would otherwise fail.
        if (!(requestContext instanceof HttpRemoteCallHandler.HttpCallContext)) {
            throw new IllegalArgumentException("ZipLog methods can only be called from HTTP agents");
        }

        HttpRemoteCallHandler.HttpCallContext httpCallContext = ((HttpRemoteCallHandler.HttpCallContext) requestContext);

        // Passing true makes the URL start at the internal gateway address rather than the server
        // URL taken from the client's request. The call therefore always goes to the internal
        // gateway, whatever host the client used.
        String tabadminserviceUrl = getTabadminServiceUrl(httpCallContext.getHttpServletRequest(), urlParams, tabadminServiceMethodName, true);
        // The read timeout comes from the "wgserver.ipc.read_timeout" setting on every call, so a
        // change to that setting applies to the next request.
        int timeout = m_app.getInt("wgserver.ipc.read_timeout");
        // The User-Agent, X-ORIGINATING-IP and X-Request-Id headers are passed through from the
        // incoming request, so the downstream service sees the same client identity and request
        // id. A header the client did not send is passed as null.
        final HttpService.HttpResponse tabadminserviceResponse = m_httpService.get(
            tabadminserviceUrl,
            httpCallContext.getHttpServletRequest().getHeader("User-Agent"),
            httpCallContext.getHttpServletRequest().getHeader("X-ORIGINATING-IP"),
            httpCallContext.getHttpServletRequest().getHeader("X-Request-Id"),
            timeout
        );

        // The web client receives the tabadmin service's own HTTP status. The body is handed back
        // as an unparsed string and left for the caller to interpret.
        httpCallContext.getHttpServletResponse().setStatus(tabadminserviceResponse.m_status);
        return tabadminserviceResponse.m_body;
    }

    private String getTabadminServiceUrl(
        HttpServletRequest request,
        Map<String, String> urlParams,
        String method,
        boolean localhost) {
        StringBuilder urlBuilder = new StringBuilder();
        if (localhost) {
            urlBuilder.append(m_remoteIP.getInternalGatewayURL());
        } else {
            urlBuilder.append(m_remoteIP.getServerUrl(request));
        }
        urlBuilder.append("/tabadminservice");
        // The method name and the parameters below are appended as given, with no URL encoding. A
        // key or value that contains '&', '=' or a space will change the shape of the query
        // string.
        urlBuilder.append(String.format("?method=%s", method));

        // A null map is allowed and yields only the method parameter. Parameters follow the map's
        // key order, so a HashMap gives no fixed order. For example, the map {a=1} with method "x"
        // gives ".../tabadminservice?method=x&a=1".
        if (urlParams != null) {
            for (String param : urlParams.keySet()) {
                urlBuilder.append("&").append(param).append("=").append(urlParams.get(param));
            }
        }

        // The full URL, including every parameter value, is written at debug level.
        m_logger.debug("tabadmin service URL created as " + urlBuilder.toString());

        return urlBuilder.toString();
    }

    @RemotedMethod
    public WorkerProcessStatusViewModel getWorkerProcessStatus(
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value = "process", required = true) WorkerProcessInfoViewModel payload) throws Exception {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_85, this, this, authenticatedUser, payload);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[4];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = payload;
                closureArgs[3] = joinPoint;
                return (WorkerProcessStatusViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure171(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @RemotedMethod
    public TagListViewModel getTags(
            IAuthenticatedUser authenticatedUser,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "filter", required = false) com.elverel.api.webclient.FilterParams filterParams) {
        try {
            JoinPoint.StaticPart staticPart = ajc$tjp_86;
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = authenticatedUser;
            joinPointArgs[1] = pagingParams;
            joinPointArgs[2] = filterParams;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, joinPointArgs);
            try {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[5];
                closureArgs[0] = this;
                closureArgs[1] = authenticatedUser;
                closureArgs[2] = pagingParams;
                closureArgs[3] = filterParams;
                closureArgs[4] = joinPoint;
                return (TagListViewModel) aspect.setupWebClientPerformanceMeasurement(new WebClientAppService$AjcClosure173(closureArgs)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * A recently-used filter for workbooks is added to the client filter before it is mapped to
     * domain filter parameters, so the tag counts cover only workbooks that match both.
     */
    private FieldValueListViewModel getTagsForWorkbooks(
            IAuthenticatedUser authenticatedUser,
            com.elverel.api.webclient.FilterParams filterParams,
            String matchText,
            com.elverel.api.webclient.PagingParams pagingParams) {
        addRecentlyUsedFilter(authenticatedUser, filterParams, IUsageService.ObjectType.workbooks);
        FilterParams domainFilterParams = ObjectMapper.mapFilterParams(filterParams);
        Map<String, Integer> tagsToWorkbookCounts = m_workbookService.getTagToWorkbookCountMap(authenticatedUser, domainFilterParams);
        return getFilteredTags(authenticatedUser, matchText, pagingParams, tagsToWorkbookCounts);
    }

}
