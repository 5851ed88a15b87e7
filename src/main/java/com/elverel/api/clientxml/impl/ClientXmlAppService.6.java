/*
 * Handles client XML requests by calling domain services and wrapping the results as JAXB
 * elements. Publishing takes the workbook file from an upload when the request params don't
 * already name one, and can add private key parts to the options. It then publishes, deletes the
 * upload and builds a full workbook view model with its URL. Project listing and workbook search
 * each fetch one page plus a total count, load the owners and projects for that page, and map them
 * to view models. All three methods rely on the same injected services and view object factory.
 */
package com.elverel.api.clientxml.impl;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.api.clientxml.Intent;
import com.elverel.api.clientxml.WorkbookViewModelType;
import com.elverel.api.clientxml.util.ClientXmlObjectMapper;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.api.clientxml.viewmodels.ProjectViewModel;
import com.elverel.api.clientxml.viewmodels.ProjectViewModelList;
import com.elverel.api.clientxml.viewmodels.SearchResultViewModel;
import com.elverel.api.clientxml.viewmodels.SimpleUserViewModel;
import com.elverel.api.clientxml.viewmodels.TaskViewModelList;
import com.elverel.api.clientxml.viewmodels.ViewViewModel;
import com.elverel.api.clientxml.viewmodels.ViewViewModelList;
import com.elverel.api.clientxml.viewmodels.WorkbookViewModel;
import com.elverel.app.vizportal.UrlBuilder;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.PrivateKey;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, so it can be injected wherever IClientXmlAppService is
 * required.
 */
@Component
public class ClientXmlAppService implements IClientXmlAppService {

    /**
     * Changes the caller's opts and params maps before handing them to the workbook service, so
     * callers should not reuse them expecting the original contents.
     */
    @Override
    public JAXBElement<WorkbookViewModel> publishWorkbook(IAuthenticatedUser user, Map<String, String> opts, Map<String, String> params, String
            twbUploadId,
                                                          String requestUrl, LanguageCode languageCode) throws Exception {
        // The uploaded file is published unless params already name the workbook file ("twb").
        IFileUpload fileUpload = null;
        // When params already contain "twb", fileUpload stays null, so the delete step after
        // publishing is skipped and no upload lookup happens.
        if (!params.containsKey("twb")) {
            fileUpload = m_fileUploadService.findByOwnerAndUploadId(user, twbUploadId);
            params.put("twb", fileUpload.getAbsolutePath().toString());
        }
        // Only the presence of "full_keychain" is checked, not its value; the session's private
        // key modulus and exponent are then passed on through opts.
        if (params.containsKey("full_keychain")) {
            final PrivateKey privateKey = m_encryptionService.getPrivateKey(user.getSession());
            opts.put("modulus", privateKey.getPrivateKeyMod());
            opts.put("exponent", privateKey.getPrivateKeyExp());
        }
        // Passes the request language code together with the locale of the user's system user.
        final IWorkbook workbook = m_workbookService.publishWorkbook(user, opts, params, languageCode.getCode(),
                m_userService.getLocaleForSystemUser(user.getUser().getSystemUser()));
        // Runs only after publishing returns normally; if publishWorkbook throws, the exception
        // propagates and the upload is not deleted.
        if (fileUpload != null) {
            m_fileUploadService.deleteByOwnerAndUploadId(user, fileUpload.getUploadId());
        }
        // Builds the FULL view model first, then sets its URL from the request URL, the user's
        // site and the published workbook.
        final WorkbookViewModel workbookViewModel = createWorkbookViewModel(user, workbook, WorkbookViewModelType.FULL, requestUrl, languageCode);
        workbookViewModel.setWorkbookUrl(UrlBuilder.createWorkbookUrl(requestUrl, user.getSite(), workbook));
        return m_viewObjectFactory.createWorkbookRootElement(workbookViewModel);
    }

    @Override
    public JAXBElement<ProjectViewModelList> getProjectList(IAuthenticatedUser user, Intent intent, ClientXmlPagingParams pagingParams,
                                                            LanguageCode languageCode) {
        // These mapped params are used only to echo the paging string back in the result; the
        // fetch below takes the client paging params directly.
        final PagingParams domainPagingParams = ClientXmlObjectMapper.mapQueryParams(pagingParams);

        // Uses an empty filter and the default sort, and passes whether the user can edit content
        // so the project query can take that into account.
        final ResultListWithTotalCount<IProject> projectsWithCount = getProjectsForUser(user, new FilterParams(), getDefaultSorting(), pagingParams,
                                m_projectService.isContentEditable(user));

        final Collection<IProject> projects = projectsWithCount.getResults();
        // Owners are looked up only for the projects on the current page.
        final List<IUser> users = getOwnersForProjects(user, projects);
        final List<ProjectViewModel> projectViewModels = m_viewObjectFactory.createProjectViewModelList(projects, users, languageCode);

        final String clientXmlPagingParamsString = ClientXmlObjectMapper.toClientXmlPagingParams(domainPagingParams);
        // The total count is for every matching project, not just this page; for example, 3 shown
        // of 40 gives a count of 40.
        final ProjectViewModelList projectViewModelList = new ProjectViewModelList(projectViewModels, projectsWithCount.getTotalCount(), clientXmlPagingParamsString,
                                                                                   null);
        // The intent's formatter decides how the list is wrapped, unlike the search method, which
        // always uses JaxbElementFactory.
        return intent.getFormatter().wrap(projectViewModelList);
    }

    @Override
    public JAXBElement<SearchResultViewModel> searchWorkbooks(IAuthenticatedUser user, String criteria, ClientXmlPagingParams pagingParams,
                                                              List<com.elverel.api.clientxml.util.SortOrderClause> sortClauses,
                                                              LanguageCode languageCode) throws PermissionDeniedException, ResourceNotFoundException {
        final ResultListWithTotalCount<WorkbookResult> workbooksWithCount = getExportableWorkbooksForUser(user, criteria, pagingParams, sortClauses);

        final Collection<IProject> projects = getProjectsForWorkbooks(workbooksWithCount.getResults());
        final List<IUser> owners = getOwnersForWorkbooks(user, workbooksWithCount.getResults());
        // Guava's uniqueIndex throws IllegalArgumentException if two projects share an ID, so the
        // projects collected for the workbooks must have distinct IDs.
        final Map<Integer, IProject> projectsById = Maps.uniqueIndex(projects, IProject.ID);

        final List<WorkbookViewModel> workbookViewModels = m_viewObjectFactory.createCompactWorkbookViewModels(user, workbooksWithCount.getResults(), owners,
                                                                                                               projectsById, languageCode);
        // The view models are reversed in place for BACKWARD paging; for example, [c, b, a]
        // becomes [a, b, c].
        if (pagingParams.direction == ClientXmlPagingParams.Direction.BACKWARD) {
            Collections.reverse(workbookViewModels);
        }

        // Carries the count of all exportable matches alongside the current page of models.
        final SearchResultViewModel searchViewModel = new SearchResultViewModel(workbookViewModels, workbooksWithCount.getTotalCount());

        return JaxbElementFactory.build(searchViewModel);
    }
}
