/*
 * Wraps the caller's list of string ids, which is held and returned as given rather than copied.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class IdsViewModel
{
    private List<String> m_ids;

    public IdsViewModel(List<String> ids) {
        m_ids = ids;
    }

    public List<String> getIds() {
        return m_ids;
    }
}
