/*
 * Mutable holder for one paging request: a start index, a page size and a direction.
 * ClientXmlObjectMapper turns it into domain paging and steps back by maxItems when the direction
 * is BACKWARD.
 */
package com.elverel.api.clientxml.util;

/**
 * Class used to support paging.
 */
public class ClientXmlPagingParams {
    
    public enum Direction {
        FORWARD,
        BACKWARD
    }

    public int startIndex;
    public int maxItems;
    public Direction direction;
    
    public ClientXmlPagingParams(int startIndex, int maxItems) {
        this.startIndex = startIndex;
        this.maxItems = maxItems;
        this.direction = Direction.FORWARD;
    }

    public ClientXmlPagingParams(int startIndex, int maxItems, Direction direction) {
        this.startIndex = startIndex;
        this.maxItems = maxItems;
        this.direction = direction;
    }

}
