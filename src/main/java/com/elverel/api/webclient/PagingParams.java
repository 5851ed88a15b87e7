/*
 * Holds a paging start index and an item limit as public fields. The setters reject bad values
 * with InvalidParameterException, but the two-argument constructor assigns without checks.
 */
package com.elverel.api.webclient;

import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * PagingParams holds a start index and a maximum number of items.
 */
public class PagingParams {

    public Integer startIndex;
    public Integer maxItems;

    public void setStartIndex(final Integer startIndex) {
        // Null is rejected here as well as negatives. For example, 0 is stored, while -1 or null
        // throws INVALID_START_INDEX.
        if (startIndex != null && startIndex >= 0) {
            this.startIndex = startIndex;
        } else {
            throw new InvalidParameterException(VizportalErrorCode.INVALID_START_INDEX,
                    "pagingParams.startIndex cannot be negative.");
        }
    }

    /**
     * 0 and null are stored, while -1 throws INVALID_MAX_ITEMS.
     */
    public void setMaxItems(final Integer maxItems) {
        // A null maxItems is accepted
        if (maxItems != null && maxItems < 0) {
            throw new InvalidParameterException(VizportalErrorCode.INVALID_MAX_ITEMS, "pagingParams.maxItems cannot be negative.");
        }
        this.maxItems = maxItems;
    }

    public PagingParams() {
    }

    /**
     * Bypasses the setters, so null or negative values passed here are stored unchecked.
     */
    public PagingParams(final Integer startIndex, final Integer maxItems) {
        this.startIndex = startIndex;
        this.maxItems = maxItems;

    }

}
