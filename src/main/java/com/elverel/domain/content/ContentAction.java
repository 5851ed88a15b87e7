package com.elverel.domain.content;

/**
 * The things a user may do to a workbook or view, as listed by IWorkbookService.getWorkbookActions / getViewActions.
 */
public enum ContentAction
{
    /**
     * The constants are in alphabetical order; ordinal() and EnumSet iteration follow this order.
     */
    ADD_COMMENT,
    ADD_REMOVE_TAGS,
    CHANGE_CONNECTION,
    CHANGE_DESCRIPTION,
    CHANGE_NAME,
    CHANGE_OWNER,
    CHANGE_PERMISSIONS,
    CHANGE_PROJECT,
    DELETE,
    DOWNLOAD,
    LAUNCH_WEB_AUTHORING,
    REFRESH_EXTRACT,
    TOGGLE_DISPLAY_TABS,
    VIEW_COMMENTS
}
