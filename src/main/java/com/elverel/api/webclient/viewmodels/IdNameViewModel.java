/*
 * Pairs an integer id, stored as its decimal string (7 becomes "7"), with a name for read-only
 * access.
 */
package com.elverel.api.webclient.viewmodels;

public class IdNameViewModel
{
    private String m_id;
    private String m_name;

    public IdNameViewModel(int id, String name) {
        m_id = Integer.toString(id);
        m_name = name;
    }

    public String getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }
}
