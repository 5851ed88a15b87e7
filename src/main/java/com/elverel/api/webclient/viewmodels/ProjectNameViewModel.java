/*
 * Holds a project id, name and optional count, and returns the numbers as strings.
 */
package com.elverel.api.webclient.viewmodels;

public class ProjectNameViewModel
{
    private int m_projectId;
    private String m_projectName;
    private Integer m_count;

    public ProjectNameViewModel(int projectId, String projectName, Integer count) {
        m_projectId = projectId;
        m_projectName = projectName;
        m_count = count;
    }

    public String getId() {
        return Integer.toString(m_projectId);
    }

    public String getName() {
        return m_projectName;
    }
    
    /**
     * A null count stays null instead of becoming the string "null", while a count of 12 becomes
     * "12".
     */
    public String getCount() {
        return m_count == null ? null : m_count.toString();
    }
}
