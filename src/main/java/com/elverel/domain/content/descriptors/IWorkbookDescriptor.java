package com.elverel.domain.content.descriptors;

/**
 * Marks what describes a workbook (links to its page, thumbnail and download are built from its id).
 */
public interface IWorkbookDescriptor
{
}
