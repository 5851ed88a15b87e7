package com.elverel.domain.asyncjobs;

import java.util.Date;

/**
 * A job that runs in the background on this server, started through IAsyncJobService: its kind,
 * its state and the progress its worker reports.
 */
public interface IAsyncJob
{
    /** The kinds of work a job does; the identifier is the name clients see. */
    enum Type
    {
        REBUILD_SEARCH_INDEX("rebuild_search_index"),
        DELETE_SITES("delete_sites"),
        IMPORT_USERS("import_users"),
        IMPORT_SERVER_USERS("import_server_users"),
        SYNC_ACTIVE_DIRECTORY_GROUP("sync_active_directory_group"),
        ASSIGN_PERMISSIONS_TO_CONTENTS("assign_permissions_to_contents"),
        SET_CONTENT_CONTROLLED_PERMISSIONS("set_content_controlled_permissions"),
        EDIT_CONNECTIONS("edit_connections"),
        EDIT_OAUTH_CONNECTIONS("edit_oauth_connections"),
        IMPORT_ACTIVE_DIRECTORY_GROUP("import_active_directory_group");

        /**
         * The identifier, not the constant name, is what fromString matches and what clients see.
         */
        private final String m_strIdentifier;

        Type(String strIdentifier)
        {
            m_strIdentifier = strIdentifier;
        }

        public String getStrIdentifier()
        {
            return m_strIdentifier;
        }

        /** @return the type with that identifier, or null */
        public static Type fromString(String strIdentifier)
        {
            for (Type type : values())
            {
                // This is an exact, case-sensitive match on the identifier. A null identifier
                // matches no type, and the method returns null.
                if (type.m_strIdentifier.equals(strIdentifier))
                {
                    return type;
                }
            }
            return null;
        }
    }

    /** Where a job is in its life; a failed job is COMPLETED and not succeeded. */
    enum Status
    {
        /**
         * A job only moves forward, from PENDING to RUNNING to COMPLETED. Whether it succeeded is
         * told apart by isSucceeded, not by the status.
         */
        PENDING("pending"),
        RUNNING("running"),
        COMPLETED("completed");

        private final String m_strIdentifier;

        Status(String strIdentifier)
        {
            m_strIdentifier = strIdentifier;
        }

        /**
         * Returns the lowercase text clients see, as Type's identifier does.
         */
        public String getStrIdentifier()
        {
            return m_strIdentifier;
        }
    }

    int getId();

    String getLuid();

    /** @return the kind of work, or null for a job started from a plain Callable or Runnable */
    Type getType();

    Status getStatus();

    /** @return percent complete, 0 to 100 */
    int getProgress();

    /** @return the notes the worker added, one a line */
    String getNotes();

    /** @return what the worker last set as its detailed status, or null */
    String getDetailedStatus();

    /** @return true once the job completed without an exception */
    boolean isSucceeded();

    Date getCreatedAt();
}
