/*
 * Sort clause with a field name and a nullable ascending flag; the mapper treats null as
 * ascending.
 */
package com.elverel.api.clientxml.util;

public class SortOrderClause {
    public String field;
    public Boolean ascending;
    
    public SortOrderClause() {
    }

    public SortOrderClause(String field, Boolean ascending) {
        this.field = field;
        this.ascending = ascending;
    }
}
