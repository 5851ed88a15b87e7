/*
 * Reads and edits the data connections of the caller's site. Every edit and check resolves a
 * connection through writable, which needs the connection to be in the caller's site and the
 * caller to hold write on the datasource or workbook that owns it; bulk edits go through
 * forEachConnection, which applies one change per id under a lock on that connection and stamps
 * its update time. Listings start from visibleConnections, which keeps only connections whose
 * owner the caller may read, and group them by connection class. Embedded passwords are written
 * only through the cipher, and OAuth credentials come from the caller's own keychain entries.
 */
package com.elverel.domain.content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.impl.ContentAccess;
import com.elverel.domain.content.impl.ContentQuery;
import com.elverel.domain.content.impl.DataConnectionEntity;
import com.elverel.domain.content.impl.DatasourceEntity;
import com.elverel.domain.content.impl.DatasourceService;
import com.elverel.domain.content.impl.KeychainEntryEntity;
import com.elverel.domain.content.impl.ManagedKeychainEntryEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.nativeapi.ILiveConnectionCheck;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.ICommonUserOAuthCredential;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;
import com.elverel.model.workgroup.util.SecretCipher;

/**
 * The data connections of published datasources and workbooks. Changing a connection needs the write
 * capability on the datasource or workbook that holds it; an embedded password is kept encrypted.
 */
@Service
public class DataConnectionService implements IDataConnectionService
{
    /** Connection classes that sign in through OAuth, with the setting that holds their OAuth client id. */
    private static final Map<String, String> OAUTH_CLASSES = new LinkedHashMap<>();

    static
    {
        // A class counts as OAuth-enabled only when its client-id setting is non-blank; the three
        // Google classes share one setting, so they switch on together.
        OAUTH_CLASSES.put("google-analytics", "oauth.google.client_id");
        OAUTH_CLASSES.put("google-bigquery", "oauth.google.client_id");
        OAUTH_CLASSES.put("google-sheets", "oauth.google.client_id");
        OAUTH_CLASSES.put("salesforce", "oauth.salesforce.client_id");
    }

    /** Connection classes whose connection is a file: nothing about them can be edited on the server. */
    private static final Set<String> FILE_CLASSES = new TreeSet<>(
        Arrays.asList("excel", "excel-direct", "excel-reader", "textscan", "csv", "msaccess", "dataengine"));

    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private IApp m_app;

    @Autowired
    private DatasourceService m_datasourceService;

    @Autowired
    private ContentAccess m_contentAccess;

    @Autowired
    private SecretCipher m_cipher;

    @Autowired
    private ILiveConnectionCheck m_connectionCheck;

    @Autowired
    private IDataConnectionInformationService m_informationService;

    private Table<DataConnectionEntity> connections()
    {
        return m_store.table(DataConnectionEntity.class);
    }

    // ---- updates

    @Override
    public Map<Integer, Exception> updateConnections(IJobProgressHandler progress, IAuthenticatedUser user,
                                                     List<Integer> dataConnectionIds, String server, String port,
                                                     String username, Boolean embedPassword, String password,
                                                     boolean continueOnFailure)
    {
        // The port is parsed once, before any connection is touched, so an invalid port fails the
        // whole call with nothing changed. A blank port becomes null, and because port itself is
        // non-null it then clears each connection's port.
        Integer newPort = port == null || port.trim().isEmpty() ? null : parsePort(port);
        return forEachConnection(progress, user, dataConnectionIds, continueOnFailure, connection -> {
            // A null argument leaves its field as it is; an empty server or username string is
            // written through.
            if (server != null)
            {
                connection.setServer(server);
            }
            if (port != null)
            {
                connection.setPort(newPort);
            }
            if (username != null)
            {
                connection.setUsername(username);
            }
            // embedPassword true with a null password keeps the existing encrypted password, false
            // removes it, and null leaves it alone.
            if (Boolean.TRUE.equals(embedPassword))
            {
                if (password != null)
                {
                    connection.setEncryptedPassword(m_cipher.encrypt(password));
                }
            }
            else if (Boolean.FALSE.equals(embedPassword))
            {
                connection.setEncryptedPassword(null);
            }
        });
    }

    @Override
    public Map<Integer, Exception> updateConnectionsOAuth(IJobProgressHandler progress, IAuthenticatedUser user,
                                                          List<Integer> dataConnectionIds, Integer keychainEntryId)
    {
        KeychainEntryEntity entry = null;
        // A null keychainEntryId detaches the credential from every listed connection.
        if (keychainEntryId != null)
        {
            entry = m_store.table(KeychainEntryEntity.class).get(keychainEntryId);
            // An entry that is missing, belongs to another user or is not OAuth is reported as not
            // found.
            if (entry == null || entry.getUserId() != user.getUserId() || !entry.isOAuth())
            {
                throw new ResourceNotFoundException(IKeychainEntry.class, keychainEntryId);
            }
        }
        // Copied into an effectively final local so the lambda can read it.
        KeychainEntryEntity credential = entry;
        // Failures are always collected per connection here instead of stopping the run.
        return forEachConnection(progress, user, dataConnectionIds, true, connection -> {
            if (credential == null)
            {
                connection.setKeychainEntryId(null);
                return;
            }
            // The credential's class is compared, ignoring case, with the text form of the
            // connection's class.
            if (!credential.getDbClass().equalsIgnoreCase(String.valueOf(connection.getDBClass())))
            {
                throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                    "Credential " + credential.getId() + " is not for " + connection.getDBClass() + " connections");
            }
            connection.setKeychainEntryId(credential.getId());
            connection.setUsername(credential.getUsername());
            // Switching to an OAuth credential takes the username from the credential and drops
            // any embedded password.
            connection.setEncryptedPassword(null);
        });
    }

    private interface ConnectionChange
    {
        void apply(DataConnectionEntity connection);
    }

    /**
     * Applies the change to each connection the user may write; a failure stops the run unless continueOnFailure.
     *
     * @return connection id to the exception its change raised
     */
    private Map<Integer, Exception> forEachConnection(IJobProgressHandler progress, IAuthenticatedUser user,
                                                      List<Integer> dataConnectionIds, boolean continueOnFailure,
                                                      ConnectionChange change)
    {
        // Insertion order keeps failures in the order the ids were given.
        Map<Integer, Exception> failures = new LinkedHashMap<>();
        int done = 0;
        for (Object each : dataConnectionIds)
        {
            // Each element is read through its text form, so any element whose text is an integer
            // is accepted; anything else throws NumberFormatException outside the try, whatever
            // continueOnFailure says.
            int id = Integer.parseInt(String.valueOf(each));
            try
            {
                DataConnectionEntity connection = writable(user, id);
                // Locking the connection keeps two runs of this method from interleaving their
                // changes and timestamps on the same connection.
                synchronized (connection)
                {
                    change.apply(connection);
                    // The update time is set only when the change finishes without throwing.
                    connection.setUpdatedAt(new Date());
                }
            }
            catch (RuntimeException e)
            {
                if (!continueOnFailure)
                {
                    // Without continueOnFailure the first failure propagates, and connections
                    // changed earlier in the list stay changed.
                    throw e;
                }
                failures.put(id, e);
            }
            // Failed connections still count toward progress; with 3 ids, integer division reports
            // 33, 66 and then 100.
            done++;
            if (progress != null)
            {
                progress.setProgress(done * 100 / dataConnectionIds.size());
            }
        }
        return failures;
    }

    /** @throws ResourceNotFoundException when the user's site has no such connection */
    private DataConnectionEntity connection(IAuthenticatedUser user, int id)
    {
        DataConnectionEntity connection = connections().get(id);
        // A connection of another site is reported exactly like a missing one.
        if (connection == null || connection.getSiteId() != user.getSiteId())
        {
            throw new ResourceNotFoundException(IDataConnection.class, id);
        }
        return connection;
    }

    /** @throws com.elverel.domain.exceptions.PermissionDeniedException unless the user may write the connection's holder */
    private DataConnectionEntity writable(IAuthenticatedUser user, int id)
    {
        DataConnectionEntity connection = connection(user, id);
        // A datasource owner needs write on that datasource; any other owner type is treated as a
        // workbook.
        if (connection.getOwnerType() == IDataConnection.OwnerType.Datasource)
        {
            m_datasourceService.require(user, m_datasourceService.datasources().require(connection.getOwnerId()),
                ICapability.Cap.write);
        }
        else
        {
            m_contentAccess.require(user, m_contentAccess.workbook(user, connection.getOwnerId()), ICapability.Cap.write);
        }
        return connection;
    }

    private static Integer parsePort(String port)
    {
        try
        {
            int value = Integer.parseInt(port.trim());
            // Accepts 1 to 65535; "0", "70000" and "abc" all end in the same
            // InvalidParameterException quoting the original text.
            if (value < 1 || value > 65535)
            {
                throw new NumberFormatException();
            }
            return value;
        }
        catch (NumberFormatException e)
        {
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "Not a port: " + port);
        }
    }

    // ---- checks and summaries

    @Override
    public boolean checkConnection(IAuthenticatedUser user, int dataConnectionId, String server, String port,
                                   String username, Boolean embedPassword, String password, List<String> errors)
    {
        DataConnectionEntity connection = writable(user, dataConnectionId);
        String effectivePassword = password;
        // With no new password the stored one is decrypted and used, unless embedPassword is
        // explicitly false; then the check runs with a null password.
        if (effectivePassword == null && !Boolean.FALSE.equals(embedPassword))
        {
            effectivePassword = m_cipher.decrypt(connection.getEncryptedPassword());
        }
        // Each argument left null, and a blank port, falls back to the stored value, so the check
        // tests the connection as it would stand after the same update.
        List<String> found = m_connectionCheck.check(connection.getDBClass(),
            server != null ? server : connection.getServer(),
            port != null && !port.trim().isEmpty() ? parsePort(port) : connection.getPort(),
            username != null ? username : connection.getUsername(), effectivePassword);
        // Errors are appended to the caller's list, and the result is true only when the check
        // found none.
        errors.addAll(found);
        return found.isEmpty();
    }

    @Override
    public ICommonUserOAuthCredential getCommonUserOAuthCredential(IAuthenticatedUser user, List<Integer> dataConnectionIds)
    {
        List<DataConnectionEntity> chosen = new ArrayList<>();
        for (Object each : dataConnectionIds)
        {
            // Only the site is checked here, not read or write on the owner.
            chosen.add(connection(user, Integer.parseInt(String.valueOf(each))));
        }
        // Starting each flag at "list not empty" makes an empty list report false for all three.
        boolean allEmbedded = !chosen.isEmpty();
        boolean allNone = !chosen.isEmpty();
        boolean allManaged = !chosen.isEmpty();
        Set<Integer> keychainEntryIds = new TreeSet<>();
        Table<ManagedKeychainEntryEntity> managed = m_store.table(ManagedKeychainEntryEntity.class);
        for (DataConnectionEntity connection : chosen)
        {
            boolean embedded = connection.hasPassword();
            Integer entryId = connection.getKeychainEntryId();
            allEmbedded &= embedded;
            // None means neither an embedded password nor a keychain entry.
            allNone &= !embedded && entryId == null;
            // Managed means some managed keychain entry of the same site matches the connection's
            // class ignoring case and its server ignoring case, where two null servers also match.
            allManaged &= managed.findOne(m -> m.getSiteId() == connection.getSiteId()
                && m.getDbClass().equalsIgnoreCase(String.valueOf(connection.getDBClass()))
                && StringUtils.equalsIgnoreCase(m.getServer(), connection.getServer())) != null;
            // -1 marks a connection without a keychain entry, so the set holds a single value only
            // when every connection has the same entry or none has one.
            keychainEntryIds.add(entryId == null ? -1 : entryId);
        }
        KeychainEntryEntity common = null;
        // Entries 7 and 7 give {7} and entry 7 is looked up; 7 and none give {-1, 7}, and all
        // without entries give {-1}, both yielding no common credential.
        if (keychainEntryIds.size() == 1 && keychainEntryIds.iterator().next() >= 0)
        {
            KeychainEntryEntity entry = m_store.table(KeychainEntryEntity.class).get(keychainEntryIds.iterator().next());
            // A shared entry owned by another user is not reported.
            common = entry != null && entry.getUserId() == user.getUserId() ? entry : null;
        }
        return new CommonCredential(allEmbedded, allManaged, allNone, common);
    }

    /** What credential a set of connections has in common. */
    private static final class CommonCredential implements ICommonUserOAuthCredential
    {
        private final boolean m_embedded;
        private final boolean m_managed;
        private final boolean m_none;
        private final IKeychainEntry m_common;

        CommonCredential(boolean embedded, boolean managed, boolean none, IKeychainEntry common)
        {
            m_embedded = embedded;
            m_managed = managed;
            m_none = none;
            m_common = common;
        }

        @Override
        public boolean hasEmbedded()
        {
            return m_embedded;
        }

        @Override
        public boolean hasManagedKeychain()
        {
            return m_managed;
        }

        @Override
        public boolean hasNone()
        {
            return m_none;
        }

        @Override
        public boolean hasOAuthCredential()
        {
            return m_common != null;
        }

        @Override
        public IKeychainEntry getCommonCredential()
        {
            return m_common;
        }
    }

    /** A connection class in use, with its display name. */
    private static final class ConnectionType implements IDataConnectionType
    {
        private final String m_name;
        private final String m_displayName;

        ConnectionType(String name, String displayName)
        {
            m_name = name;
            m_displayName = displayName;
        }

        @Override
        public String getDataConnectionTypeName()
        {
            return m_name;
        }
    }

    /**
     * Connection types can be searched by class name and by display name.
     */
    private static final ContentQuery<ConnectionType> s_typeQuery = new ContentQuery<>(typeFields(),
        Arrays.asList("connectionType", "connectionTypeDisplayName"));

    private static Map<String, Function<ConnectionType, Object>> typeFields()
    {
        Map<String, Function<ConnectionType, Object>> fields = new HashMap<>();
        // id, name and connectionType all read the class name, so any of them serves as the key
        // for filtering and sorting.
        fields.put("id", type -> type.m_name);
        fields.put("name", type -> type.m_name);
        fields.put("connectionType", type -> type.m_name);
        fields.put("connectionTypeDisplayName", type -> type.m_displayName);
        return fields;
    }

    /** @return the connections of the user's site whose holder the user may read */
    private List<DataConnectionEntity> visibleConnections(IAuthenticatedUser user)
    {
        int siteId = user.getSiteId();
        // The read predicates are built once per call and reused for every connection.
        java.util.function.Predicate<DatasourceEntity> datasources = m_datasourceService.permitted(user, ICapability.Cap.read);
        java.util.function.Predicate<WorkbookEntity> workbooks = m_contentAccess.permitted(user, ICapability.Cap.read);
        List<DataConnectionEntity> result = new ArrayList<>();
        for (DataConnectionEntity connection : connections().find(c -> c.getSiteId() == siteId))
        {
            boolean readable;
            if (connection.getOwnerType() == IDataConnection.OwnerType.Datasource)
            {
                DatasourceEntity datasource = m_datasourceService.datasources().get(connection.getOwnerId());
                // A connection whose datasource no longer exists is left out, as is one whose
                // workbook is gone below.
                readable = datasource != null && datasources.test(datasource);
            }
            else
            {
                WorkbookEntity workbook = m_contentAccess.workbooks().get(connection.getOwnerId());
                readable = workbook != null && workbooks.test(workbook);
            }
            // Connections with no class are dropped, which keeps null out of the TreeSet and
            // TreeMap keys built from this list.
            if (readable && connection.getDBClass() != null)
            {
                result.add(connection);
            }
        }
        return result;
    }

    @Override
    public PageOfItems<IDataConnectionType> getDataConnectionTypes(IAuthenticatedUser user, FilterParams filterParams,
                                                                   List<SortOrderClause> sortOrderClauses,
                                                                   PagingParams pagingParams)
    {
        // The sorted set lists each class once, in name order, however many connections use it.
        Set<String> names = new TreeSet<>();
        for (DataConnectionEntity connection : visibleConnections(user))
        {
            names.add(connection.getDBClass());
        }
        List<ConnectionType> types = new ArrayList<>();
        for (String name : names)
        {
            // Display names are always asked for in English.
            types.add(new ConnectionType(name, m_informationService.getFriendlyDatasourceName(name, "en")));
        }
        // Name order is passed as the fallback comparator for the page.
        PageOfItems<ConnectionType> page = s_typeQuery.page(types, filterParams, sortOrderClauses, pagingParams,
            (a, b) -> a.m_name.compareTo(b.m_name));
        return new PageOfItems<>(new ArrayList<>(page.itemsInPage), page.totalCount, page.moreItems);
    }

    @Override
    public Map<String, Integer> getConnectionTypeToDataConnectionCountMap(IAuthenticatedUser user, FilterParams filterParams)
    {
        Map<String, Integer> counts = new TreeMap<>();
        for (DataConnectionEntity connection : visibleConnections(user))
        {
            counts.merge(connection.getDBClass(), 1, Integer::sum);
        }
        // Without filter params every class is counted; otherwise the classes are filtered as
        // connection types and only those that pass keep their counts.
        if (filterParams == null)
        {
            return counts;
        }
        List<ConnectionType> types = new ArrayList<>();
        for (String name : counts.keySet())
        {
            types.add(new ConnectionType(name, m_informationService.getFriendlyDatasourceName(name, "en")));
        }
        Map<String, Integer> filtered = new TreeMap<>();
        for (ConnectionType type : s_typeQuery.filter(types, filterParams))
        {
            // The count comes from the unfiltered map, so filtering removes classes but never
            // changes a count.
            filtered.put(type.m_name, counts.get(type.m_name));
        }
        return filtered;
    }

    @Override
    public Set<String> getEnabledCustomOAuthTypes()
    {
        Set<String> enabled = new TreeSet<>();
        for (Map.Entry<String, String> entry : OAUTH_CLASSES.entrySet())
        {
            // Walks the classes in insertion order but returns them sorted by name.
            if (StringUtils.isNotBlank(m_app.getString(entry.getValue())))
            {
                enabled.add(entry.getKey());
            }
        }
        return enabled;
    }

    @Override
    public boolean isConnectionOAuth(String dbClass)
    {
        // Exact, case-sensitive match against the OAuth classes.
        return dbClass != null && OAUTH_CLASSES.containsKey(dbClass);
    }

    @Override
    public boolean isConnectionTypeEditable(String dbClass, String authenticationType)
    {
        // Only the class decides: a null class, a file-based class or "sqlproxy" is not editable,
        // and every other class is.
        return dbClass != null && !FILE_CLASSES.contains(dbClass) && !"sqlproxy".equals(dbClass);
    }
}
