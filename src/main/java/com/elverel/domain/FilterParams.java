package com.elverel.domain;

import java.util.List;

/**
 * Filter clauses that all must match (operatorAnd) or of which one must match. The clause list is
 * the caller's and stays mutable: callers add clauses to it.
 */
public class FilterParams
{
    public final boolean operatorAnd;
    public final List<FilterClause> clauses;

    public FilterParams(boolean operatorAnd, List<FilterClause> clauses)
    {
        this.operatorAnd = operatorAnd;
        // Keeps the caller's list itself, so clauses added later apply to this filter.
        this.clauses = clauses;
    }
}
