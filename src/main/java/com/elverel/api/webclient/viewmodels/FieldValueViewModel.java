/*
 * One value of a field with its display label and a count, where the value is always held as a
 * string.
 */
package com.elverel.api.webclient.viewmodels;

public class FieldValueViewModel
{
    private String m_value;
    private String m_label;
    private int m_count;

    /**
     * Numeric ids are converted to decimal text, so id 42 and the string "42" produce the same
     * value.
     */
    public FieldValueViewModel(int id, String label, int count)
    {
        m_value = Integer.toString(id);
        m_label = label;
        m_count = count;
    }
    
    public FieldValueViewModel(String value, String label, int count)
    {
        m_value = value;
        m_label = label;
        m_count = count;
    }

    public String getValue()
    {
        return m_value;
    }
    
    public String getLabel()
    {
        return m_label;
    }
    
    public int getCount()
    {
        return m_count;
    }
}
