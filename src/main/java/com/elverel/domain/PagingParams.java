package com.elverel.domain;

/**
 * Which page of a result to return: the index of the first item and the most items to return. Callers
 * that walk through a result move startIndex on in place.
 */
public class PagingParams
{
    /**
     * Boxed and mutable, so walking callers can advance it between page requests.
     */
    public Integer startIndex;
    public Integer maxItems;

    public PagingParams(int startIndex, int maxItems)
    {
        this.startIndex = startIndex;
        this.maxItems = maxItems;
    }
}
