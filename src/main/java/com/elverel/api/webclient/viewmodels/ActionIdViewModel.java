/*
 * Exposes an optional integer action id as a string; when the id is null, the annotated property
 * is left out of the JSON.
 */
package com.elverel.api.webclient.viewmodels;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class ActionIdViewModel
{
    private final Integer m_actionId;

    public ActionIdViewModel(final Integer actionId)
    {
        m_actionId = actionId;
    }

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public String getActionId()
    {
        return (m_actionId == null) ? null : m_actionId.toString();
    }
}
