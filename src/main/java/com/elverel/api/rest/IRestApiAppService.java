/*
 * Declares the operations behind the REST endpoints, each taking the calling IAuthenticatedUser
 * first, or second after a RestApiVersion. Resources are named by plain string ids. Reads, creates
 * and updates return a TsResponse view model, while deletes and removals return nothing and
 * downloads return file-data objects. Listings take PagingParams, and permission calls pair a
 * resource id with either a PermissionsType payload or a grantee-and-capability tuple.
 */
package com.elverel.api.rest;

import com.elverel.api.rest.util.RestApiVersion;
import com.elverel.api.rest.viewmodels.ConnectionType;
import com.elverel.api.rest.viewmodels.DataSourceType;
import com.elverel.api.rest.viewmodels.GroupType;
import com.elverel.api.rest.viewmodels.PermissionsType;
import com.elverel.api.rest.viewmodels.ProjectType;
import com.elverel.api.rest.viewmodels.SiteType;
import com.elverel.api.rest.viewmodels.TsResponse;
import com.elverel.api.rest.viewmodels.UserType;
import com.elverel.api.rest.viewmodels.WorkbookType;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.content.DatasourceFileData;
import com.elverel.domain.content.WorkbookFileData;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

public interface IRestApiAppService {
    /**
     * Only some methods take a RestApiVersion. The project, group and schedule methods take none,
     * so only methods that declare it can vary their output by version.
     */
    TsResponse addDatasourcePermissions(RestApiVersion version, IAuthenticatedUser user, String datasourceId, PermissionsType permissions);

    TsResponse addProjectPermissions(IAuthenticatedUser user, String projectId, PermissionsType permissions);

    /**
     * The templateType picks which template set the permissions are added to. The matching reads
     * below are split into separate workbook and datasource methods instead of taking a
     * TemplateType.
     */
    TsResponse addProjectPermissionTemplates(IAuthenticatedUser user, String projectId, IPermissionTemplate.TemplateType templateType,
                                          PermissionsType permissions);

    /**
     * suppressGettingStarted arrives as a raw String rather than a boolean, so parsing it and
     * defaulting a missing value are left to the implementation.
     */
    TsResponse addUserToSite(RestApiVersion version, IAuthenticatedUser user, UserType userType, String suppressGettingStarted);

    TsResponse addUserToGroup(IAuthenticatedUser user, String groupId, UserType userType);

    TsResponse addWorkbookPermissions(RestApiVersion version, IAuthenticatedUser user,
                                      String workbookId, PermissionsType permissions);

    /**
     * Declares a checked Exception, as publishWorkbook does. The stream is tied to an upload only
     * through the sessionId string, the same kind of value the publish methods take as
     * uploadSessionId.
     */
    TsResponse appendFileUpload(IAuthenticatedUser user, String sessionId, InputStream inputStream) throws Exception;

    /**
     * asJob is a raw String here and in updateGroup, not a boolean.
     */
    TsResponse createGroup(IAuthenticatedUser user, GroupType groupType, String asJob);

    TsResponse createProject(RestApiVersion version, IAuthenticatedUser user, ProjectType projectType);

    TsResponse createSite(RestApiVersion version, IAuthenticatedUser user, SiteType site);

    /**
     * Deletes return void, so a failure can only surface as a thrown exception.
     */
    void deleteDatasource(IAuthenticatedUser user, String datasourceId);

    /**
     * One permission is named by the datasource id, the grantee type and id, and a capability name
     * and mode. The workbook and project variants below use the same five values.
     */
    void deleteDatasourcePermission(IAuthenticatedUser user, String datasourceUuid,
                                    IPermission.GranteeType granteeType, String granteeUuid,
                                    String capabilityName, String capabilityMode);

    void deleteProject(IAuthenticatedUser user, String projectUuid);

    void deleteSite(IAuthenticatedUser user);

    void deleteWorkbook(IAuthenticatedUser user, String uuid);

    void deleteWorkbookPermission(IAuthenticatedUser user, String workbookUuid,
                                  IPermission.GranteeType granteeType, String granteeId,
                                  String capabilityName, String capabilityMode);

    void deleteProjectPermission(IAuthenticatedUser user, String projectUuid,
                                 IPermission.GranteeType granteeType, String granteeId,
                                 String capabilityName, String capabilityMode);

    /**
     * The requestUrl argument is the server URL the download request was made to.
     */
    DatasourceFileData downloadDatasource(IAuthenticatedUser user, String dataSourceUuid, String requestUrl);

    /**
     * Unlike downloadDatasource, this also takes a locale, passed here as a String while
     * publishWorkbook takes a java.util.Locale.
     */
    WorkbookFileData downloadWorkbook(IAuthenticatedUser user, String workbookUuid,
                                      String requestUrl, String locale);

    TsResponse getDatasourcePermissions(RestApiVersion version, IAuthenticatedUser user, String datasourceUuid);

    /**
     * Unlike the workbook and datasource permission reads, this takes no RestApiVersion.
     */
    TsResponse getProjectPermissions(IAuthenticatedUser user, String projectUuid);

    /**
     * Paged listings take a PagingParams and return the result wrapped in a TsResponse.
     */
    TsResponse getProjects(RestApiVersion version, IAuthenticatedUser user, PagingParams pagingParams);

    TsResponse getSchedules(IAuthenticatedUser user, PagingParams pagingParams);

    TsResponse queryGroups(IAuthenticatedUser user, PagingParams pagingParams);

    void deleteGroup(IAuthenticatedUser user, String groupId);

    TsResponse getWorkbookConnections(IAuthenticatedUser user, String workbookUuid);

    TsResponse getWorkbookPermissions(RestApiVersion version, IAuthenticatedUser user, String workbookUuid);

    TsResponse getProjectPermissionTemplatesForWorkbooks(IAuthenticatedUser user, String projectUuid);

    TsResponse getProjectPermissionTemplatesForDatasources(IAuthenticatedUser user, String projectUuid);

    /**
     * Deletes a default permission for a project
     */
    void deleteProjectPermissionTemplate(IAuthenticatedUser user, String projectUuid,
                                         IPermission.GranteeType granteeType, String granteeUuid,
                                         String capabilityName, String capabilityMode,
                                         IPermissionTemplate.TemplateType templateType);

    TsResponse getSite(RestApiVersion version, IAuthenticatedUser user, String includeUsage);

    TsResponse getSites(RestApiVersion version, IAuthenticatedUser user, PagingParams pagingParams);

    TsResponse getSiteUsers(RestApiVersion version, IAuthenticatedUser user, PagingParams pagingParams);

    TsResponse getGroupUsers(IAuthenticatedUser user, String groupId, PagingParams pagingParams);

    void removeUserFromGroup(IAuthenticatedUser user, String groupId, String userId);

    /**
     * A datasource connection is addressed by the datasource id alone. A workbook connection, in
     * updateWorkbookConnection, also needs a connectionUuid.
     */
    TsResponse updateDatasourceConnection(IAuthenticatedUser user, String datasourceUuid, ConnectionType connectionType);

    /**
     * The first user is the caller; userPayload carries the new values for the user named by userId.
     */
    TsResponse updateUser(RestApiVersion version, IAuthenticatedUser user, String userId, UserType userPayload);

    TsResponse updateWorkbookConnection(IAuthenticatedUser user, String workbookUuid,
                                        String connectionUuid, ConnectionType connectionType);

    /**
     * Takes only the caller, unlike appendFileUpload, which needs a sessionId to add data.
     */
    TsResponse initiateFileUpload(IAuthenticatedUser user);

    /**
     * Both a File and an uploadSessionId are accepted, options carries extra string settings, and
     * overwrite is a raw String. The language is a LanguageCode here but a Locale in
     * publishWorkbook.
     */
    TsResponse publishDatasource(IAuthenticatedUser user, Map<String, String> options,
                                 File datasourceFile, DataSourceType datasourcePayload, String uploadSessionId,
                                 String datasourceType, String overwrite, LanguageCode languageCode);

    TsResponse publishWorkbook(IAuthenticatedUser user, Map<String, String> options, File file,
                               WorkbookType workbookPayload, String uploadSessionId, String workbookType,
                               String overwrite, Locale locale) throws Exception;

    TsResponse queryUserOnSite(RestApiVersion version, IAuthenticatedUser user, String userId);

    /**
     * Removes a user from a site.
     */
    void removeUserFromSite(RestApiVersion version, IAuthenticatedUser user, String userLuid,
                            String newAssetOwnerLuid);

    TsResponse updateProject(RestApiVersion version, IAuthenticatedUser user,
                             String projectUuid, ProjectType projectType);

    /**
     * Like getSite and deleteSite, this takes no site identifier, so the target site can only come
     * from the user or the SiteType body. The logo travels as raw bytes beside that body.
     */
    TsResponse updateSite(RestApiVersion version, IAuthenticatedUser user,
                          SiteType site, byte[] logo);

    /**
     * The asJob request parameter is passed separately from the GroupType body.
     */
    TsResponse updateGroup(IAuthenticatedUser user, GroupType group,
                           String groupLuid, String asJob);
}
