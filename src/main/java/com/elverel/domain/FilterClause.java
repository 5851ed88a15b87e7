package com.elverel.domain;

import java.util.List;

/**
 * One condition on a field: the field's short name, an operator and a value (or a list of values for
 * IN). A clause made from a text alone matches that text against the names of the items.
 */
public class FilterClause
{
    public enum Operator
    {
        EQUALS,
        LESS_THAN,
        LESS_THAN_OR_EQUALS,
        GREATER_THAN,
        GREATER_THAN_OR_EQUALS,
        IN,
        HAS,
        MATCHES
    }

    public final String fieldShortName;
    public final Operator operator;
    /**
     * Only value is not final, so it can be replaced after construction. The field, operator and
     * list stay fixed.
     */
    public String value;
    public final List<String> values;

    /**
     * A clause that matches the text against the items' names.
     */
    public FilterClause(String matchText)
    {
        // A text-only clause has no field name and no value list.
        this(null, Operator.MATCHES, matchText, null);
    }

    public FilterClause(String fieldShortName, Operator operator, String value)
    {
        this(fieldShortName, operator, value, null);
    }

    public FilterClause(String fieldShortName, Operator operator, List<String> values)
    {
        this(fieldShortName, operator, null, values);
    }

    /**
     * The shorter constructors set either value or values and leave the other null.
     */
    public FilterClause(String fieldShortName, Operator operator, String value, List<String> values)
    {
        this.fieldShortName = fieldShortName;
        this.operator = operator;
        this.value = value;
        this.values = values;
    }
}
