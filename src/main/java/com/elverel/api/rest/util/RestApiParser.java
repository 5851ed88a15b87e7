/*
 * Validates REST request payloads and turns them into parameter maps and permission sets, throwing
 * BadRequestRestException when required data is missing. Datasource and workbook payloads both
 * pass through addCommonPublishingParameters, which checks the project, fills a fresh map and adds
 * connection credentials; the workbook path then adds two fixed entries. Permission payloads are
 * walked grantee by grantee. getGranteeType picks group or user, and RestApiHelper resolves the
 * grantee id within the site. addExplicitPermissions then converts each capability into an
 * ExplicitPermission in one shared set.
 */
package com.elverel.api.rest.util;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.rest.IPermissionService;
import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.rest.exceptions.ResourceNotFoundRestException;
import com.elverel.api.rest.viewmodels.CapabilityType;
import com.elverel.api.rest.viewmodels.ConnectionCredentialsType;
import com.elverel.api.rest.viewmodels.DataSourceType;
import com.elverel.api.rest.viewmodels.GranteeCapabilitiesType;
import com.elverel.api.rest.viewmodels.PermissionsType;
import com.elverel.api.rest.viewmodels.ProjectType;
import com.elverel.api.rest.viewmodels.WorkbookType;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.site.ISite;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RestApiParser
{
    private IAuthorizationService m_authorizationService;
    private RestApiHelper m_restApiHelper;

    private final Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    public RestApiParser(IAuthorizationService authorizationService, RestApiHelper restApiHelper)
    {
        m_authorizationService = authorizationService;
        m_restApiHelper = restApiHelper;
    }

    public Map<String, String> getDatasourceParameters(DataSourceType datasourcePayload)
    {
        // A null payload or a blank name fails here, before the project is checked.
        if (datasourcePayload == null || StringUtils.isBlank(datasourcePayload.getName()))
        {
            throw new BadRequestRestException("No datasource details were specified in the payload.");
        }

        return addCommonPublishingParameters(
                datasourcePayload.getName(),
                datasourcePayload.getProject(),
                datasourcePayload.getConnectionCredentials());
    }

    public Set<ExplicitPermission> getExplicitPermissions(PermissionsType permissionsPayload, ISite site)
    {
        // This set is filled in place by addExplicitPermissions across all grantees, so an empty
        // grantee list yields an empty set.
        Set<ExplicitPermission> explicitPermissions = Sets.newHashSet();

        if (permissionsPayload == null)
        {
            throw new BadRequestRestException(
                    "Missing permissions information in the request.");
        }

        for (GranteeCapabilitiesType granteeCapabilities : permissionsPayload.getGranteeCapabilities())
        {
            IPermission.GranteeType granteeType = this.getGranteeType(granteeCapabilities);
            // An entry naming neither a group nor a user is rejected, while one naming both is
            // treated as a group.
            if (granteeType == null)
                throw new BadRequestRestException("The granteeType is invalid.",
                        RestApiErrorResponseCode.BAD_REQUEST,
                        "errors.bad_request.detail.general");

            int granteeId;
            // The id is read from the same element getGranteeType found, so a user's id is used
            // only when no group is present.
            if (granteeType == IPermission.GranteeType.User)
                granteeId = m_restApiHelper.getGranteeId(granteeType,
                        granteeCapabilities.getUser().getId(), site);
            else
                granteeId = m_restApiHelper.getGranteeId(granteeType,
                        granteeCapabilities.getGroup().getId(), site);

            this.addExplicitPermissions(granteeType,
                    granteeId, granteeCapabilities, explicitPermissions);
        }

        return explicitPermissions;
    }

    public Map<String, String> getWorkbookParameters(WorkbookType requestPayload)
    {
        if (requestPayload == null || StringUtils.isBlank(requestPayload.getName()))
        {
            throw new BadRequestRestException("No workbook details was specified in the payload.");
        }

        Map<String, String> parameters = addCommonPublishingParameters(
                requestPayload.getName(),
                requestPayload.getProject(),
                requestPayload.getConnectionCredentials());

        // Workbooks get empty tags and tabs disabled on top of the common parameters; datasources
        // get neither.
        parameters.put("tags", "");
        parameters.put("tabs_allowed", Boolean.FALSE.toString());
        return parameters;

    }

    private void addConnectionCredentials(Map<String, String> parameters, ConnectionCredentialsType credentials)
    {
        if (credentials != null)
        {
            m_logger.debug("Connection credentials found and will attempt to parse them.");

            String username = credentials.getName();
            String password = credentials.getPassword();
            String embed = credentials.getEmbed();
            String oAuth = credentials.getOAuth();

            // Credentials need both a username and a password unless an oAuth value is present. A
            // name with no password and no oAuth fails, while oAuth alone passes.
            if (((StringUtils.isBlank(username) || StringUtils.isBlank(password)) && StringUtils.isBlank(oAuth)))
            {
                throw new BadRequestRestException("Either the username or password is missing and this is not an oAuth credential");
            }

            // All four keys are written even when their values are null or blank, since a HashMap
            // accepts null values.
            parameters.put("oauth", oAuth);
            parameters.put("embed", embed);
            parameters.put("connectionUsername", username);
            parameters.put("connectionPassword", password);
        }
    }

    private IPermission.GranteeType getGranteeType(GranteeCapabilitiesType granteeCapabilities)
    {
        // Group is checked first, so it wins when both are set; null means neither was given.
        if (granteeCapabilities.getGroup() != null)
        {
            return IPermission.GranteeType.Group;
        }
        else if (granteeCapabilities.getUser() != null)
        {
            return IPermission.GranteeType.User;
        }
        return null;
    }

    private void addExplicitPermissions(IPermission.GranteeType granteeType, int granteeId,
                                        GranteeCapabilitiesType granteeCapabilities,
                                        Set<ExplicitPermission> explicitPermissions)
    {
        GranteeCapabilitiesType.Capabilities capabilities = granteeCapabilities.getCapabilities();
        // A grantee without a capabilities element adds nothing and is not an error.
        if (capabilities == null)
        {
            return;
        }

        for (CapabilityType capability : capabilities.getCapability())
        {
            // A missing name or mode is a bad request, while a name or mode that fails to map
            // below is reported as capability not found.
            if (capability.getName() == null || capability.getMode() == null)
                throw new BadRequestRestException(
                        String.format("Invalid capability name '%s' or mode  '%s'.", capability.getName(), capability.getMode()),
                        RestApiErrorResponseCode.BAD_REQUEST,
                        "errors.bad_request.detail.general");

            IPermissionService.RestApiCapability restApiCap = IPermissionService.RestApiCapability.fromString(capability.getName());
            // The mode string is resolved together with the grantee type, not on its own.
            IPermission.ExplicitPermissionMode mode = RestApiUtils.getPermissionFromStringAndGranteeType(capability.getMode(), granteeType);

            if (restApiCap == null || mode == null)
                throw new ResourceNotFoundRestException(
                        RestApiErrorResponseCode.CAPABILITY_NOT_FOUND,
                        "errors.resource_not_found.detail.capability",
                        capability.getName(),
                        capability.getMode());

            // The capability enum value is exchanged for the authorization service's capability
            // object before the permission is built.
            ICapability cap = m_authorizationService.getCapability(restApiCap.getCapability());
            explicitPermissions.add(new ExplicitPermission(granteeId, granteeType, cap, mode));
        }
    }

    private Map<String, String> addCommonPublishingParameters(String name, ProjectType project,
                                                              ConnectionCredentialsType credentials)
    {
        // Both publishing paths share this check, and without a project id no map is built.
        if (project == null || StringUtils.isBlank(project.getId()))
        {
            throw new BadRequestRestException("No project was specified in the payload.");
        }

        Map<String, String> parameters = Maps.newHashMap();

        // Set up all common parameters for publishing
        parameters.put("rest_api", "true");
        // The payload name fills both name and caption, and both boolean flags below are true in
        // every case.
        parameters.put("name", name);
        parameters.put("caption", name);
        parameters.put("project_luid", project.getId());
        parameters.put("compute_metadata", Boolean.TRUE.toString());
        parameters.put("no_overwrite", Boolean.TRUE.toString());

        // Add connection credentials if available
        this.addConnectionCredentials(parameters, credentials);

        // Credentials were added last, so their keys join the common ones; null credentials add
        // nothing.
        return parameters;
    }
}
