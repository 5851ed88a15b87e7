package com.elverel.api.clientxml.impl;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.Intent;
import com.elverel.api.clientxml.viewmodels.DesktopTrialViewModel;
import com.elverel.api.clientxml.viewmodels.LexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ValidationViewModel;
import com.elverel.app.vizportal.ServerInitializationAppService;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.app.vizportal.performance.PerformanceMeasurementAspect;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.util.DomainFamily;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBElement;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Component;

/**
 * This is a Spring component that exposes client XML operations. Each public entry point is timed
 * by the performance measurement aspect, and the static body methods below hold the actual logic,
 * reached through the wrapper instance.
 */
@Component
public class ClientXmlAppService
    implements IClientXmlAppService
{
    private final ViewObjectFactory m_viewObjectFactory;
    private final IProjectService m_projectService;
    private final IAuthorizationService m_authorizationService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IApp m_app;
    private final IUserService m_userService;
    final IDatasourceService m_datasourceService;
    private final IWorkbookService m_workbookService;
    private final IInternationalizationService m_i18nService;
    private final ServerInitializationAppService m_serverInitializationAppService;
    private final RemoteIP m_remoteIP;
    private static JoinPoint.StaticPart ajc$tjp_57;
    private static JoinPoint.StaticPart ajc$tjp_58;
    private static JoinPoint.StaticPart ajc$tjp_59;
    private static JoinPoint.StaticPart ajc$tjp_60;
    private static JoinPoint.StaticPart ajc$tjp_61;
    private static JoinPoint.StaticPart ajc$tjp_62;
    private static JoinPoint.StaticPart ajc$tjp_63;
    private static JoinPoint.StaticPart ajc$tjp_64;

    // The public methods below run their bodies through the performance measurement advice.
    @Override
    public void setFavorite(IAuthenticatedUser user, int id, String value, boolean isWorkbook)
    {
        try
        {
            Object[] args = new Object[] { user, Conversions.intObject(id), value, Conversions.booleanObject(isWorkbook) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_57, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, Conversions.intObject(id), value,
                        Conversions.booleanObject(isWorkbook), joinPoint };
                aspect.setupClientXmlPerformanceMeasurement(new ClientXmlAppService$AjcClosure115(closureArgs)
                        .linkClosureAndJoinPoint(69648));
                return;
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
   
    @Override
    public int importSystemUsersFromCsv(IAuthenticatedUser user, File usersTmpFile, String licenseLevel,
    		String adminType, Boolean allPublishers, String siteRoleString, Boolean systemAdmin)
    {
        try
        {
            Object[] args = new Object[] { user, usersTmpFile, licenseLevel, adminType, allPublishers, siteRoleString,
                    systemAdmin };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_58, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, usersTmpFile, licenseLevel, adminType, allPublishers,
                        siteRoleString, systemAdmin, joinPoint };
                return Conversions.intValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure117(closureArgs).linkClosureAndJoinPoint(69648)));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
    
    @Override
    public int importUsersFromCsv(IAuthenticatedUser user, File usersTmpFile, String licenseLevel,
    		String authSetting, String adminType, 
    		Boolean allPublishers, String siteRoleString, Boolean systemAdmin)
    {
        try
        {
            Object[] args = new Object[] { user, usersTmpFile, licenseLevel, authSetting, adminType, allPublishers,
                    siteRoleString, systemAdmin };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_59, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, usersTmpFile, licenseLevel, authSetting, adminType,
                        allPublishers, siteRoleString, systemAdmin, joinPoint };
                return Conversions.intValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure119(closureArgs).linkClosureAndJoinPoint(69648)));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
    
	@Override
    public JAXBElement<ValidationViewModel> validateWorkbook(IAuthenticatedUser user, String workbookRepoUrl, String fullKeychainKey, String datetime) throws Exception
    {
        try
        {
            Object[] args = new Object[] { user, workbookRepoUrl, fullKeychainKey, datetime };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_60, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, workbookRepoUrl, fullKeychainKey, datetime, joinPoint };
                return (JAXBElement<ValidationViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure121(closureArgs).linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
    
    @Override
    public JAXBElement<DesktopTrialViewModel> requestDesktopTrial(IAuthenticatedUser user)
    {
        try
        {
            // With a single argument, the join point is built from that value directly rather than
            // from an array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_61, this, this, user);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, joinPoint };
                return (JAXBElement<DesktopTrialViewModel>) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure123(closureArgs).linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }
    
    @Override
    public boolean checkGroupMembership(IAuthenticatedUser user, String groupName, String userName)
    {
        try
        {
            Object[] args = new Object[] { user, groupName, userName };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_62, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, groupName, userName, joinPoint };
                return Conversions.booleanValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure125(closureArgs).linkClosureAndJoinPoint(69648)));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    } 
    
    @Override
    public String getDatasourceOAuthPageUrl(IAuthenticatedUser user, List<Locale> locales, String datasourceUrl)
            throws IOException
    {
        try
        {
            Object[] args = new Object[] { user, locales, datasourceUrl };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_63, this, this, args);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, user, locales, datasourceUrl, joinPoint };
                return (String) aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure127(closureArgs).linkClosureAndJoinPoint(69648));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    @Override
    public boolean isRefreshTokenEnabled(String siteUrlNamespace)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_64, this, this, siteUrlNamespace);
            try
            {
                PerformanceMeasurementAspect aspect = PerformanceMeasurementAspect.aspectOf();
                Object[] closureArgs = new Object[] { this, siteUrlNamespace, joinPoint };
                return Conversions.booleanValue(aspect.setupClientXmlPerformanceMeasurement(
                        new ClientXmlAppService$AjcClosure129(closureArgs).linkClosureAndJoinPoint(69648)));
            }
            catch (Throwable e)
            {
                PerformanceMeasurementAspect.aspectOf().handleClientXmlException(joinPoint);
                throw e;
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }    

    static final void initialUser_aroundBody0(final ClientXmlAppService wrapper, final HttpServletRequest request,
            final String sessionId, final String userName, final String userDisplayName, final String encryptedPassword,
            final LanguageCode languageCode, final JoinPoint joinPoint)
    {
    	// The domain family chosen in configuration decides how the first user is created. Active
    	// Directory and external domains take no display name, and only local and Active Directory
    	// get the password. Any family not listed here fails with an internal error rather than
    	// leaving the server uninitialised in silence.
    	DomainFamily domainType = wrapper.m_configurationSupportService.getDomainFamily();
    	switch (domainType) 
    	{
	    	case LOCAL:
	    		wrapper.m_serverInitializationAppService.initializeServerWithLocalUser(sessionId, userName, userDisplayName, encryptedPassword, wrapper.m_remoteIP.getRemoteIp(request));
	    		break;
	    	case ACTIVEDIRECTORY:
	    		wrapper.m_serverInitializationAppService.initializeServerWithActiveDirectoryUser(sessionId, userName, encryptedPassword, wrapper.m_remoteIP.getRemoteIp(request));
	    		break;
	    	case EXTERNAL:
	    		wrapper.m_serverInitializationAppService.initializeServerWithExternalUser(sessionId, userName, wrapper.m_remoteIP.getRemoteIp(request));
	    		break;
	    	default:
	    		throw new InternalServerErrorException("Unknown domainFamily");
    	}
    }

    static final JAXBElement getDefaultProject_aroundBody2(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final boolean showContent, final LanguageCode languageCode,
            final JoinPoint joinPoint)
    {
        // The default project is looked up within the calling user's own site.
        final IProject defaultProject = wrapper.m_projectService.getDefaultProject(user, user.getSiteId());
        // Fetching the default project needs publish rights on it. A user who may only view it is
        // refused here rather than given a project they cannot write to.
        if (!wrapper.m_authorizationService.verifyUserCanPublishToProject(user, defaultProject.getId()))
        {
            final String action = "User does not have write capability for default project.";
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, action);
        }

        return wrapper.getProjectImpl(user, defaultProject, showContent, languageCode);
    }


    static final JAXBElement getProjectWithIntent_aroundBody4(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final String localizedProjectName, final Intent intent,
            final boolean showContent, final LanguageCode languageCode, final JoinPoint joinPoint)
    {
        // The client sends the project name as the user sees it in their language. It is mapped
        // back to the stored name before lookup, so lookups and error text use the original name.
        final String projectName = wrapper.m_i18nService.getOriginalProjectName(localizedProjectName, languageCode);
        final IProject project = wrapper.m_projectService.getProjectByName(user, projectName);

        // A read intent skips the publish check entirely, so only write intent demands publish
        // rights on the named project.
        if (Intent.write == intent
                && !wrapper.m_authorizationService.verifyUserCanPublishToProject(user, project.getId()))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, projectName);
        }

        return wrapper.getProjectImpl(user, project, showContent, languageCode);
    }

    static final JAXBElement getProject_aroundBody6(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final String projectName, final LanguageCode languageCode,
            final JoinPoint joinPoint)
    {
        try
        {
            // This delegates through the public, measured entry point rather than the body method,
            // so the nested call is measured too. It always asks for open intent without content,
            // so no publish check applies.
            return wrapper.getProjectWithIntent(user, projectName, Intent.open, false, languageCode);
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }


    static final JAXBElement getLexicon_aroundBody8(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final Integer threshold, final LanguageCode languageCode, final JoinPoint joinPoint)
    {
    	// No third argument is passed to the lexicon lookup, and the threshold is passed through
    	// unchanged, including null.
    	final LexiconViewModel lexiconView = wrapper.getLexiconViewModel(user, threshold, null, languageCode);
        return wrapper.m_viewObjectFactory.createLexiconRootElement(lexiconView);
    }


    static final JAXBElement getGroupMembers_aroundBody10(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final Integer groupId, final Integer page,
            final LanguageCode languageCode, final JoinPoint joinPoint)
    {

        PagingParams pageParam;

        // Every request asks for the configured maximum page size, so the caller controls only
        // which page, never its size.
        final int maxPageSize = wrapper.m_app.getInt("vizportal.max_page_size");
        // A null page means the first page, and zero or negative pages are raised to 1, so the
        // start index is never negative. With a max page size of 100, page 3 starts at index 200
        // and page 0 starts at 0.
        int pageCount = (page == null) ? 1 : Math.max(page, 1);

        // This multiplication is plain int arithmetic with no overflow check, so a very large page
        // number times the page size can wrap around.
        final int startIndex = maxPageSize * (pageCount - 1);
        pageParam = new PagingParams(startIndex, maxPageSize);

        final PageOfItems result = wrapper.m_userService.getVisibleUsersByGroupId(user, groupId, pageParam);
        return wrapper.m_viewObjectFactory.createGroupMemberViewModelList(result, languageCode);
    }

    static final JAXBElement getMetadata_aroundBody12(final ClientXmlAppService wrapper,
            final IAuthenticatedUser user, final IResource.Type resourceType, final String repositoryUrl, final JoinPoint joinPoint)
    {
        // These start as "not found" values and are overwritten by every supported branch. The
        // default branch throws, so -1 and null never reach the metadata view.
        int id = -1;
        String revision = null;
        Date createdAt = null;

        // Workbooks and views both come from the workbook service, while data sources have their
        // own service. Any other resource type is rejected as an invalid parameter.
        switch (resourceType)
        {
        case WORKBOOK:
            final IWorkbook workbook = wrapper.m_workbookService.getWorkbook(user, repositoryUrl);
            id = workbook.getId();
            revision = workbook.getRevision();
            createdAt = workbook.getCreatedAt();
            break;
        case VIEW:
            final IView view = wrapper.m_workbookService.getView(user, repositoryUrl);
            id = view.getId();
            revision = view.getRevision();
            createdAt = view.getCreatedAt();
            break;
		case DATASOURCE:
			final IDatasource datasource = wrapper.m_datasourceService.getDatasource(user, repositoryUrl);
			id = datasource.getId();
			revision = datasource.getRevision();
			createdAt = datasource.getCreatedAt();
		break;
        default:
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE,
                    "Type " + resourceType + " is not supported.");
        }
        // The metadata view takes the same three fields whatever the resource type, so workbooks,
        // views and data sources all produce the same response shape.
        return wrapper.m_viewObjectFactory.createMetadataViewModel(resourceType, id, revision, createdAt);
    }
}
