package com.elverel.domain.user;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.IResource;

/**
 * Each user's favorite workbooks and views.
 */
public interface IFavoritesService
{
    /** Marks the resource as a favorite of the user; marking it twice keeps one favorite. */
    void addFavoriteByTypeAndId(IProgressUpdateCallback callback, IAuthenticatedUser user, IResource.Type type, int targetId,
            String targetName);

    /**
     * Undoes addFavoriteByTypeAndId for the same type and target id.
     */
    void removeFavoriteByTypeAndId(IProgressUpdateCallback callback, IAuthenticatedUser user, IResource.Type type, int targetId,
            String targetName);

    /** @return the user's favorites on the user's site, oldest first, matching the filter ("type") */
    PageOfItems<IFavorite> getFavoritesForUser(IAuthenticatedUser user, FilterParams filterParams, PagingParams pagingParams);
}
