package com.elverel.domain.content;

/**
 * The few facts about a workbook that may be shown to someone who can see one of its views.
 */
public interface ILimitedWorkbook
{
    /**
     * Holds no description, tags or dates, only what may be shown to someone who sees one of its
     * views.
     */
    int getId();

    String getName();

    int getProjectId();

    int getOwnerId();

    int getViewCount();

    boolean getDisplayTabs();

    String getRepositoryUrl();
}
