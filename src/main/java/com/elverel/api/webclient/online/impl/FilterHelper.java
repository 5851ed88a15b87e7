package com.elverel.api.webclient.online.impl;

import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;

/**
 * Helper for matching field values against search filters
 */
public class FilterHelper {
    
    /**
     * @param params the filter clauses and how they are combined
     * @param fieldShortName the field the value belongs to, or null
     * @param fieldValue the value to test
     * @return true if the fieldValue matches all the clauses (AND) or any clause (OR)
     */
    public static boolean matches(final FilterParams params, final String fieldShortName, final String fieldValue) {
        // Note: with no clauses, AND matches and OR doesn't
        if (params.operatorAnd) {
            // AND stops at the first clause that fails; with an empty clause list it returns true.
            for (final FilterClause filter : params.clauses) {
                if (!matches(filter, fieldShortName, fieldValue)) {
                    return false;
                }
            }
            return true;
        } else {
            // OR stops at the first clause that matches; with an empty clause list it returns
            // false.
            for (final FilterClause filter : params.clauses) {
                if (matches(filter, fieldShortName, fieldValue)) {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * @param filter the filter clause
     * @param fieldShortName the field the value belongs to, or null
     * @param fieldValue the value to test
     * @return true if the fieldValue matches the filter
     */
    public static boolean matches(final FilterClause filter, final String fieldShortName, final String fieldValue) {
        // The field check is skipped when either side has no field name, so an unscoped clause
        // applies to any field, and an unscoped value is tested against every clause.
        if ((fieldShortName != null)
            && (filter.fieldShortName != null)
            && !fieldShortName.equals(filter.fieldShortName)) {
            // filter is on another field: no match
            return false;
        }
        
        // A null value never matches, whatever the operator.
        if (fieldValue == null) {
            return false;
        }
        
        switch (filter.operator) {
        
        // Range operators compare strings lexicographically, not numerically: "10" sorts before
        // "9".
        case GREATER_THAN_OR_EQUALS:
            return (fieldValue.compareTo(filter.value) >= 0);
            
        case LESS_THAN_OR_EQUALS:
            return (fieldValue.compareTo(filter.value) <= 0);
            
        case LESS_THAN:
            return (fieldValue.compareTo(filter.value) < 0);
            
        case GREATER_THAN:
            return (fieldValue.compareTo(filter.value) > 0);
            
        case EQUALS:
            return fieldValue.equals(filter.value);
            
        // HAS and MATCHES both mean plain substring containment; no pattern matching is done.
        case HAS:
        case MATCHES:
            return fieldValue.contains(filter.value);
            
        case IN:
            for (String value : filter.values) {
                if (fieldValue.equals(value)) {
                    return true;
                }
            }
            return false;  
        // An unknown operator never matches.
        default:
            return false;
        }
    }
}
