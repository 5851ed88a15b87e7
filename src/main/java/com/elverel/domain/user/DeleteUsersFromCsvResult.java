package com.elverel.domain.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What deleting the users named in a CSV file did: who was deleted, who was kept as unlicensed
 * because they own content, and the error for each line that could not be done.
 */
public class DeleteUsersFromCsvResult
{
    /**
     * Names are kept in the order added, and a name added twice appears twice.
     */
    private final List<String> m_deletedUsers = new ArrayList<>();
    private final List<String> m_unlicensedUsers = new ArrayList<>();
    /**
     * The map keeps errors in the order their lines were first reported. A second error for the
     * same line replaces the message but keeps its place.
     */
    private final Map<Integer, String> m_errors = new LinkedHashMap<>();

    public void addDeletedUser(String name)
    {
        m_deletedUsers.add(name);
    }

    public void addUnlicensedUser(String name)
    {
        m_unlicensedUsers.add(name);
    }

    public void addError(int lineNumber, String message)
    {
        m_errors.put(lineNumber, message);
    }

    /**
     * This is the live list, not a copy, so changes by the caller show in the result.
     */
    public List<String> getDeletedUsers()
    {
        return m_deletedUsers;
    }

    public List<String> getUnlicensedUsers()
    {
        return m_unlicensedUsers;
    }

    /** @return the error of each failed line, by line number (from 1) */
    public Map<Integer, String> getErrors()
    {
        return m_errors;
    }
}
