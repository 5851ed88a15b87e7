package com.elverel.domain.content;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.ICommonUserOAuthCredential;

/**
 * The data connections of published datasources and workbooks: editing their server, port and
 * credentials, and checking them.
 */
public interface IDataConnectionService
{
    /**
     * Sets server, port, user name and (when embedPassword) the password of each connection; a null value leaves
     * that attribute as it is. A password that is not embedded is removed.
     *
     * @return connection id to the exception its update raised, for the connections that failed
     */
    Map<Integer, Exception> updateConnections(IJobProgressHandler progress, IAuthenticatedUser user,
                                              List<Integer> dataConnectionIds, String server, String port,
                                              String username, Boolean embedPassword, String password,
                                              boolean continueOnFailure);

    /**
     * Makes each connection use the user's saved OAuth credential with that id (or none when null).
     *
     * @return connection id to the exception its update raised, for the connections that failed
     */
    Map<Integer, Exception> updateConnectionsOAuth(IJobProgressHandler progress, IAuthenticatedUser user,
                                                   List<Integer> dataConnectionIds, Integer keychainEntryId);

    /**
     * Checks that the connection, with the given changes, can be made.
     *
     * @param errors receives the reasons it can't
     */
    boolean checkConnection(IAuthenticatedUser user, int dataConnectionId, String server, String port, String username,
                            Boolean embedPassword, String password, List<String> errors);

    /** @return what credentials the connections have in common */
    ICommonUserOAuthCredential getCommonUserOAuthCredential(IAuthenticatedUser user, List<Integer> dataConnectionIds);

    /**
     * Lists the connection classes in use, each as an IDataConnectionType.
     */
    PageOfItems<IDataConnectionType> getDataConnectionTypes(IAuthenticatedUser user, FilterParams filterParams,
                                                            List<SortOrderClause> sortOrderClauses,
                                                            PagingParams pagingParams);

    /**
     * Keyed by connection class name; the update calls take the port as a String, while
     * IDataConnection gives it as an Integer.
     */
    Map<String, Integer> getConnectionTypeToDataConnectionCountMap(IAuthenticatedUser user, FilterParams filterParams);

    /** @return the connection classes that use a custom OAuth client configured on this server */
    Set<String> getEnabledCustomOAuthTypes();

    /**
     * dbClass is a connection class as getDBClass returns it, e.g. "postgres".
     */
    boolean isConnectionOAuth(String dbClass);

    /**
     * Takes the authentication type as well as the class, so the answer can differ for one class.
     */
    boolean isConnectionTypeEditable(String dbClass, String authenticationType);
}
