package com.elverel.api.clientxml.util;

import com.google.common.collect.Lists;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;

import java.util.List;

/**
 * In order to decouple domain specific model and core libraries ClientXML related view models are used as the interface between applications and server.
 * This class is provides plainly encapsulated methods for mapping so that the domain model and core library can not have compile time dependency
 * on each other.
 */
public class ClientXmlObjectMapper {

    /**
     * This method maps ClientXML SortOrderClause list to domain SortOrderClause list
     *
     * @param sortOrderClauses list to be converted
     * @return list
     */
    public static List<SortOrderClause> mapSortOrderClauses(List<com.elverel.api.clientxml.util.SortOrderClause> sortOrderClauses) {
        // The result is never null: a null input gives an empty list, so callers can iterate
        // without a check.
        List<SortOrderClause> domainSortOrderClauses = Lists.newArrayList();
        if(sortOrderClauses != null) {
            for(com.elverel.api.clientxml.util.SortOrderClause sortOrderClause : sortOrderClauses) {
                // A null ascending flag defaults to true, so a clause with only a field sorts
                // ascending.
                SortOrderClause domainSortOrderClause = new SortOrderClause(sortOrderClause.field, 
                                                          sortOrderClause.ascending != null ? sortOrderClause.ascending : true);
                domainSortOrderClauses.add(domainSortOrderClause);
            }
            // Both branches return the same list, which is empty when the input was null.
            return domainSortOrderClauses;
        }
        return domainSortOrderClauses;
    }
    
    /**
     * Backward paging treats startIndex as the end of the window and moves back maxItems. For
     * example, startIndex 50 and maxItems 20 give start 30 and count 20.
     */
    public static PagingParams mapPagingParams(ClientXmlPagingParams pagingParams) {
        PagingParams domainPagingParams;
        // pagingParams must not be null, because direction is read without a check.
        if(pagingParams.direction == ClientXmlPagingParams.Direction.FORWARD) {
            domainPagingParams = new PagingParams(pagingParams.startIndex, pagingParams.maxItems);
        } else {
            // When the window would begin before zero, it is clamped to start 0 with count
            // startIndex. For example, startIndex 5 and maxItems 20 give start 0 and count 5, so
            // no item is returned twice.
            int requestedStartIndex = pagingParams.startIndex - pagingParams.maxItems;
            domainPagingParams = new PagingParams(requestedStartIndex >= 0 ? requestedStartIndex : 0, 
                                                  requestedStartIndex >= 0 ? pagingParams.maxItems : pagingParams.startIndex);
        }
        return domainPagingParams;
    }

}
