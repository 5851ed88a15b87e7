package com.elverel.api.webclient;

import java.util.List;

/**
 * FilterParams combine a list of FilterClause objects with an operator.
 */
public class FilterParams {

    public String operator;
    public List<FilterClause> clauses;

    public FilterParams() {
    }

    /**
     * The operator combines the clauses; the list is stored as passed, not copied.
     */
    public FilterParams(final String operator, final List<FilterClause> clauses) {
        this.operator = operator;
        this.clauses = clauses;
    }

}
