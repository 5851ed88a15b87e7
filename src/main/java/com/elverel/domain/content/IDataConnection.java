package com.elverel.domain.content;

import java.util.Date;

/**
 * A connection to a database that a published datasource or a workbook holds.
 */
public interface IDataConnection
{
    /** What kind of resource holds a connection. */
    enum OwnerType
    {
        /**
         * Tells how to read getOwnerId: as a datasource id or as a workbook id.
         */
        Datasource,
        Workbook
    }

    int getId();

    String getLuid();

    String getName();

    /** @return the connection class, e.g. "postgres" or "excel-direct" */
    String getDBClass();

    String getServer();

    /**
     * Boxed, so callers must allow for null.
     */
    Integer getPort();

    /**
     * hasPassword says only whether a password is embedded; the password itself is not exposed
     * here.
     */
    String getUsername();

    /** @return whether a password is embedded in the connection */
    boolean hasPassword();

    /** @return the id of the datasource or workbook that holds the connection */
    int getOwnerId();

    OwnerType getOwnerType();

    Date getUpdatedAt();
}
