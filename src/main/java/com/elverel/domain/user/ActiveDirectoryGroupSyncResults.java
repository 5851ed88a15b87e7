package com.elverel.domain.user;

import java.util.LinkedHashMap;
import java.util.Map;

import com.elverel.domain.exceptions.DomainException;

/**
 * The running counts of a directory group import or sync, and the errors met, by user name.
 */
public class ActiveDirectoryGroupSyncResults
{
    /**
     * The size of the directory group. A reporter writes its final note only when
     * countOfUsersProcessed reaches it.
     */
    public int countOfUsersInActiveDirectoryGroup;
    /**
     * These counts are plain public fields with no guard, so whoever updates them must keep them
     * consistent.
     */
    public int countOfUsersProcessed;
    public int countOfUsersSkipped;
    public int countOfUsersInformationUpdated;
    public int countOfUsersAddedToSite;
    public int countOfUsersAddedToGroup;
    public int countOfUsersRemovedFromGroup;
    public int countOfUsersUnlicensed;
    public int countOfUsersSiteRoleUpdated;
    public int countOfUsersWithInsufficientLicenses;

    /** The error met for each user that could not be processed; a reporter may clear it once copied. */
    public final Map<String, DomainException> exceptions = new LinkedHashMap<>();
}
