package com.elverel.domain.user;

/**
 * A row of a domain search.
 */
public interface IDomainSearchResult
{
    /**
     * These are boxed values, so the id and counts may be null. Unbox with care.
     */
    Integer getId();

    String getName();

    String getShortName();

    Integer getUserCount();

    Integer getGroupCount();
}
