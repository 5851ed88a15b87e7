/*
 * Publishes datasources and builds project lexicon view models for the client XML API, wrapping
 * each result in a JAXBElement from getObjectFactory. The lexicon path checks the optional object
 * type, gives the sample size a default, looks up the project by localized name and passes them to
 * m_viewObjectFactory. The publish path packs the upload ids and options into transaction state,
 * publishes through m_projectService, and then builds a datasource view model from the published
 * datasource, its project, its owner and its extract refresh tasks.
 */
package com.elverel.api.clientxml.impl;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.viewmodels.DatasourcePermissionsScentViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourcePermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.DatasourceViewModel;
import com.elverel.api.clientxml.viewmodels.GrantedCapabilityViewModel;
import com.elverel.api.clientxml.viewmodels.GranteeViewModel;
import com.elverel.api.clientxml.viewmodels.GranteesViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectLexiconViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectPermissionsViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModel;
import com.elverel.api.clientxml.viewmodels.WorkbookPermissionsViewModel;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.bind.JAXBElement;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    /**
     * Returns the lexicon of the project found for this user by localized name, optionally scoped
     * to one object type and limited by threshold.
     */
    @Override
    public JAXBElement<ProjectLexiconViewModel> getProjectLexiconViewModel(IAuthenticatedUser user, String localizedProjectName,
        Integer threshold, String objectType, LanguageCode languageCode) throws ResourceNotFoundException, PermissionDeniedException {
        IPermissionTemplate.TemplateType templateType = getTemplateType(objectType);

        // A null objectType is allowed and passes a null template type on, but a non-null one that
        // getTemplateType cannot map is logged and rejected with an AssertionError, which is an
        // Error and so escapes callers that only catch the declared exceptions.
        if (objectType != null && templateType == null) {
            m_logger.warn(String.format("Invalid scoping variable %s. Expected %s or %s", objectType, "workbook", "datasource"));
            throw new AssertionError();
        }

        if (threshold == null) {
            // Default the sample size.
            threshold = 2000;
        }

        // The project lookup runs before the view model is created, so any exception it throws
        // stops the call before a lexicon is built.
        return getObjectFactory().createProjectLexicon(m_viewObjectFactory.createProjectLexiconViewModel(
            user,
            m_projectService.getProject(user, localizedProjectName), 
            threshold, templateType, languageCode));
    }

    /**
     * Publishes the uploaded datasource, then returns a view model of the published datasource,
     * not of the request.
     */
    @Override
    public JAXBElement<DatasourceViewModel> publishDatasource(IAuthenticatedUser user, Map<String, String> opts, Map<String, String> params, String tdsUploadId, String tdeUploadId, LanguageCode languageCode) throws Exception {
        IRequestHandlerInfo info = new SimpleRequestHandlerInfo();

        // Each upload id is set only when present, so a missing file leaves the info object's own
        // default untouched.
        if (tdsUploadId != null) {
            info.setPendingDatasourceFilename(tdsUploadId);
        }
        if (tdeUploadId != null) {
            info.setPendingTDEFilename(tdeUploadId);
        }

        // The uploaded files travel with the transaction state so that the publish process can find them.
        IPublishingTransactionState transactionState = new PublishingTransactionState(opts, info);

        // params must be non-null, since it is read here for the new name and passed to
        // computeUpdateFreq.
        ProjectServiceImpl.PublishDataSourceRequest request = new ProjectServiceImpl.PublishDataSourceRequest(
                params,
                false,
                transactionState,
                params.get(IDatasourceService.Param.NEW_NAME),
                this.computeUpdateFreq(params, true),
                user,
                languageCode);

        ResultPair<IDatasource, LocalizedMessageCode> publishResult =
                this.m_projectService.publishDatasource(request);

        // Only the datasource from the result pair is used; its LocalizedMessageCode half is
        // ignored.
        IDatasource publishedDatasource = publishResult.getResult();

        ProjectViewModel projectViewModel = null;

        // A project that cannot be found does not fail the publish: the warning is logged and
        // projectViewModel stays null, so the view model is built without a project, while other
        // exceptions still propagate.
        try {
            IProject project = m_projectService.getProject(user, publishedDatasource.getProjectId());
            projectViewModel = m_viewObjectFactory.createProjectViewModel(user, project, languageCode);
        } catch (ResourceNotFoundException re) {
            m_logger.warn("Could not find project when fetching project view model");
        }

        List<ITask> extractRefreshTasks = m_datasourceService.getExtractRefreshTasks(user, publishedDatasource.getId());
        // The owner is looked up separately by the datasource's owner id and passed in with the
        // project view model and refresh tasks.
        return getObjectFactory().createDatasource(m_viewObjectFactory.createDatasourceViewModel(user, publishedDatasource, getUserService().findUserById(user, publishedDatasource.getOwnerId()), projectViewModel, extractRefreshTasks, null, languageCode));
    }
}
