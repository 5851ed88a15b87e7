package com.elverel.domain.content.descriptors;

/**
 * Marks what describes a view (links to its thumbnail are built from its id).
 */
public interface IViewDescriptor
{
}
