package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;

/**
 * One datasource as the web client lists them: either a published datasource or a datasource
 * embedded in a workbook. Its id is the id of its data connection.
 */
public interface IUnifiedDatasource
{
    /**
     * The data connection id, not the datasource's or workbook's own id; getParentId gives that.
     */
    int getId();

    String getName();

    String getDescription();

    /** @return whether this is a published datasource (not one embedded in a workbook) */
    boolean isPublishedDatasource();

    /** @return the published datasource id, or the workbook id of an embedded datasource */
    int getParentId();

    int getOwnerId();

    int getProjectId();

    String getProjectName();

    int getSiteId();

    String getRepositoryUrl();

    String getDatasourceType();

    String getDBClass();

    String getDBName();

    String getServer();

    /**
     * Boxed, so callers must allow for null.
     */
    Integer getPort();

    String getUsername();

    /**
     * Says only whether a password is embedded; the password itself is not exposed.
     */
    boolean hasPassword();

    String getAuthenticationType();

    /** @return the web data connector channel (its name), or null */
    String getWDCChannel();

    Collection<String> getTags();

    Date getCreatedAt();

    Date getUpdatedAt();

    boolean hasExtracts();

    boolean hasIncrementalExtract();

    Date getExtractsUpdatedAt();

    Date getExtractsRefreshedAt();

    Date getExtractsIncrementedAt();

    boolean hasAlert();

    Date getAlertCreatedAt();
}
