package com.elverel.api.clientxml;

/**
 * The type of workbook viewmodel to return.
 */
public enum WorkbookViewModelType
{
    SIMPLE,
    USER,
    FULL,
    /**
     * Returns the workbook without its child items, such as views.
     */
    WORKBOOK_NO_CHILDREN;
}
