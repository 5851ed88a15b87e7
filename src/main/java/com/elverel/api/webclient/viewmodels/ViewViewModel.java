/*
 * Adapts a view into string-valued fields for a client: numeric ids and the index become text, the
 * update time becomes ISO 8601 text, and the thumbnail link is built from the id and update time.
 * Tags, hit totals and favorite totals pass through from the view unchanged.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.LinkHelper;
import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.content.IView;

import java.util.Collection;

public class ViewViewModel
{
    final IView m_view;

    public ViewViewModel(IView view)
    {
        m_view = view;
    }

    public String getId() {
        return Integer.toString(m_view.getId());
    }

    /**
     * The index is returned as text like the ids, e.g. index 2 gives "2".
     */
    public String getIndex() {
        return Integer.toString(m_view.getIndex());
    }

    public String getWorkbookId() {
        return Integer.toString(m_view.getWorkbookId());
    }

    public String getName() {
        return m_view.getName();
    }

    public String getUpdatedAt() {
        // Formatted on each call from the view's current update time, so nothing is cached in this
        // object.
        return TimeFormats.ISO8601.formatDate(m_view.getUpdatedAt());
    }

    public String getPath() {
        return m_view.getPath();
    }

    /*
     * Returns the thumbnail URL with a timestamp for last-updated.
     */
    public String getThumbnailUrl() {
        return LinkHelper.getViewThumbnailUrl(m_view.getId(), m_view.getUpdatedAt());
    }

    public Collection<String> getTags()
    {
        return m_view.getTags();
    }

    public Long getHitsTotal()
    {
        return m_view.getHitsTotal();
    }

    public Long getFavoritesTotal()
    {
        return m_view.getFavoritesTotal();
    }
}
