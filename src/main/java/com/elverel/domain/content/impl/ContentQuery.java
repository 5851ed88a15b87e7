/*
 * Turns request filters, sort clauses and paging into operations over an in-memory collection of
 * rows, reading each row only through named getter functions. page runs the whole path: filter
 * builds one predicate from all clauses and copies the passing rows into a new list, order chains
 * comparators that end with the default order, and the static page cuts the sorted list to the
 * requested window. Field values are flattened into strings for equality and substring tests, but
 * compared by type for range tests and sorting. The field map and text-field list are fixed at
 * construction and shared by every query.
 */
package com.elverel.domain.content.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.xml.bind.DatatypeConverter;

import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Filters, sorts and pages rows of content by named fields. A field gives one value or a collection of
 * values (tags); a clause without a field (MATCHES) looks for its text in the "text" fields.
 */
public final class ContentQuery<T>
{
    /**
     * Maps a field's short name to the getter that reads it from a row. Filtering, sorting and
     * text search all look fields up here.
     */
    private final Map<String, Function<T, Object>> m_fields;
    /**
     * Each name here must also be a key of m_fields, because the text search looks it up without a
     * null check.
     */
    private final List<String> m_textFields;

    /**
     * @param fields the fields that may be filtered and sorted on, by their short names
     * @param textFields the fields a clause without a field name searches
     */
    public ContentQuery(Map<String, Function<T, Object>> fields, List<String> textFields)
    {
        m_fields = fields;
        m_textFields = textFields;
    }

    /** @return the rows that pass the filter (all rows when there is none), sorted and cut to the page */
    public PageOfItems<T> page(Collection<T> rows, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams, Comparator<T> defaultOrder)
    {
        // filter returns a fresh list, so sorting it in place leaves the caller's rows untouched.
        List<T> matching = filter(rows, filterParams);
        matching.sort(order(sortOrderClauses, defaultOrder));
        return page(matching, pagingParams);
    }

    public List<T> filter(Collection<T> rows, FilterParams filterParams)
    {
        Predicate<T> predicate = predicate(filterParams);
        List<T> result = new ArrayList<>();
        for (T row : rows)
        {
            if (predicate.test(row))
            {
                result.add(row);
            }
        }
        return result;
    }

    public Predicate<T> predicate(FilterParams filterParams)
    {
        // No filter, or a filter with no clauses, keeps every row.
        if (filterParams == null || filterParams.clauses == null || filterParams.clauses.isEmpty())
        {
            return row -> true;
        }
        // Clauses are built once, up front, so an unknown field or operator throws before any row
        // is tested.
        List<Predicate<T>> clauses = new ArrayList<>();
        for (FilterClause clause : filterParams.clauses)
        {
            clauses.add(clause(clause));
        }
        // operatorAnd decides whether a row must pass every clause or just one of them.
        if (filterParams.operatorAnd)
        {
            return row -> clauses.stream().allMatch(clause -> clause.test(row));
        }
        return row -> clauses.stream().anyMatch(clause -> clause.test(row));
    }

    public Comparator<T> order(List<SortOrderClause> sortOrderClauses, Comparator<T> defaultOrder)
    {
        Comparator<T> order = null;
        if (sortOrderClauses != null)
        {
            for (SortOrderClause clause : sortOrderClauses)
            {
                // An unknown sort field throws InvalidParameterException carrying the sort error
                // code.
                Function<T, Object> field = field(clause.fieldShortName, CommonErrorCode.INVALID_SORT_CLAUSE_FIELD_NAME);
                Comparator<T> byField = (a, b) -> compare(field.apply(a), field.apply(b));
                if (!clause.ascending)
                {
                    byField = byField.reversed();
                }
                // Earlier clauses take precedence; later ones only break ties.
                order = order == null ? byField : order.thenComparing(byField);
            }
        }
        // defaultOrder breaks any ties that remain, and it alone orders the rows when no sort
        // clause is given.
        return order == null ? defaultOrder : order.thenComparing(defaultOrder);
    }

    /** @return the page of the sorted rows that the paging asks for (all of them without paging) */
    public static <T> PageOfItems<T> page(List<T> sorted, PagingParams pagingParams)
    {
        if (pagingParams == null)
        {
            return new PageOfItems<>(sorted, sorted.size(), false);
        }
        // start is clamped into 0..size. For example, 25 rows with startIndex 20 and maxItems 10
        // give start 20, end 25, and no rows left after the page.
        int start = Math.max(0, Math.min(pagingParams.startIndex, sorted.size()));
        // The sum is taken in long so that a large maxItems such as Integer.MAX_VALUE cannot
        // overflow; a negative maxItems yields an empty page.
        int end = (int) Math.min((long) start + Math.max(0, pagingParams.maxItems), sorted.size());
        // The sublist is copied so the page is not a view of the sorted list. The flag tells
        // whether rows remain after this page.
        return new PageOfItems<>(new ArrayList<>(sorted.subList(start, end)), sorted.size(), end < sorted.size());
    }

    private Function<T, Object> field(String name, CommonErrorCode errorCode)
    {
        // A null name is treated as unknown instead of being looked up.
        Function<T, Object> field = name == null ? null : m_fields.get(name);
        if (field == null)
        {
            throw new InvalidParameterException(errorCode, "Unknown field: " + name);
        }
        return field;
    }

    private Predicate<T> clause(FilterClause clause)
    {
        if (clause.fieldShortName == null)
        {
            // A null search text becomes the empty string, which every value contains. Such a
            // clause therefore keeps any row with at least one text value.
            String text = lower(clause.value);
            return row -> m_textFields.stream().anyMatch(
                name -> values(m_fields.get(name).apply(row)).stream().anyMatch(value -> lower(value).contains(text)));
        }
        Function<T, Object> field = field(clause.fieldShortName, CommonErrorCode.INVALID_FILTER_OPERATOR);
        // value and values are merged into one list of wanted strings.
        List<String> wanted = new ArrayList<>();
        if (clause.value != null)
        {
            wanted.add(clause.value);
        }
        if (clause.values != null)
        {
            wanted.addAll(clause.values);
        }
        switch (clause.operator)
        {
            case EQUALS:
            case IN:
            case HAS:
                // Passes when any of the row's values equals any wanted string, ignoring case.
                // Dates take part as their epoch milliseconds, as values gives them.
                return row -> values(field.apply(row)).stream().anyMatch(
                    value -> wanted.stream().anyMatch(w -> w != null && w.equalsIgnoreCase(value)));
            case MATCHES:
                // Passes when any of the row's values contains any wanted string, with both sides
                // lowercased.
                return row -> values(field.apply(row)).stream().anyMatch(
                    value -> wanted.stream().anyMatch(w -> lower(value).contains(lower(w))));
            case LESS_THAN:
                // The range operators use only the single value, never values.
                return row -> compareTo(field.apply(row), clause.value) < 0;
            case LESS_THAN_OR_EQUALS:
                return row -> compareTo(field.apply(row), clause.value) <= 0;
            case GREATER_THAN:
                return row -> compareTo(field.apply(row), clause.value) > 0;
            case GREATER_THAN_OR_EQUALS:
                return row -> compareTo(field.apply(row), clause.value) >= 0;
            default:
                throw new InvalidParameterException(CommonErrorCode.INVALID_FILTER_OPERATOR,
                    "Unknown filter operator: " + clause.operator);
        }
    }

    /**
     * Flattens a field value into strings: a collection gives one string per element, a Date gives
     * its epoch milliseconds, and null gives nothing.
     */
    private static List<String> values(Object value)
    {
        if (value == null)
        {
            return Collections.emptyList();
        }
        List<String> values = new ArrayList<>();
        if (value instanceof Collection)
        {
            for (Object each : (Collection<?>) value)
            {
                values.add(String.valueOf(each));
            }
        }
        else if (value instanceof Date)
        {
            values.add(Long.toString(((Date) value).getTime()));
        }
        else
        {
            values.add(String.valueOf(value));
        }
        return values;
    }

    /** Compares a field value with a filter value: numbers as numbers, dates with ISO 8601 text, else as text. */
    private static int compareTo(Object value, String wanted)
    {
        // Nulls order first: a null field value is below any wanted text and equal to a null one.
        if (value == null || wanted == null)
        {
            return value == null ? (wanted == null ? 0 : -1) : 1;
        }
        if (value instanceof Number)
        {
            // A wanted text that is not a number makes Double.parseDouble throw
            // NumberFormatException.
            return Double.compare(((Number) value).doubleValue(), Double.parseDouble(wanted));
        }
        if (value instanceof Date)
        {
            // The text is parsed as an XML Schema dateTime; text that does not parse throws
            // IllegalArgumentException.
            return ((Date) value).compareTo(DatatypeConverter.parseDateTime(wanted).getTime());
        }
        return lower(String.valueOf(value)).compareTo(lower(wanted));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object a, Object b)
    {
        if (a == null || b == null)
        {
            // Nulls sort before any value before the clause's direction is applied, so a
            // descending clause puts them last.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String)
        {
            return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        // Natural order is used only when b is an instance of a's class; mixed types fall back to
        // comparing their string forms.
        if (a instanceof Comparable && a.getClass().isInstance(b))
        {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static String lower(String text)
    {
        // Locale.ROOT makes lowercasing give the same result whatever the default locale is.
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }
}
