package com.elverel.domain.content;

import java.util.List;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * The tags used on the user's site.
 */
public interface ITagService
{
    /** @return the distinct tags on the site's workbooks and views, in name order, matching the filter ("name") */
    PageOfItems<String> getTags(IAuthenticatedUser user, FilterParams filterParams, PagingParams pagingParams);

    /** @return the tags most recently put on content by this user, newest first */
    List<String> getRecentlyUsedTags(IAuthenticatedUser user);
}
