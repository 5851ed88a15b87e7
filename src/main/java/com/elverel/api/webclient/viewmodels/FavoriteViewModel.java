/*
 * Presents a user's favorite with its ids as decimal strings, the target's name, and its type
 * mapped to a resource type string by WebClientAppUtils from the type's toString text.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.impl.WebClientAppUtils;
import com.elverel.domain.user.IFavorite;

public class FavoriteViewModel
{
    final IFavorite m_favorite;

    public FavoriteViewModel(IFavorite favorite)
    {
        m_favorite = favorite;
    }

    public String getId()
    {
        return Integer.toString(m_favorite.getId());
    }

    public String getObjectType()
    {
        return WebClientAppUtils.getResourceTypeString(m_favorite.getType().toString());
    }

    public String getObjectId()
    {
        return Integer.toString(m_favorite.getTargetId());
    }

    public String getObjectName()
    {
        return m_favorite.getTargetName();
    }
}
