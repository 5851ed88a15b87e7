package com.elverel.domain;

/**
 * Sorts a result by one field, ascending or descending.
 */
public class SortOrderClause
{
    public final String fieldShortName;
    /**
     * false sorts descending.
     */
    public final boolean ascending;

    public SortOrderClause(String fieldShortName, boolean ascending)
    {
        this.fieldShortName = fieldShortName;
        this.ascending = ascending;
    }
}
