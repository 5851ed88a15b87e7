package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;

import com.elverel.domain.content.descriptors.IViewDescriptor;

/**
 * One sheet of a published workbook.
 */
public interface IView extends IResource, IViewDescriptor
{
    String getName();

    String getTitle();

    /** @return the sheet's place in its workbook, counted from 1 */
    int getIndex();

    /**
     * A url name made from the sheet name and unique within the workbook, e.g. "Sales_0" when a
     * second sheet is also named "Sales".
     */
    String getSheetId();

    /** @return "workbookRepositoryUrl/sheetId" */
    String getRepositoryUrl();

    /** @return "workbookRepositoryUrl/sheets/sheetId" */
    String getPath();

    int getWorkbookId();

    int getOwnerId();

    /**
     * The workbook's revision string as of the publish that last stored this view.
     */
    String getRevision();

    Date getCreatedAt();

    Date getUpdatedAt();

    Collection<String> getTags();

    Long getHitsTotal();

    Long getFavoritesTotal();
}
