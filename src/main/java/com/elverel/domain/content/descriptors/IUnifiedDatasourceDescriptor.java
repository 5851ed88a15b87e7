package com.elverel.domain.content.descriptors;

/**
 * Marks what describes a data source as listed to users (its details page is built from its id).
 */
public interface IUnifiedDatasourceDescriptor
{
}
