/*
 * Adds, removes and lists per-user favorites stored as FavoriteEntity rows, and keeps each
 * workbook's or view's favorites total in step with them. Adding and removing are synchronized so
 * the existence check, the row change and the total change run together; a repeated add, or a
 * remove of something not present, changes nothing. Listing selects the caller's rows by user and
 * site and hands filtering and paging to ContentQuery.
 */
package com.elverel.domain.user.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.impl.ContentAccess;
import com.elverel.domain.content.impl.ContentQuery;
import com.elverel.domain.content.impl.ViewEntity;
import com.elverel.domain.content.impl.WorkbookEntity;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Each user's favorites, kept in the store; a workbook or view counts how many users chose it.
 */
@Service
public class FavoritesService implements IFavoritesService
{
    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private ContentAccess m_access;

    @Override
    public synchronized void addFavoriteByTypeAndId(IProgressUpdateCallback callback, IAuthenticatedUser user,
            IResource.Type type, int targetId, String targetName)
    {
        // The duplicate check makes adding idempotent, so the total rises once per user, not once
        // per call.
        if (find(user, type, targetId) == null)
        {
            // The creation time is taken from the clock here.
            favorites().insert(new FavoriteEntity(user.getUserId(), user.getSiteId(), type, targetId, targetName, new Date()));
            changeTotal(type, targetId, 1);
        }
    }

    @Override
    public synchronized void removeFavoriteByTypeAndId(IProgressUpdateCallback callback, IAuthenticatedUser user,
            IResource.Type type, int targetId, String targetName)
    {
        FavoriteEntity favorite = find(user, type, targetId);
        if (favorite != null)
        {
            favorites().delete(favorite.getId());
            // The total drops only when a row was actually removed.
            changeTotal(type, targetId, -1);
        }
    }

    @Override
    public PageOfItems<IFavorite> getFavoritesForUser(IAuthenticatedUser user, FilterParams filterParams,
            PagingParams pagingParams)
    {
        // Keys usable in filters; type and objectType both give the enum name, such as WORKBOOK.
        Map<String, Function<IFavorite, Object>> fields = new LinkedHashMap<>();
        fields.put("id", IFavorite::getId);
        fields.put("type", favorite -> favorite.getType().name());
        fields.put("objectType", favorite -> favorite.getType().name());
        fields.put("objectId", IFavorite::getTargetId);
        fields.put("name", IFavorite::getTargetName);
        ContentQuery<IFavorite> query = new ContentQuery<>(fields, java.util.Collections.singletonList("name"));
        // Only rows with the caller's user id on the caller's current site are listed.
        List<IFavorite> mine = new ArrayList<>(favorites().find(favorite -> favorite.getUserId() == user.getUserId()
            && favorite.getSiteId() == user.getSiteId()));
        // No sort clauses are passed; the comparator given orders by row id.
        return query.page(mine, filterParams, null, pagingParams, java.util.Comparator.comparingInt(IFavorite::getId));
    }

    private Table<FavoriteEntity> favorites()
    {
        return m_store.table(FavoriteEntity.class);
    }

    private FavoriteEntity find(IAuthenticatedUser user, IResource.Type type, int targetId)
    {
        return favorites().findOne(favorite -> favorite.getUserId() == user.getUserId() && favorite.getType() == type
            && favorite.getTargetId() == targetId);
    }

    /** Keeps the favorites count of the workbook or view. */
    private void changeTotal(IResource.Type type, int targetId, int change)
    {
        // Types other than WORKBOOK and VIEW keep no total, and a target missing from its table is
        // skipped without error.
        if (type == IResource.Type.WORKBOOK)
        {
            WorkbookEntity workbook = m_access.workbooks().get(targetId);
            if (workbook != null)
            {
                // Clamped at zero: a total of 0 with a change of -1 stays 0.
                workbook.setFavoritesTotal(Math.max(0, workbook.getFavoritesTotal() + change));
            }
        }
        else if (type == IResource.Type.VIEW)
        {
            ViewEntity view = m_access.views().get(targetId);
            if (view != null)
            {
                view.setFavoritesTotal(Math.max(0, view.getFavoritesTotal() + change));
            }
        }
    }
}
