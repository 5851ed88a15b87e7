package com.elverel.domain.content;

import java.util.Date;

/**
 * One kept revision of a workbook or data source.
 */
public interface IResourceVersion
{
    int getSiteId();

    /**
     * Boxed, unlike getSiteId.
     */
    Integer getContentId();

    int getVersionNumber();

    /** @return the size of the kept file in bytes, or null when its content was removed */
    Long getSize();

    Date getPublishedAt();

    Integer getPublisherId();

    /**
     * When true, getSize gives null.
     */
    boolean isContentDeleted();
}
