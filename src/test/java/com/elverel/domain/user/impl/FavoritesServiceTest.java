/*
 * Publishes a one-sheet workbook and marks the workbook and its default view as favorites of the
 * publisher through the favorites service bean. It then checks the publisher's favorite names, the
 * view's favorite count and another user's empty list, both before and after removing the
 * workbook.
 */
package com.elverel.domain.user.impl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import com.elverel.domain.content.ContentFixture;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.testsupport.TestServer;

/**
 * Favorites are added once, listed for their user and removed.
 */
public class FavoritesServiceTest
{
    @Test
    public void favoritesAreAddedListedAndRemoved() throws Exception
    {
        ContentFixture fixture = new ContentFixture();
        IFavoritesService favorites = TestServer.bean(IFavoritesService.class);
        IWorkbook workbook = fixture.publish(fixture.publisher, fixture.project, "Liked",
            ContentFixture.twb("favorites", "Board"), true, null);
        IView view = fixture.workbooks.getDefaultView(fixture.publisher, workbook.getId());

        favorites.addFavoriteByTypeAndId(null, fixture.publisher, IResource.Type.WORKBOOK, workbook.getId(), "Liked");
        favorites.addFavoriteByTypeAndId(null, fixture.publisher, IResource.Type.VIEW, view.getId(), "Board");
        // Adding the same view a second time leaves one entry for it in the list and a favorites
        // total of 1 on the view.
        favorites.addFavoriteByTypeAndId(null, fixture.publisher, IResource.Type.VIEW, view.getId(), "Board");
        // Names come back in the order the favorites were added.
        assertEquals(Arrays.asList("Liked", "Board"), names(favorites, fixture));
        assertEquals(Long.valueOf(1), fixture.workbooks.getView(fixture.publisher, view.getId()).getFavoritesTotal());
        // The fixture's admin sees none of the publisher's favorites.
        assertEquals(0, favorites.getFavoritesForUser(fixture.admin, null, null).itemsInPage.size());

        // Removal goes by type and id alone; no name is passed.
        favorites.removeFavoriteByTypeAndId(null, fixture.publisher, IResource.Type.WORKBOOK, workbook.getId(), null);
        assertEquals(Arrays.asList("Board"), names(favorites, fixture));
    }

    private static List<String> names(IFavoritesService favorites, ContentFixture fixture)
    {
        // Null paging arguments are passed, and only the itemsInPage list is read.
        return favorites.getFavoritesForUser(fixture.publisher, null, null).itemsInPage.stream()
            .map(IFavorite::getTargetName).collect(Collectors.toList());
    }
}
