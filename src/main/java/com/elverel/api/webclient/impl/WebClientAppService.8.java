package com.elverel.api.webclient.impl;
import com.google.common.base.Strings;
import com.elverel.api.clientxml.MobileApiVersion;
import com.elverel.api.webclient.remoting.AllowRestrictedTrustedUser;
import com.elverel.api.webclient.remoting.IRequestContext;
import com.elverel.api.webclient.remoting.MobileApiMethod;
import com.elverel.api.webclient.remoting.PayloadParameter;
import com.elverel.api.webclient.remoting.RemotedMethod;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import com.elverel.api.webclient.viewmodels.ActionIdViewModel;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;
import com.elverel.api.webclient.viewmodels.CommentListViewModel;
import com.elverel.api.webclient.viewmodels.CreateResultViewModel;
import com.elverel.api.webclient.viewmodels.CustomizationViewModel;
import com.elverel.api.webclient.viewmodels.SessionUserViewModel;
import com.elverel.api.webclient.viewmodels.SessionViewModel;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteCustomizationService;
import com.elverel.domain.site.ISiteLogo;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IAuthenticationService;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@WebClientApiMethodCollection()
public class WebClientAppService {
    private final IUserService m_userService;
    private final IApp m_app;
    private final IGlobalSettingService m_globalSettingService;
    private final ISiteCustomizationService m_siteCustomizationService;
    /**
     * Package-visible, unlike the other dependencies, so code in the same package can reach the
     * site service directly.
     */
    final ISiteService m_siteService;
    private final IAuthenticationService m_authenticationService;

    /**
     * Shared immutable-by-use result for every case where no site logo should be shown.
     */
    private static final CustomizationViewModel SITE_LOGO_DISABLED;

    /**
     * One static join point descriptor per remoted method. Each method must use its own descriptor
     * so that measurements stay separate.
     */
    private static JoinPoint.StaticPart ajc$tjp_61;
    private static JoinPoint.StaticPart ajc$tjp_62;
    private static JoinPoint.StaticPart ajc$tjp_63;
    private static JoinPoint.StaticPart ajc$tjp_64;
    private static JoinPoint.StaticPart ajc$tjp_65;
    private static JoinPoint.StaticPart ajc$tjp_66;
    private static JoinPoint.StaticPart ajc$tjp_67;
    private static JoinPoint.StaticPart ajc$tjp_68;
    private static JoinPoint.StaticPart ajc$tjp_69;
    private static JoinPoint.StaticPart ajc$tjp_70;
    private static JoinPoint.StaticPart ajc$tjp_71;
    private static JoinPoint.StaticPart ajc$tjp_72;

    // Each remoted method runs its body through the performance measurement aspect,
    // which is also told about any failure before it is rethrown.
    @MobileApiMethod(startVersion=MobileApiVersion.V1_0)
    @RemotedMethod()
    public void addFavorite(
            IAuthenticatedUser user,
            @PayloadParameter(value = "objectId", required = true) String objectIdAsStr,
            @PayloadParameter(value = "objectType", required = true) String objectType) {
        try {
            // The join point records the target and the call arguments so the aspect can attribute
            // timing and failures to this call.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_61, this, this,
                    new Object[] { user, objectIdAsStr, objectType });
            try {
                // The real method body runs inside the closure. The aspect decides when to invoke
                // it, and its return value is the method's result.
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure123(new Object[] { this, user, objectIdAsStr, objectType, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                // The aspect is notified of the failure before the exception travels on. This
                // keeps failed calls visible in the measurements.
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            // Re-throws any checked Throwable so that the public signature does not need a throws
            // clause. Callers can receive checked exceptions that are not declared.
            throw rethrow$(undeclared);
        }
    }

    @MobileApiMethod(startVersion=MobileApiVersion.V1_0)
    @RemotedMethod()
    public void removeFavorite(
            IAuthenticatedUser user,
            @PayloadParameter(value = "objectId", required = true) String objectIdAsStr,
            @PayloadParameter(value = "objectType", required = true) String objectType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_62, this, this,
                    new Object[] { user, objectIdAsStr, objectType });
            try {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure125(new Object[] { this, user, objectIdAsStr, objectType, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @MobileApiMethod(startVersion=MobileApiVersion.V1_0)
    @RemotedMethod()
    public void markRecentlyViewed(
            IAuthenticatedUser user,
            @PayloadParameter(value = "objectId", required = true) String objectIdAsStr,
            @PayloadParameter(value = "objectType", required = true) String objectType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_63, this, this,
                    new Object[] { user, objectIdAsStr, objectType });
            try {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure127(new Object[] { this, user, objectIdAsStr, objectType, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public CreateResultViewModel createComment(
            IAuthenticatedUser user,
            @PayloadParameter(value = "viewId", required = true) String viewIdAsStr,
            @PayloadParameter(value = "text", required = true) String commentText) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_64, this, this,
                    new Object[] { user, viewIdAsStr, commentText });
            try {
                return (CreateResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure129(new Object[] { this, user, viewIdAsStr, commentText, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public void updateComment(IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String commentIdAsStr,
            @PayloadParameter(value = "text", required = true) String commentText) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_65, this, this,
                    new Object[] { user, commentIdAsStr, commentText });
            try {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure131(new Object[] { this, user, commentIdAsStr, commentText, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public void deleteComment(IAuthenticatedUser user,
            @PayloadParameter(value = "id", required = true) String commentIdAsStr) {
        try {
            // With only two arguments, the makeJP overload that takes them directly is used
            // instead of an Object array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_66, this, this, user, commentIdAsStr);
            try {
                PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure133(new Object[] { this, user, commentIdAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public CommentListViewModel getComments(
            IAuthenticatedUser authUser,
            @PayloadParameter(value = "page", required = false) com.elverel.api.webclient.PagingParams pagingParams,
            @PayloadParameter(value = "viewId", required = true) String viewIdAsStr) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_67, this, this,
                    new Object[] { authUser, pagingParams, viewIdAsStr });
            try {
                return (CommentListViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure135(new Object[] { this, authUser, pagingParams, viewIdAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public BatchedVoidActionResultViewModel hideViews(IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> ids) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_68, this, this, user, ids);
            try {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure137(new Object[] { this, user, ids, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public BatchedVoidActionResultViewModel deleteProjects(
            IAuthenticatedUser user,
            @PayloadParameter(value = "ids", required = true) List<String> ids) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_69, this, this, user, ids);
            try {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure139(new Object[] { this, user, ids, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public BatchedVoidActionResultViewModel moveWorkbooksToProject(
            IAuthenticatedUser user,
            @PayloadParameter(value = "projectId", required = true) String projectId,
            @PayloadParameter(value = "ids", required = true) List<String> ids) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_70, this, this,
                    new Object[] { user, projectId, ids });
            try {
                return (BatchedVoidActionResultViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure141(new Object[] { this, user, projectId, ids, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public ActionIdViewModel deleteSites(
            IAuthenticatedUser user,
            @PayloadParameter(value = "ids",required = true) List<String> siteIdsAsStr) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_71, this, this, user, siteIdsAsStr);
            try {
                return (ActionIdViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure143(new Object[] { this, user, siteIdsAsStr, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    @RemotedMethod()
    public SessionViewModel getSessionInfo(IRequestContext requestContext,
            @AllowRestrictedTrustedUser IAuthenticatedUser user) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_72, this, this, requestContext, user);
            try {
                return (SessionViewModel) PerformanceMeasurementAspect.aspectOf().setupWebClientPerformanceMeasurement(
                        new WebClientAppService$AjcClosure145(new Object[] { this, requestContext, user, joinPoint })
                                .linkClosureAndJoinPoint(69648));
            } catch (Throwable e) {
                PerformanceMeasurementAspect.aspectOf().handleWebClientException(joinPoint);
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Logout is offered only when the authentication service allows it and the request has no
     * "logout_disabled" cookie. The cookie's value is ignored; only its presence matters.
     */
    private boolean isLogoutEnabled(IRequestContext requestCtx) {
        // user has not chose to bypass server logout
        return m_authenticationService.isLogoutEnabled() && requestCtx.getCookieValue("logout_disabled") == null;
    }

    /**
     * Returns the shared SITE_LOGO_DISABLED instance when customization is off or the site has no
     * logo. Otherwise it builds an enabled model from the logo's URL and size.
     */
    CustomizationViewModel getSiteLogoViewModel(final IAuthenticatedUser authUser) {
        if (m_siteCustomizationService.isSiteCustomizationEnabled() == false) {
            return SITE_LOGO_DISABLED;
        }

        ISiteLogo logo = m_siteCustomizationService.getLogo(authUser);
        // With customization enabled, a site without a configured logo is still reported as
        // disabled rather than as enabled with empty fields.
        if (logo == null) {
            return SITE_LOGO_DISABLED;
        }
        // The link and title come from application strings, not from the site logo, so every site
        // shares them.
        return new CustomizationViewModel(true, logo.getUrl(), logo.getWidth(), logo.getHeight(),
                /* link */ m_app.getString("wgserver.masthead_logo.link"),
                /* title */ m_app.getString("wgserver.name"));
    }

    /**
     * Resolves the start page in priority order: the user's own preference, then the server-wide
     * START_PAGE_URI setting, then "/". A null user preference counts as unset, so it falls
     * through to the server setting; an empty user value is returned as it is. An empty server
     * value is treated like an unset one.
     */
    String getEffectiveStartPage(final IUserPref userPref) {
        final String userStartPage = (userPref == null ? null : userPref.getStartPage());
        if (userStartPage != null) {
            return userStartPage;
        }

        final String serverStartPage = m_globalSettingService.getString(GlobalSetting.Setting.START_PAGE_URI, null);
        // A null or empty server setting both fall back to the root path, so callers never get a
        // null start page from this method.
        if (Strings.isNullOrEmpty(serverStartPage)) {
            return "/";
        }
        return serverStartPage;
    }

    private SessionUserViewModel getSessionUserViewModel(IAuthenticatedUser authUser, final LocalizationInfo effectiveLocaleInfo) {
        // The preference is looked up by the system user behind the site user.
        // getEffectiveStartPage accepts a null preference, so this may be null.
        final IUserPref userPref = m_userService.getUserPref(authUser.getUser().getSystemUser());
        final String startPage = getEffectiveStartPage(userPref);

        // Defaults to thumbnail display when there is no stored preference or the stored display
        // mode is null.
        IUserPref.DisplayMode displayMode = IUserPref.DisplayMode.THUMBNAIL;
        if (userPref != null && userPref.getDisplayMode() != null) {
            displayMode = userPref.getDisplayMode();
        }

        // Only system admins and content admins on a site whose content admin mode is
        // CONTENT_AND_USERS may manage users. A content admin on a site in any other mode gets
        // false.
        final boolean canManageUsers = authUser.isSystemAdmin()
                || (authUser.isContentAdmin() && authUser.getSite().getContentAdminMode() == ISite.ContentAdminMode.CONTENT_AND_USERS);

        // The accessible site count is computed on every session request and is not cached here.
        SessionUserViewModel sessionUserViewModel = new SessionUserViewModel(authUser.getUser(), canManageUsers,
                m_siteService.getAccessibleSiteCount(authUser),
                effectiveLocaleInfo.getLanguageCode(),
                effectiveLocaleInfo.getLocaleCode(),
                startPage,
                DisplayMode.fromUserPrefDisplayMode(displayMode));

        // The locale fields come from the effective locale passed in, not from the user
        // preference.
        return sessionUserViewModel;
    }


}
