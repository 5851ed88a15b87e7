/*
 * Runs an in-memory query over a list in three steps: filter, then a stable sort, then page, each
 * producing a new list. Callers first register named field getters; filter clauses and sort orders
 * then look fields up by name. GroupServiceImpl builds a fresh instance for each search.
 */
package com.elverel.domain.user.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;

/**
 * Filters, sorts and pages rows by named fields. A clause without a field matches its text in any
 * of the text fields; a clause or sort order on a field the rows don't have (e.g. "language",
 * which is for the callers' translations) leaves the rows as they are. Text compares ignore case.
 */
final class Listing<T>
{
    /**
     * LinkedHashMap keeps fields in the order they are added; adding a name again replaces its
     * getter.
     */
    private final Map<String, Function<T, Object>> m_fields = new LinkedHashMap<>();
    private final List<String> m_textFields = new ArrayList<>();

    /** Adds a field that clauses and sort orders can name. */
    Listing<T> field(String name, Function<T, Object> value)
    {
        m_fields.put(name, value);
        return this;
    }

    /** Adds a field that clauses without a field name search too. */
    Listing<T> textField(String name, Function<T, Object> value)
    {
        m_textFields.add(name);
        return field(name, value);
    }

    List<T> filter(List<T> rows, FilterParams filterParams)
    {
        // With no clauses the input list itself is returned, not a copy.
        if (filterParams == null || filterParams.clauses == null || filterParams.clauses.isEmpty())
        {
            return rows;
        }
        return rows.stream().filter(row -> matches(row, filterParams)).collect(Collectors.toList());
    }

    /**
     * AND stops at the first clause that fails, OR at the first that matches. With clauses A false
     * and B true, OR returns true at B. Falling out of the loop returns operatorAnd: every clause
     * passed under AND, and none matched under OR.
     */
    private boolean matches(T row, FilterParams filterParams)
    {
        for (FilterClause clause : filterParams.clauses)
        {
            boolean match = matches(row, clause);
            if (filterParams.operatorAnd && !match)
            {
                return false;
            }
            if (!filterParams.operatorAnd && match)
            {
                return true;
            }
        }
        return filterParams.operatorAnd;
    }

    private boolean matches(T row, FilterClause clause)
    {
        // A HAS clause "sal" with no field matches a row whose name text field is "Sales".
        if (clause.fieldShortName == null)
        {
            for (String name : m_textFields)
            {
                if (matchesValue(m_fields.get(name).apply(row), clause))
                {
                    return true;
                }
            }
            return false;
        }
        Function<T, Object> field = m_fields.get(clause.fieldShortName);
        // A field that isn't registered counts as a match, so its clause removes no rows.
        return field == null || matchesValue(field.apply(row), clause);
    }

    private static boolean matchesValue(Object value, FilterClause clause)
    {
        // A null field value matches no operator.
        if (value == null)
        {
            return false;
        }
        String text = String.valueOf(value);
        switch (clause.operator)
        {
            case EQUALS:
                // Values are compared as their String.valueOf text, so a Boolean field matches
                // "true" or "TRUE".
                return text.equalsIgnoreCase(clause.value);
            case IN:
                return clause.values != null && clause.values.stream().anyMatch(text::equalsIgnoreCase);
            case HAS:
            case MATCHES:
                // HAS and MATCHES are both a plain substring test ignoring case, not a pattern.
                return clause.value != null && text.toLowerCase().contains(clause.value.toLowerCase());
            case LESS_THAN:
                return compare(value, clause.value) < 0;
            case LESS_THAN_OR_EQUALS:
                return compare(value, clause.value) <= 0;
            case GREATER_THAN:
                return compare(value, clause.value) > 0;
            case GREATER_THAN_OR_EQUALS:
                return compare(value, clause.value) >= 0;
            default:
                return false;
        }
    }

    private static int compare(Object value, String other)
    {
        if (value instanceof Number)
        {
            // Numbers are compared as numbers: 9 against "10" is less, although as text "9" sorts
            // after "10". A non-numeric clause value makes Double.parseDouble throw
            // NumberFormatException.
            return Double.compare(((Number) value).doubleValue(), Double.parseDouble(other));
        }
        return String.valueOf(value).compareToIgnoreCase(other);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    List<T> sort(List<T> rows, List<SortOrderClause> sortOrderClauses)
    {
        // Works on a copy so the caller's list keeps its order; null clauses return an unsorted
        // copy.
        List<T> sorted = new ArrayList<>(rows);
        if (sortOrderClauses == null)
        {
            return sorted;
        }
        Comparator<T> order = null;
        for (SortOrderClause clause : sortOrderClauses)
        {
            Function<T, Object> field = m_fields.get(clause.fieldShortName);
            if (field == null)
            {
                continue;
            }
            // Keys come from sortKey. Nulls sort first when ascending; reversed flips the whole
            // comparator, so nulls come last when descending.
            Comparator<T> byField = Comparator.comparing(row -> sortKey(field.apply(row)),
                Comparator.nullsFirst((a, b) -> ((Comparable) a).compareTo(b)));
            if (!clause.ascending)
            {
                byField = byField.reversed();
            }
            // Each later clause breaks ties left by the earlier ones; clauses naming unknown
            // fields are skipped.
            order = order == null ? byField : order.thenComparing(byField);
        }
        if (order != null)
        {
            // Collections.sort is stable, so rows that tie on every key keep their input order.
            Collections.sort(sorted, order);
        }
        return sorted;
    }

    private static Object sortKey(Object value)
    {
        // Strings and other objects are lower-cased text, so "apple" sorts before "Banana";
        // numbers, dates and booleans keep their natural order.
        if (value == null || value instanceof Number || value instanceof java.util.Date || value instanceof Boolean)
        {
            return value;
        }
        return String.valueOf(value).toLowerCase();
    }

    /** The rows of the page (all of them without paging params). */
    static <T, R> PageOfItems<R> page(List<T> rows, PagingParams pagingParams, Function<T, R> toItem)
    {
        // A negative start or max is treated as 0, and max 0 gives an empty page.
        int start = pagingParams == null ? 0 : Math.max(0, pagingParams.startIndex);
        int max = pagingParams == null ? Integer.MAX_VALUE : Math.max(0, pagingParams.maxItems);
        // The sum is taken in long so that start + Integer.MAX_VALUE can't overflow. With 25 rows,
        // start 20 and max 10, end is 25, the page holds rows 20 to 24, and the more flag is
        // false.
        int end = (int) Math.min((long) start + max, rows.size());
        List<R> items = new ArrayList<>();
        for (int i = start; i < end; i++)
        {
            items.add(toItem.apply(rows.get(i)));
        }
        // The total is the filtered row count; the flag is true only when rows remain after the
        // page. A start past the end gives an empty page.
        return new PageOfItems<>(items, rows.size(), end < rows.size());
    }

    /** Filters, sorts and pages. */
    <R> PageOfItems<R> list(List<T> rows, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                            PagingParams pagingParams, Function<T, R> toItem)
    {
        return page(sort(filter(rows, filterParams), sortOrderClauses), pagingParams, toItem);
    }
}
