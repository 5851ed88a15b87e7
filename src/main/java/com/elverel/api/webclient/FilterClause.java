/*
 * Carries one filter condition as public mutable fields: a field, an operator, and either a single
 * value or a list of values.
 */
package com.elverel.api.webclient;

import java.util.List;

/**
 * FilterClause objects are used to express conditions when filtering resources.
 * See FilterParams for details.
 */
public class FilterClause {

    public String field;
    public String operator;
    public String value;
    public List<String> values;

    public FilterClause() {
    }

    /**
     * Sets value to null, so the list alone holds the operands.
     */
    public FilterClause(final String field, final String operator, final List<String> values) {
        this.field = field;
        this.operator = operator;
        this.value = null;
        this.values = values;
    }

    /**
     * Takes both forms; nothing here checks which one is set.
     */
    public FilterClause(final String field, final String operator, final String value, final List<String> values) {
        this.field = field;
        this.operator = operator;
        this.value = value;
        this.values = values;
    }
}
