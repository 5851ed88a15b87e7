package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Lists;
import com.elverel.domain.exceptions.DomainException;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A simple view model object which is returned as a result of a AD/LDAP group
 * sync job.
 */
public class SyncGroupResultViewModel {

    /**
     * A mutable list of error objects we have collected over the course of
     * processing a sync job.
     */
    private final List<ErrorInfo> m_errors = Lists.newArrayList();

    public int usersInActiveDirectoryGroup = 0;
    public int usersProcessed = 0;
    public int usersSkipped = 0;
    public int usersUpdated = 0;
    public int usersAddedToSite = 0;
    public int usersAddedToGroup = 0;
    public int usersRemovedFromGroup = 0;
    public int usersUnlicensed = 0;
    public int usersSiteRoleUpdated = 0;
    public int usersWithInsufficientLicenses = 0;

    /**
     * Captures information for an exception which occurred while processing a
     * particular AD/LDAP principal.
     */
    public static class ErrorInfo {

        public final String username;
        public final int code;
        public final String message;

        public ErrorInfo(String username, int code, String message) {
            this.username = username;
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Records an exception that occurred during a sync job on a particular AD
     * group user.
     */
    public void recordException(String id, DomainException ex) {
        // Errors are kept in the order they were recorded; one entry per call, even for the same
        // id.
        m_errors.add(new ErrorInfo(id, ex.getErrorCode().getErrorCode(),
                ex.getMessage()));
    }

    /**
     * Returns null if there are no errors, so that the property is left out
     * of the serialized output.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
    public List<ErrorInfo> getErrors() {
        if (m_errors.isEmpty()) {
            return null;
        } else {
            return m_errors;
        }
    }
}
