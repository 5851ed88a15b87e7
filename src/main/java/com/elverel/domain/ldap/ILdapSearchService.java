package com.elverel.domain.ldap;

/**
 * Searches the directory server (LDAP / Active Directory) for groups.
 */
public interface ILdapSearchService
{
    /**
     * @param groupName "domain\group", or a group name alone for the default domain
     * @return the group, or null when the directory has no such group
     * @throws LdapConnectException when the domain's directory can't be reached
     */
    ILdapGroup findGroup(String groupName);

    /**
     * @param searchString "domain\text": the groups of that domain whose names start with the text
     * @throws LdapConnectException when the domain's directory can't be reached
     */
    ILdapGroupIterable findGroups(String searchString);
}
