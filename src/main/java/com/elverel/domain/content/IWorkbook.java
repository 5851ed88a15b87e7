package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;

import com.elverel.domain.content.descriptors.IWorkbookDescriptor;

/**
 * A published workbook: its file, its views (sheets) and the facts kept about it.
 */
public interface IWorkbook extends IResource, IWorkbookDescriptor, ILimitedWorkbook
{
    int getSiteId();

    String getDescription();

    Date getCreatedAt();

    Date getUpdatedAt();

    /** @return the size of the workbook file in bytes */
    long getSize();

    /** @return the revision, "1.0" for the first publish, "1.1" after one overwrite, ... */
    String getRevision();

    /**
     * SHA-256 of the stored workbook file, in hex.
     */
    String getChecksum();

    boolean isActive();

    Collection<String> getTags();

    /** @return the id of the user whose thumbnail is shown (a group id negated), or null */
    Integer getThumbUserId();

    /**
     * 0 when no view is shown. Otherwise it is the shown view with the lowest index, with
     * getDefaultViewUrl giving its path.
     */
    int getDefaultViewId();

    String getDefaultViewUrl();

    boolean hasExtracts();

    boolean hasIncrementalExtract();

    Date getExtractsRefreshedAt();

    Date getExtractsIncrementedAt();

    boolean hasAlert();

    Date getAlertCreatedAt();

    Long getHitsTotal();

    Long getHitsLastTwoWeeksTotal();

    Long getFavoritesTotal();
}
