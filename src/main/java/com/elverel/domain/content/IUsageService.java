package com.elverel.domain.content;

import java.util.List;

import com.elverel.domain.user.IUser;

/**
 * Records which workbooks and views a user opens (counted as hits), and lists the recent ones.
 */
public interface IUsageService
{
    /**
     * The kinds of content whose use is recorded.
     */
    enum ObjectType
    {
        /**
         * Lower-case constant names. Removing a workbook or view also removes the usage rows
         * stored under the matching constant.
         */
        workbooks,
        views
    }

    /**
     * Counts one hit of the workbook or view by the user.
     */
    void recordUsage(IUser user, IResource resource);

    /** @return ids of the objects of that kind the user used, most recent first */
    List<Integer> getRecentlyUsedObjIds(IUser user, ObjectType objectType);
}
