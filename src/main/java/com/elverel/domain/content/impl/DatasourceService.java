package com.elverel.domain.content.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.impl.AuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.ContentAction;
import com.elverel.domain.content.DatasourceFileData;
import com.elverel.domain.content.DatasourcePrecheckResultData;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceVersion;
import com.elverel.domain.content.IRevertResourceParams;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.PublishingConnectionCheckException;
import com.elverel.domain.exception.PublishingException;
import com.elverel.domain.exception.PublishingOverwriteException;
import com.elverel.domain.exception.PublishingPermissionDeniedException;
import com.elverel.domain.exception.StorageQuotaException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.nativeapi.ILiveConnectionCheck;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.impl.FavoriteEntity;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.model.workgroup.util.SecretCipher;

/**
 * Published datasources. A datasource's file is kept under filestore.dir, one copy per revision; each
 * publish records a version. Admins of the site and the owner may do everything with a datasource; anyone
 * else needs the capability on it, as the authorization service grants it.
 */
@Service
public class DatasourceService implements IDatasourceService
{
    /**
     * Actions missing from this map are left out of getDatasourceActions.
     */
    private static final Map<ContentAction, ICapability.Cap> ACTION_CAPABILITIES = new EnumMap<>(ContentAction.class);

    static
    {
        ACTION_CAPABILITIES.put(ContentAction.ADD_REMOVE_TAGS, ICapability.Cap.write);
        ACTION_CAPABILITIES.put(ContentAction.CHANGE_CONNECTION, ICapability.Cap.write);
        ACTION_CAPABILITIES.put(ContentAction.CHANGE_DESCRIPTION, ICapability.Cap.write);
        ACTION_CAPABILITIES.put(ContentAction.CHANGE_NAME, ICapability.Cap.write);
        ACTION_CAPABILITIES.put(ContentAction.CHANGE_OWNER, ICapability.Cap.project_leader);
        ACTION_CAPABILITIES.put(ContentAction.CHANGE_PERMISSIONS, ICapability.Cap.change_permissions);
        ACTION_CAPABILITIES.put(ContentAction.CHANGE_PROJECT, ICapability.Cap.write);
        ACTION_CAPABILITIES.put(ContentAction.DELETE, ICapability.Cap.delete);
        ACTION_CAPABILITIES.put(ContentAction.DOWNLOAD, ICapability.Cap.export_xml);
        ACTION_CAPABILITIES.put(ContentAction.REFRESH_EXTRACT, ICapability.Cap.write);
    }

    /** Connection classes whose data is a file on the publisher's machine: they can only be published with an extract. */
    private static final Set<String> FILE_CLASSES =
        new HashSet<>(Arrays.asList("excel", "excel-direct", "excel-reader", "textscan", "csv", "msaccess"));

    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private IApp m_app;

    @Autowired
    private IProjectService m_projectService;

    @Autowired
    private AuthorizationService m_authorizationService;

    @Autowired
    private ISiteService m_siteService;

    @Autowired
    private ISchedulingService m_schedulingService;

    @Autowired
    private SecretCipher m_cipher;

    @Autowired
    private ILiveConnectionCheck m_connectionCheck;

    /** @return the query over datasources, for the user (whose favorites "isFavorite" tells) */
    private ContentQuery<DatasourceEntity> query(IAuthenticatedUser user)
    {
        // Favorites are read once per query instead of once per row.
        Set<Integer> favorites = getFavoriteDatasourceIds(user);
        Map<String, Function<DatasourceEntity, Object>> fields = new LinkedHashMap<>();
        fields.put("id", DatasourceEntity::getId);
        fields.put("luid", DatasourceEntity::getLuid);
        fields.put("siteId", DatasourceEntity::getSiteId);
        fields.put("isFavorite", datasource -> favorites.contains(datasource.getId()));
        fields.put("name", DatasourceEntity::getName);
        fields.put("repositoryUrl", DatasourceEntity::getRepositoryUrl);
        fields.put("projectId", DatasourceEntity::getProjectId);
        fields.put("projectName", DatasourceEntity::getProjectName);
        fields.put("ownerId", DatasourceEntity::getOwnerId);
        fields.put("type", DatasourceEntity::getDatasourceType);
        fields.put("connectionType", DatasourceEntity::getDatasourceType);
        fields.put("description", DatasourceEntity::getDescription);
        fields.put("tags", DatasourceEntity::getTags);
        fields.put("size", DatasourceEntity::getSize);
        fields.put("hasExtracts", DatasourceEntity::hasExtracts);
        fields.put("createdAt", DatasourceEntity::getCreatedAt);
        fields.put("updatedAt", DatasourceEntity::getUpdatedAt);
        return new ContentQuery<>(fields, Arrays.asList("name", "tags"));
    }

    public Table<DatasourceEntity> datasources()
    {
        return m_store.table(DatasourceEntity.class);
    }

    private Table<DataConnectionEntity> connections()
    {
        return m_store.table(DataConnectionEntity.class);
    }

    private Table<DatasourceVersionEntity> versions()
    {
        return m_store.table(DatasourceVersionEntity.class);
    }

    // ---- publishing

    @Override
    public IDatasource publishDatasource(IAuthenticatedUser user, Map<String, String> options, Map<String, String> params,
                                         String languageCode)
    {
        String name = StringUtils.trimToNull(params.get("name"));
        if (name == null)
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                "A datasource to publish needs a name");
        }
        File source = publishedFile(params);
        IProject project = targetProject(user, params);
        if (!m_authorizationService.verifyUserCanPublishToProject(user, project.getId()))
        {
            throw new PublishingPermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " may not publish to project " + project.getId());
        }

        // The name lookup, repository URL choice and insert are done under one lock. Otherwise two
        // publishes of one name could both create a datasource.
        synchronized (this)
        {
            DatasourceEntity existing = findByProjectAndName(user.getSiteId(), project.getId(), name);
            if (existing != null)
            {
                // Any value other than "true" in any case allows an overwrite.
                if (Boolean.parseBoolean(params.get("no_overwrite")))
                {
                    throw new PublishingOverwriteException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                        "A datasource named " + name + " exists already in project " + project.getName());
                }
                if (!may(user, existing, ICapability.Cap.write))
                {
                    throw new PublishingPermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "User " + user.getUserId() + " may not overwrite datasource " + existing.getId());
                }
            }
            // The quota is measured as replacing the existing file's size with the new one; a new
            // datasource replaces 0 bytes.
            requireStorage(user, source.length(), existing == null ? 0L : existing.getSize());

            DatasourceFiles.Kind kind;
            Map<String, String> attributes;
            boolean hasExtracts;
            try
            {
                kind = DatasourceFiles.kind(source);
                attributes = DatasourceFiles.readConnection(source, kind);
                hasExtracts = DatasourceFiles.hasExtracts(source, kind);
            }
            catch (IOException e)
            {
                throw new PublishingException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                    "Could not read the datasource file: " + e.getMessage());
            }
            Keychain keychain = params.get("credentials_keychain") == null ? null
                : Keychain.fromString(params.get("credentials_keychain"));
            // With discard_keychain the keychain's username is still used, but no password is
            // embedded or used for the check.
            boolean embedPassword = keychain != null && !Boolean.parseBoolean(params.get("discard_keychain"));
            if (Boolean.parseBoolean(params.get("check_connection")))
            {
                checkConnection(attributes, keychain == null ? null : keychain.getUsername(),
                    embedPassword ? m_cipher.decrypt(keychain.getEncryptedPassword()) : null);
            }

            // A republish reuses the entity: its revision goes up by one, and its description is
            // kept unless one is passed.
            DatasourceEntity datasource = existing;
            Date now = new Date();
            if (datasource == null)
            {
                datasource = new DatasourceEntity(user.getSiteId(), name);
                datasource.setRepositoryUrl(uniqueRepositoryUrl(user.getSiteId(), name));
                datasource.setProjectId(project.getId());
                datasource.setProjectName(project.getName());
                datasource.setOwnerId(user.getUserId());
                datasource.setRevisionMinor(0);
                // Inserted before permissions and the file, which are keyed by the datasource's id
                // and luid.
                datasources().insert(datasource);
                m_authorizationService.applyProjectDefaults(IResource.Type.DATASOURCE, datasource.getId(), project.getId());
            }
            else
            {
                datasource.setRevisionMinor(datasource.getRevisionMinor() + 1);
                datasource.setUpdatedAt(now);
            }
            if (params.get("description") != null)
            {
                datasource.setDescription(params.get("description"));
            }
            if (StringUtils.isNotBlank(params.get("tags")))
            {
                // Tags are only added here; a republish never removes existing ones.
                datasource.tags().addAll(splitTags(params.get("tags")));
            }
            datasource.setDBClass(attributes.get("class"));
            // Overwritten on every publish, but the refresh time is set only when there are
            // extracts, so an older one survives.
            datasource.setHasExtracts(hasExtracts);
            if (hasExtracts)
            {
                datasource.setExtractsRefreshedAt(now);
            }
            store(user, datasource, source, kind.extension);

            // The connection is created on the first publish and reused by later ones.
            DataConnectionEntity connection = connection(datasource.getId());
            if (connection == null)
            {
                connection = connections().insert(
                    new DataConnectionEntity(IDataConnection.OwnerType.Datasource, datasource.getId(), user.getSiteId(),
                        attributes.get("class")));
            }
            // The username is set from the file first, then the keychain's, then oauth_username,
            // so the last one given wins.
            describe(connection, attributes, name);
            if (keychain != null && keychain.getUsername() != null)
            {
                connection.setUsername(keychain.getUsername());
            }
            if (params.get("oauth_username") != null)
            {
                connection.setUsername(params.get("oauth_username"));
            }
            // A publish without a keychain, or with discard_keychain, clears any password embedded
            // before.
            connection.setEncryptedPassword(embedPassword ? keychain.getEncryptedPassword() : null);
            connection.setUpdatedAt(now);
            return datasource;
        }
    }

    @Override
    public IDatasource updateExtract(IAuthenticatedUser user, IDatasource datasource, String updateMode, String tdePath,
                                     String languageCode)
    {
        // Write access is checked before the lock.
        DatasourceEntity entity = writable(user, datasources().require(datasource.getId()));
        File extract = new File(tdePath);
        File current = new File(entity.getFilePath());
        synchronized (this)
        {
            try
            {
                DatasourceFiles.Kind kind = DatasourceFiles.kind(current);
                File replacement;
                String extension;
                // An extract alone is replaced by the new extract as is. Otherwise the description
                // is repackaged with the new extract as a .tdsx, so a .tds datasource becomes a
                // .tdsx one.
                if (kind == DatasourceFiles.Kind.EXTRACT)
                {
                    replacement = extract;
                    extension = DatasourceFiles.Kind.EXTRACT.extension;
                }
                else
                {
                    replacement = File.createTempFile("datasource", ".tdsx", tempDirectory());
                    packageWithExtract(current, kind, extract, entity.getName(), replacement);
                    extension = DatasourceFiles.Kind.TDSX.extension;
                }
                requireStorage(user, replacement.length(), entity.getSize());
                entity.setRevisionMinor(entity.getRevisionMinor() + 1);
                store(user, entity, replacement, extension);
                // Only the temporary package is deleted; the caller's extract file is left in
                // place.
                if (replacement != extract)
                {
                    replacement.delete();
                }
            }
            catch (IOException e)
            {
                throw new PublishingException(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED,
                    "Could not update the extract of datasource " + entity.getId() + ": " + e.getMessage());
            }
            Date now = new Date();
            entity.setHasExtracts(true);
            // "append" in any case marks the extract as incremental; any other mode counts as a
            // full refresh.
            if ("append".equalsIgnoreCase(updateMode))
            {
                entity.setHasIncrementalExtract(true);
                entity.setExtractsIncrementedAt(now);
            }
            else
            {
                entity.setExtractsRefreshedAt(now);
            }
            entity.setUpdatedAt(now);
        }
        return entity;
    }

    @Override
    public DatasourcePrecheckResultData precheckDatasource(IAuthenticatedUser user, String tdsPath)
    {
        File file = new File(tdsPath);
        Map<String, String> attributes;
        try
        {
            attributes = DatasourceFiles.readConnection(file, DatasourceFiles.kind(file));
        }
        catch (IOException e)
        {
            // Returns one of these result keys rather than throwing; the first two flags say
            // whether publishing is possible.
            return new DatasourcePrecheckResultData(false, false, false, "publish.datasource.precheck.unreadable");
        }
        String dbClass = attributes.get("class");
        if (dbClass == null || !isAllowedConnection(dbClass))
        {
            return new DatasourcePrecheckResultData(false, false, false, "publish.datasource.precheck.connection_not_allowed");
        }
        // For example, a csv connection with a blank server must be published with an extract.
        boolean extractRequired = FILE_CLASSES.contains(dbClass) && StringUtils.isBlank(attributes.get("server"));
        // Credentials are required when the file names a user and the authentication is anything
        // but "integrated".
        boolean credentialsRequired = StringUtils.isNotBlank(attributes.get("username"))
            && !"integrated".equalsIgnoreCase(attributes.get("authentication"));
        return new DatasourcePrecheckResultData(true, extractRequired, credentialsRequired,
            extractRequired ? "publish.datasource.precheck.extract_required" : null);
    }

    // ---- lookups

    @Override
    public IDatasource getDatasource(IAuthenticatedUser user, Integer datasourceId)
    {
        // Site is checked before read permission, so a datasource of another site reports as not
        // found, not as unseen.
        return readable(user, onSite(user, datasourceId == null ? null : datasources().get(datasourceId), datasourceId));
    }

    @Override
    public IDatasource getDatasource(IAuthenticatedUser user, String repositoryUrl)
    {
        int siteId = user.getSiteId();
        // A null URL is compared as the text "null" instead of throwing; the match ignores case.
        DatasourceEntity datasource = datasources().findOne(
            d -> d.getSiteId() == siteId && d.getRepositoryUrl().equalsIgnoreCase(String.valueOf(repositoryUrl)));
        return readable(user, onSite(user, datasource, repositoryUrl));
    }

    @Override
    public IDatasource getDatasourceByLuid(IAuthenticatedUser user, String luid)
    {
        return readable(user, onSite(user, luid == null ? null : datasources().byLuid(luid), luid));
    }

    @Override
    public IDatasource getDatasourceByProjectIdAndName(IAuthenticatedUser user, int projectId, String name)
    {
        DatasourceEntity datasource = findByProjectAndName(user.getSiteId(), projectId, name);
        return readable(user, onSite(user, datasource, name));
    }

    @Override
    public IDatasource getDatasourceForTask(IAuthenticatedUser user, int datasourceId, int siteId)
    {
        DatasourceEntity datasource = datasources().get(datasourceId);
        // Only a system admin may reach another site's datasource here; no read permission is
        // checked.
        if (datasource == null || datasource.getSiteId() != siteId
            || (!user.isSystemAdmin() && siteId != user.getSiteId()))
        {
            throw new ResourceNotFoundException(IDatasource.class, datasourceId);
        }
        return datasource;
    }

    @Override
    public PageOfItems<IDatasource> getDatasources(IAuthenticatedUser user, FilterParams filterParams,
                                                   List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
    {
        // Unreadable datasources are dropped before paging, so the total counts only readable
        // ones.
        Predicate<DatasourceEntity> readable = permitted(user, ICapability.Cap.read);
        List<DatasourceEntity> rows = datasources().find(readable);
        PageOfItems<DatasourceEntity> page =
            query(user).page(rows, filterParams, sortOrderClauses, pagingParams, byName());
        return new PageOfItems<>(new ArrayList<>(page.itemsInPage), page.totalCount, page.moreItems);
    }

    @Override
    public List<IDatasource> getDatasourcesForProject(IAuthenticatedUser user, int projectId, List<ICapability.Cap> caps)
    {
        List<Predicate<DatasourceEntity>> tests = new ArrayList<>();
        for (ICapability.Cap cap : caps)
        {
            tests.add(permitted(user, cap));
        }
        // Every capability must hold. With an empty list none is tested.
        List<DatasourceEntity> rows = datasources().find(
            d -> d.getProjectId() == projectId && tests.stream().allMatch(test -> test.test(d)));
        rows.sort(byName());
        return new ArrayList<>(rows);
    }

    @Override
    public DatasourceFileData getDatasourceFile(IAuthenticatedUser user, String repositoryUrl, boolean includeExtract,
                                                String requestUrl)
    {
        DatasourceEntity datasource = (DatasourceEntity) getDatasource(user, repositoryUrl);
        require(user, datasource, ICapability.Cap.export_xml);
        File file = new File(datasource.getFilePath());
        try
        {
            DatasourceFiles.Kind kind = DatasourceFiles.kind(file);
            // Without the extract, only the .tds of a package is returned, copied to a temporary
            // file. A .tds or an extract alone is returned as stored.
            if (!includeExtract && kind == DatasourceFiles.Kind.TDSX)
            {
                File description = File.createTempFile("datasource", ".tds", tempDirectory());
                DatasourceFiles.copyDescription(file, description);
                return new DatasourceFileData(datasource, description, datasource.getName() + ".tds");
            }
            return new DatasourceFileData(datasource, file, datasource.getName() + "." + kind.extension);
        }
        catch (IOException e)
        {
            throw new PublishingException(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED,
                "Could not read the file of datasource " + datasource.getId() + ": " + e.getMessage());
        }
    }

    @Override
    public IDataConnection getDataConnectionForDatasource(IAuthenticatedUser user, int datasourceId)
    {
        // Called for its not-found and read checks only.
        getDatasource(user, datasourceId);
        DataConnectionEntity connection = connection(datasourceId);
        if (connection == null)
        {
            throw new ResourceNotFoundException(IDataConnection.class, datasourceId);
        }
        return connection;
    }

    @Override
    public PageOfItems<IResourceVersion> getDatasourceVersions(IAuthenticatedUser user, Integer datasourceId,
                                                              FilterParams filterParams, PagingParams pagingParams)
    {
        getDatasource(user, datasourceId);
        List<IResourceVersion> rows = new ArrayList<>(versions().find(v -> v.getContentId().equals(datasourceId)));
        // Newest version first.
        rows.sort(Comparator.comparingInt(IResourceVersion::getVersionNumber).reversed());
        return ContentQuery.page(rows, pagingParams);
    }

    @Override
    public void revertDatasource(IAuthenticatedUser user, int datasourceId, Integer version,
                                 IRevertResourceParams revertResourceParams)
    {
        DatasourceEntity datasource = writable(user, (DatasourceEntity) getDatasource(user, datasourceId));
        DatasourceVersionEntity old = versions().findOne(
            v -> v.getContentId() == datasourceId && version != null && v.getVersionNumber() == version);
        // A null version, or one whose file was deleted, is not found.
        if (old == null || old.isContentDeleted())
        {
            throw new ResourceNotFoundException("Datasource version", datasourceId + "/" + version);
        }
        // A revert stores the old file as a new revision and version, so later versions remain.
        synchronized (this)
        {
            File file = new File(old.getFilePath());
            requireStorage(user, file.length(), datasource.getSize());
            datasource.setRevisionMinor(datasource.getRevisionMinor() + 1);
            // Stored files are named <repositoryUrl>.<lowercase extension>, so the extension is
            // read back from the old file's name.
            store(user, datasource, file, StringUtils.substringAfterLast(file.getName(), "."));
            try
            {
                DatasourceFiles.Kind kind = DatasourceFiles.kind(file);
                Map<String, String> attributes = DatasourceFiles.readConnection(file, kind);
                datasource.setDBClass(attributes.get("class"));
                describe(connection(datasourceId), attributes, datasource.getName());
                boolean hasExtracts = DatasourceFiles.hasExtracts(file, kind);
                datasource.setHasExtracts(hasExtracts);
                // An incremental extract survives only when the reverted file still holds
                // extracts.
                datasource.setHasIncrementalExtract(hasExtracts && datasource.hasIncrementalExtract());
            }
            catch (IOException e)
            {
                throw new PublishingException(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED,
                    "Could not read version " + version + " of datasource " + datasourceId + ": " + e.getMessage());
            }
            datasource.setUpdatedAt(new Date());
        }
    }

    // ---- changes

    @Override
    public void deleteDatasource(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId)
    {
        DatasourceEntity datasource = (DatasourceEntity) getDatasource(user, datasourceId);
        require(user, datasource, ICapability.Cap.delete);
        int id = datasource.getId();
        // The entity and its related rows are removed first; the files go last. deleteQuietly
        // raises nothing when the directory is missing.
        datasources().delete(id);
        m_authorizationService.deletePermissions(IResource.Type.DATASOURCE, id);
        connections().deleteWhere(c -> c.getOwnerType() == IDataConnection.OwnerType.Datasource && c.getOwnerId() == id);
        versions().deleteWhere(v -> v.getContentId() == id);
        m_store.table(KeychainUsageEntity.class).deleteWhere(
            u -> u.getResourceType() == IKeychainService.ResourceType.DATASOURCE && u.getResourceId() == id);
        m_store.table(FavoriteEntity.class).deleteWhere(
            f -> f.getType() == IResource.Type.DATASOURCE && f.getTargetId() == id);
        // This directory holds every revision of the datasource.
        FileUtils.deleteQuietly(datasourceDirectory(datasource));
    }

    @Override
    public void moveDatasource(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId, int projectId)
    {
        moveDatasourceToProject(user, projectId, datasourceId);
    }

    @Override
    public void moveDatasourceToProject(IAuthenticatedUser user, int projectId, int datasourceId)
    {
        // Needs write access on the datasource and publish rights on the target project.
        DatasourceEntity datasource = writable(user, (DatasourceEntity) getDatasource(user, datasourceId));
        IProject project = m_projectService.getProject(user, projectId);
        if (!m_authorizationService.verifyUserCanPublishToProject(user, projectId))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " may not move content into project " + projectId);
        }
        synchronized (this)
        {
            DatasourceEntity clash = findByProjectAndName(user.getSiteId(), projectId, datasource.getName());
            // The name match ignores case. A move into the datasource's own project finds the
            // datasource itself and passes.
            if (clash != null && clash != datasource)
            {
                throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                    "Project " + project.getName() + " holds a datasource named " + datasource.getName() + " already");
            }
            datasource.setProjectId(projectId);
            datasource.setProjectName(project.getName());
            datasource.setUpdatedAt(new Date());
        }
    }

    @Override
    public void setDatasourceOwner(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId, int ownerId)
    {
        DatasourceEntity datasource = (DatasourceEntity) getDatasource(user, datasourceId);
        require(user, datasource, ICapability.Cap.project_leader);
        datasource.setOwnerId(ownerId);
        datasource.setUpdatedAt(new Date());
    }

    @Override
    public void setDatasourceDescription(IJobProgressHandler progress, IAuthenticatedUser user, int datasourceId,
                                         String description)
    {
        DatasourceEntity datasource = writable(user, (DatasourceEntity) getDatasource(user, datasourceId));
        datasource.setDescription(description);
        datasource.setUpdatedAt(new Date());
    }

    @Override
    public void addDatasourceTags(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId,
                                  Set<String> tags)
    {
        addTagsToDatasourcesForDatasource(user, tags, datasourceId);
    }

    @Override
    public void removeDatasourceTags(IJobProgressHandler progress, IAuthenticatedUser user, Integer datasourceId,
                                     Set<String> tags)
    {
        removeTagsFromDatasourcesForDatasource(user, tags, datasourceId);
    }

    @Override
    public void addTagsToDatasourcesForDatasource(IAuthenticatedUser user, Set<String> tags, int datasourceId)
    {
        DatasourceEntity datasource = writable(user, (DatasourceEntity) getDatasource(user, datasourceId));
        Date now = new Date();
        Table<TagUseEntity> uses = m_store.table(TagUseEntity.class);
        for (String tag : tags)
        {
            String trimmed = StringUtils.trimToNull(tag);
            // Blank tags are skipped; the others are stored trimmed.
            if (trimmed == null)
            {
                continue;
            }
            datasource.tags().add(trimmed);
            // Locked on the table so concurrent adds do not both insert a use row for one user and
            // tag.
            synchronized (uses)
            {
                TagUseEntity use = uses.findOne(u -> u.getUserId() == user.getUserId() && u.getTag().equals(trimmed));
                if (use == null)
                {
                    uses.insert(new TagUseEntity(user.getUserId(), trimmed, now));
                }
                else
                {
                    use.setUsedAt(now);
                }
            }
        }
    }

    @Override
    public void removeTagsFromDatasourcesForDatasource(IAuthenticatedUser user, Set<String> tags, int datasourceId)
    {
        DatasourceEntity datasource = writable(user, (DatasourceEntity) getDatasource(user, datasourceId));
        for (String tag : tags)
        {
            datasource.tags().remove(StringUtils.trim(tag));
        }
    }

    @Override
    public Map<ContentAction, Boolean> getDatasourceActions(IAuthenticatedUser user, int datasourceId)
    {
        DatasourceEntity datasource = (DatasourceEntity) getDatasource(user, datasourceId);
        Map<ContentAction, Boolean> actions = new EnumMap<>(ContentAction.class);
        for (Map.Entry<ContentAction, ICapability.Cap> entry : ACTION_CAPABILITIES.entrySet())
        {
            boolean allowed = may(user, datasource, entry.getValue());
            if (entry.getKey() == ContentAction.REFRESH_EXTRACT)
            {
                // A refresh is offered only when the datasource holds an extract.
                allowed = allowed && datasource.hasExtracts();
            }
            actions.put(entry.getKey(), allowed);
        }
        return actions;
    }

    @Override
    public Set<Integer> getFavoriteDatasourceIds(IAuthenticatedUser user)
    {
        int userId = user.getUserId();
        return m_store.table(FavoriteEntity.class)
            .find(f -> f.getUserId() == userId && f.getType() == IResource.Type.DATASOURCE).stream()
            .map(FavoriteEntity::getTargetId).collect(Collectors.toSet());
    }

    @Override
    public boolean isUserOwnerOfAnyDatasources(IAuthenticatedUser user, int userId)
    {
        return datasources().findOne(d -> d.getOwnerId() == userId) != null;
    }

    @Override
    public boolean isExtractOperationAllowed(IAuthenticatedUser user, Integer datasourceId, ITask.TaskType taskType)
    {
        DatasourceEntity datasource = (DatasourceEntity) getDatasource(user, datasourceId);
        // An increment needs an incremental extract; every other task type only needs an extract.
        if (taskType == ITask.TaskType.INCREMENT_EXTRACT)
        {
            return datasource.hasExtracts() && datasource.hasIncrementalExtract();
        }
        return datasource.hasExtracts();
    }

    @Override
    public void runExtractRefresh(IAuthenticatedUser user, int datasourceId, ITask.TaskType taskType)
    {
        DatasourceEntity datasource = writable(user, (DatasourceEntity) getDatasource(user, datasourceId));
        if (!isExtractOperationAllowed(user, datasourceId, taskType))
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "Datasource " + datasourceId + " has no extract that allows " + taskType);
        }
        m_schedulingService.runExtractTask(user, taskType, ITask.TargetType.DATASOURCE, datasourceId, datasource.getName());
    }

    @Override
    public PageOfItems<ITask> getExtractTasksForDatasource(IAuthenticatedUser user, Integer datasourceId,
                                                           FilterParams filterParams,
                                                           List<SortOrderClause> sortOrderClauses,
                                                           PagingParams pagingParams)
    {
        getDatasource(user, datasourceId);
        return m_schedulingService.getExtractTasks(user, null, datasourceId, filterParams, sortOrderClauses, pagingParams);
    }

    // ---- access

    private static boolean isAdmin(IAuthenticatedUser user)
    {
        return user.isSystemAdmin() || user.isContentAdmin();
    }

    /** @return a test, made once for many datasources, of whether the user holds the capability on one */
    public Predicate<DatasourceEntity> permitted(IAuthenticatedUser user, ICapability.Cap cap)
    {
        int siteId = user.getSiteId();
        // Admins get every datasource of their own site without asking the authorization service.
        if (isAdmin(user))
        {
            return d -> d.getSiteId() == siteId;
        }
        // The filter is fetched once here, so testing many datasources costs no further lookups.
        IAuthorizationFilter filter = m_authorizationService.getPermissibleResourcesFilter(user, IResource.Type.DATASOURCE,
            Collections.singletonList(cap));
        // The owner always passes, whatever the filter says.
        return d -> d.getSiteId() == siteId && (d.getOwnerId() == user.getUserId() || filter.isPermissible(d.getId()));
    }

    public boolean may(IAuthenticatedUser user, DatasourceEntity datasource, ICapability.Cap cap)
    {
        // Builds a fresh test on every call; for many datasources use permitted once.
        return permitted(user, cap).test(datasource);
    }

    /** @throws PermissionDeniedException unless the user holds the capability on the datasource */
    public void require(IAuthenticatedUser user, DatasourceEntity datasource, ICapability.Cap cap)
    {
        if (!may(user, datasource, cap))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " lacks " + cap + " on datasource " + datasource.getId());
        }
    }

    private DatasourceEntity writable(IAuthenticatedUser user, DatasourceEntity datasource)
    {
        require(user, datasource, ICapability.Cap.write);
        return datasource;
    }

    /** @throws ResourceNotFoundException when there is no such datasource on the user's site */
    private static DatasourceEntity onSite(IAuthenticatedUser user, DatasourceEntity datasource, Object key)
    {
        if (datasource == null || datasource.getSiteId() != user.getSiteId())
        {
            throw new ResourceNotFoundException(IDatasource.class, key);
        }
        return datasource;
    }

    /** @throws UserCannotSeeException unless the user may read the datasource */
    private DatasourceEntity readable(IAuthenticatedUser user, DatasourceEntity datasource)
    {
        if (!may(user, datasource, ICapability.Cap.read))
        {
            throw new UserCannotSeeException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " cannot see datasource " + datasource.getId());
        }
        return datasource;
    }

    // ---- helpers

    private static Comparator<DatasourceEntity> byName()
    {
        // Ids break ties between names that differ only in case, so the order is stable.
        return Comparator.comparing(DatasourceEntity::getName, String.CASE_INSENSITIVE_ORDER)
            .thenComparingInt(DatasourceEntity::getId);
    }

    private DatasourceEntity findByProjectAndName(int siteId, int projectId, String name)
    {
        // Name match ignores case; a null name matches only a datasource named "null".
        return datasources().findOne(
            d -> d.getSiteId() == siteId && d.getProjectId() == projectId && d.getName().equalsIgnoreCase(String.valueOf(name)));
    }

    /** @return the connection of the published datasource, or null */
    public DataConnectionEntity connection(int datasourceId)
    {
        return connections().findOne(
            c -> c.getOwnerType() == IDataConnection.OwnerType.Datasource && c.getOwnerId() == datasourceId);
    }

    private static File publishedFile(Map<String, String> params)
    {
        // The first of tdsx, tds and tde present wins. A path that is given but is not a file
        // fails without trying the next key.
        for (String key : new String[] { "tdsx", "tds", "tde" })
        {
            String path = params.get(key);
            if (path != null)
            {
                File file = new File(path);
                if (!file.isFile())
                {
                    throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                        "No datasource file at " + path);
                }
                return file;
            }
        }
        throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
            "No datasource file to publish");
    }

    private IProject targetProject(IAuthenticatedUser user, Map<String, String> params)
    {
        // The project is chosen by id, then luid, then name, then the site default. A non-numeric
        // id throws NumberFormatException.
        if (StringUtils.isNotBlank(params.get("project")))
        {
            return m_projectService.getProject(user, Integer.parseInt(params.get("project").trim()));
        }
        if (StringUtils.isNotBlank(params.get("project_luid")))
        {
            return m_projectService.getProjectBySiteIdAndLuid(user, user.getSiteId(), params.get("project_luid"));
        }
        if (StringUtils.isNotBlank(params.get("project_name")))
        {
            return m_projectService.getProjectByName(user, params.get("project_name"));
        }
        return m_projectService.getDefaultProject(user, user.getSiteId());
    }

    /** @throws StorageQuotaException when replacing existingSize bytes by size bytes would exceed the site's quota */
    private void requireStorage(IAuthenticatedUser user, long size, long existingSize)
    {
        Long remaining = m_siteService.getRemainingSiteQuota(user, user.getSiteId(), size, existingSize);
        // A null remaining quota means the site has no quota.
        if (remaining != null && remaining < 0)
        {
            throw new StorageQuotaException(CommonErrorCode.FILE_SIZE_TOO_LARGE,
                "Publishing would exceed the site's storage quota by " + (-remaining) + " bytes");
        }
    }

    private boolean isAllowedConnection(String dbClass)
    {
        String allowed = m_app.getString("wgserver.publish.allowed_connections.datasource");
        // An unset or blank setting allows every connection class.
        if (StringUtils.isBlank(allowed))
        {
            return true;
        }
        // Entries may be separated by commas, semicolons or whitespace and match ignoring case.
        // For example, "sqlserver; postgres" allows both.
        for (String each : allowed.split("[,;\\s]+"))
        {
            if (each.equalsIgnoreCase(dbClass))
            {
                return true;
            }
        }
        return false;
    }

    private void checkConnection(Map<String, String> attributes, String username, String password)
    {
        // A port that is not a number throws NumberFormatException here, while describe drops it.
        Integer port = attributes.get("port") == null ? null : Integer.valueOf(attributes.get("port").trim());
        List<String> errors = m_connectionCheck.check(attributes.get("class"), attributes.get("server"), port,
            username == null ? attributes.get("username") : username, password);
        if (!errors.isEmpty())
        {
            throw new PublishingConnectionCheckException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "The datasource's connection could not be made", attributes, null, errors);
        }
    }

    /** Copies the connection attributes of a datasource file onto its connection. */
    public static void describe(DataConnectionEntity connection, Map<String, String> attributes, String name)
    {
        connection.setName(name);
        connection.setDBClass(attributes.get("class"));
        connection.setServer(attributes.get("server"));
        String port = StringUtils.trimToNull(attributes.get("port"));
        // The port is kept only when it is all digits after trimming. For example, " 5432 " gives
        // 5432 and "5432a" gives null.
        connection.setPort(port == null || !StringUtils.isNumeric(port) ? null : Integer.valueOf(port));
        connection.setUsername(attributes.get("username"));
        connection.setDBName(attributes.get("dbname"));
        connection.setAuthenticationType(attributes.get("authentication"));
        connection.setWDCChannel(attributes.get("channel"));
    }

    private static List<String> splitTags(String tags)
    {
        List<String> result = new ArrayList<>();
        // Tags are split on commas and whitespace. A leading separator yields an empty first
        // token, which is dropped, so ", a b,c" gives [a, b, c].
        for (String tag : tags.split("[,\\s]+"))
        {
            if (!tag.isEmpty())
            {
                result.add(tag);
            }
        }
        return result;
    }

    private String uniqueRepositoryUrl(int siteId, String name)
    {
        // Keeps ASCII letters and digits only. For example, "Sales 2024!" gives "Sales2024", then
        // "Sales2024_1", "Sales2024_2" while taken, compared ignoring case.
        String base = name.replaceAll("[^A-Za-z0-9]", "");
        if (base.isEmpty())
        {
            base = "datasource";
        }
        String candidate = base;
        int suffix = 0;
        while (true)
        {
            String url = candidate;
            if (datasources().findOne(d -> d.getSiteId() == siteId && d.getRepositoryUrl().equalsIgnoreCase(url)) == null)
            {
                return url;
            }
            candidate = base + "_" + (++suffix);
        }
    }

    private File datasourceDirectory(DatasourceEntity datasource)
    {
        return new File(new File(m_app.getString("filestore.dir"), "datasources"), datasource.getLuid());
    }

    private File tempDirectory() throws IOException
    {
        // Created when missing.
        File directory = new File(m_app.getString("filestore.temp_dir"));
        if (!directory.isDirectory() && !directory.mkdirs())
        {
            throw new IOException("Could not create " + directory);
        }
        return directory;
    }

    /** Copies the file into the file store as the datasource's current revision, and records the version. */
    private void store(IAuthenticatedUser user, DatasourceEntity datasource, File source, String extension)
    {
        File directory = new File(datasourceDirectory(datasource), Integer.toString(datasource.getRevisionMinor()));
        String fileName = datasource.getRepositoryUrl() + "." + extension.toLowerCase(Locale.ROOT);
        File target = new File(directory, fileName);
        try
        {
            if (!directory.isDirectory() && !directory.mkdirs())
            {
                throw new IOException("Could not create " + directory);
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            throw new PublishingException(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED,
                "Could not store the file of datasource " + datasource.getName() + ": " + e.getMessage());
        }
        datasource.setFilePath(target.getAbsolutePath());
        // Size is taken from the stored copy.
        datasource.setSize(target.length());
        // The new version number is one more than the count of versions recorded so far. With 3
        // recorded, this one is 4.
        int versionNumber = versions().find(v -> v.getContentId() == datasource.getId()).size() + 1;
        versions().insert(new DatasourceVersionEntity(datasource.getSiteId(), datasource.getId(), versionNumber,
            target.getAbsolutePath(), target.length(), new Date(), user.getUserId()));
    }

    /** Writes a .tdsx holding the datasource's description (and files, without their old extracts) and the extract. */
    private static void packageWithExtract(File current, DatasourceFiles.Kind kind, File extract, String name, File target)
        throws IOException
    {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(target.toPath())))
        {
            if (kind == DatasourceFiles.Kind.TDSX)
            {
                try (ZipFile zip = new ZipFile(current))
                {
                    for (ZipEntry entry : Collections.list(zip.entries()))
                    {
                        String lower = entry.getName().toLowerCase(Locale.ROOT);
                        // Old extracts are left out; the new one is added at the end.
                        if (entry.isDirectory() || lower.endsWith(".tde") || lower.endsWith(".hyper"))
                        {
                            continue;
                        }
                        // A fresh entry, so only the name is carried over from the old one.
                        out.putNextEntry(new ZipEntry(entry.getName()));
                        try (java.io.InputStream in = zip.getInputStream(entry))
                        {
                            IOUtils.copy(in, out);
                        }
                        out.closeEntry();
                    }
                }
            }
            else
            {
                out.putNextEntry(new ZipEntry(name + ".tds"));
                Files.copy(current.toPath(), out);
                out.closeEntry();
            }
            out.putNextEntry(new ZipEntry("Data/Extracts/" + name + ".tde"));
            Files.copy(extract.toPath(), out);
            out.closeEntry();
        }
    }
}
