package com.elverel.api.webclient;

/**
 * SortOrderClause objects are used to specify the ordering of resources by a field.
 */
public class SortOrderClause {

    public String field;
    public Boolean ascending;

    public SortOrderClause() {
    }

    /**
     * A null ascending leaves the direction undecided.
     */
    public SortOrderClause(final String field, final Boolean ascending) {
        this.field = field;
        this.ascending = ascending;
    }
}
