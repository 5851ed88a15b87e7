/*
 * Walks every item of a paged domain query one page at a time, forward or backward, and fetches
 * the next page from the provider only when the current one runs out. hasNext, next and
 * getTotalCount all go through checkOnPage. checkOnPage loads the first page lazily and moves on
 * when the current list iterator is exhausted and the page reports more items. getNextPage moves
 * the domain paging window, and the direction decides whether the list iterator runs from the
 * front or the back of each page.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.util.ClientXmlObjectMapper;
import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Iterates over all of the items represented in a remote paginated result.
 * Only keeps current page in memory.
 */
class DomainServicePagingIterator<T> implements Iterator<T> {
    /**
     * Config key whose integer value sets the page size of every fetch, replacing the client's own
     * maxItems.
     */
    private static final String MAX_PAGE_SIZE = "vizportal.max_page_size";

    /**
     * Supplies one page for the given user, filter, sort and window; the iterator calls it once
     * per page fetched.
     */
    interface IDomainServicePageProvider<T> {
        PageOfItems<T> getPageOfItems(
                IAuthenticatedUser user,
                FilterParams filterParams,
                List<SortOrderClause> sort,
                PagingParams pagingParams);
    }

    private IDomainServicePageProvider<T> m_pageProvider;
    private IAuthenticatedUser m_user;
    private FilterParams m_filterParams;
    private List<SortOrderClause> m_sortOrderClauses;
    private ClientXmlPagingParams m_pagingParams; // paging from client
    /**
     * Together with the cursor below, this is the only page data held at any time; each fetch
     * replaces both.
     */
    private PageOfItems<T> m_currentPage;
    /**
     * Starts at the end of the list when iterating backward.
     */
    private ListIterator<T> m_currentIterator;
    /**
     * Mapped from the client paging on the first fetch, then changed in place for each later page.
     */
    private PagingParams m_currentDomainPagingParams; // converted paging

    DomainServicePagingIterator(IApp app, IDomainServicePageProvider<T> pageProvider,
        IAuthenticatedUser user, FilterParams filterParams,
        List<SortOrderClause> sortOrderClauses, ClientXmlPagingParams pagingParams)
    {
        m_pageProvider = pageProvider;
        m_user = user;
        m_filterParams = filterParams;
        m_sortOrderClauses = sortOrderClauses;
        // Only the client's start index and direction are kept; the page size comes from
        // configuration.
        m_pagingParams = new ClientXmlPagingParams(pagingParams.startIndex,
            app.getInt(MAX_PAGE_SIZE), pagingParams.direction);
    }

    @Override
    public boolean hasNext() {
        // This may fetch a page from the provider, so even a hasNext call can run a query.
        if (!checkOnPage()) {
            return false;
        }

        return true;
    }

    @Override
    public T next() {
        if (!checkOnPage()) {
            throw new NoSuchElementException("No more elements.");
        }

        return directionalNext();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove operation is not supported.");
    }

    /**
     * Gets the total number of items available for iteration.
     * <p>
     * If no page has been loaded yet, this loads the first page from the
     * page provider, which does one paging query.
     * 
     * @return the number of items available for iteration.
     */
    public int getTotalCount() {
        if (!checkOnPage()) {
            return 0;
        }
        return m_currentPage.totalCount;
    }

    /**
     * Returns true when an item can be read in the current direction, fetching the first page on
     * the first call and one more page when the current one is used up but reports more items.
     */
    private boolean checkOnPage() {
        if (m_currentPage == null) {
            getNextPage();
            if (m_currentPage == null) {
                return false;
            }
            return directionalHasNext();
        } else if (!directionalHasNext()) {
            if (!m_currentPage.moreItems) {
                return false;
            } else {
                getNextPage();
                if (!directionalHasNext()) {
                    return false;
                }
            }
        }

        return true;
    }

    private void getNextPage() {
        if (m_currentDomainPagingParams == null) {
            m_currentDomainPagingParams = ClientXmlObjectMapper.mapPagingParams(m_pagingParams);
        } else if (m_pagingParams.direction == ClientXmlPagingParams.Direction.FORWARD){
            // Forward: the window moves past the items actually returned, e.g. start 0 with 100
            // items returned gives start 100.
            m_currentDomainPagingParams.startIndex += m_currentPage.itemsInPage.size();
        } else {
            // Backward: the window moves down by the page size and is clipped at zero, e.g. with
            // page size 10, start 25 becomes 15, then 5, then start 0 with maxItems 5, so the last
            // window covers only items 0 to 4 and does not overlap the previous one.
            int requestedIndex;
            requestedIndex = m_currentDomainPagingParams.startIndex - m_pagingParams.maxItems;
            m_currentDomainPagingParams.maxItems = requestedIndex >= 0 ? m_pagingParams.maxItems
                                                      : m_currentDomainPagingParams.startIndex;
            m_currentDomainPagingParams.startIndex = requestedIndex >= 0 ? requestedIndex : 0;
        }

        m_currentPage = m_pageProvider.getPageOfItems(
            m_user, m_filterParams, m_sortOrderClauses, m_currentDomainPagingParams);

        if (m_currentPage != null) {
            if (m_pagingParams.direction == ClientXmlPagingParams.Direction.FORWARD) {
                m_currentIterator = m_currentPage.itemsInPage.listIterator();
            } else {
                // Places the cursor after the last item so that previous() yields the page in
                // reverse order.
                m_currentIterator = m_currentPage.itemsInPage.listIterator(m_currentPage.itemsInPage.size());
            }
        }
    }

    private boolean directionalHasNext() {
        if (m_pagingParams.direction == ClientXmlPagingParams.Direction.FORWARD) {
            return m_currentIterator.hasNext();
        } else {
            return m_currentIterator.hasPrevious();
        }
    }

    private T directionalNext() {
        if (m_pagingParams.direction == ClientXmlPagingParams.Direction.FORWARD) {
            return m_currentIterator.next();
        } else {
            return m_currentIterator.previous();
        }
    }
}
