package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.util.ClientXmlPagingParams;

/**
 * A generic algoritmic skeleton/helper for constructing results sets with paging.
 * 
 *
 * @param <T> your *DTO type.
 */
abstract class AbstractResultSetBuilder<T> {

    private ClientXmlPagingParams m_pagingParams;
    private DomainServicePagingIterator<T> m_iterator;
    private int m_itemsAdded = 0;

    /**
     * Creates a result set builder.
     *
     * @param iterator paging iterator with results gathered from the domain.
     * @param pagingParams paging parameters, currently comming from the client.
     */
    AbstractResultSetBuilder(DomainServicePagingIterator<T> iterator, ClientXmlPagingParams pagingParams) {
        m_iterator = iterator;
        m_pagingParams = pagingParams;
    }

    /**
     * An implementation controlled filter alowing to control the particular elements are going to be
     * added to your result set;
     * most of the times it basically will always return {@code true}, no matter what object is passed in
     * as a parameter, however sometimes it
     * comes handy to pre-filter the results... thus this method is provided.
     *
     * @param obj an object that you can choose to add to your results set or drop immidiately as there is no need
     * to further process it.
     * @return {@code true} if the object is to be added to the results set.
     */
    protected abstract boolean shouldBeAdded(T obj);

    /**
     * Receives the position the item would have in the full result, counting from the start index
     * in the paging direction.
     */
    protected abstract void addItem(int offset, T obj);

    protected void setTotalCount(int count) {
    }

    public void build() {
        setTotalCount(m_iterator.getTotalCount());

        // Reset so that calling build again does not carry over the previous count.
        m_itemsAdded = 0;
        int offset = m_pagingParams.startIndex;

        while (m_iterator.hasNext()) {
            T item = m_iterator.next();

            if (shouldBeAdded(item)) {
                add(offset, item);
            }

            // Offset advances for every item read, so positions stay aligned with the source even
            // when shouldBeAdded drops items.
            offset = adjustOffset(offset);

            // Only added items count toward maxItems; skipped items still move the offset. A
            // maxItems of zero or less never matches, so the whole iterator is drained.
            if (m_itemsAdded == m_pagingParams.maxItems) {
                break;
            }
        }


    }

    /**
     * Backward paging walks positions downward, e.g. start 10 yields 10, 9, 8.
     */
    private int adjustOffset(int offset) {
        return m_pagingParams.direction == ClientXmlPagingParams.Direction.FORWARD ? offset + 1 : offset - 1;
    }

    private void add(int offset, T item) {
        addItem(offset, item);
        ++m_itemsAdded;
    }

}
