package com.elverel.domain.content;

/**
 * The id, name and kind of a resource, without the resource itself.
 */
public interface IResourceName
{
    /**
     * The id alone doesn't say which kind of resource it belongs to; read it with getType.
     */
    Integer getId();

    String getName();

    IResource.Type getType();
}
