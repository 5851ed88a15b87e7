/*
 * Supplies DomainServicePagingIterator with pages of datasources by forwarding each page request
 * to the owning ClientXmlAppService's datasource service.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/**
 * Page provider for retrieving a page of datasources
 * 
 */
class DatasourcePageProvider implements DomainServicePagingIterator.IDomainServicePageProvider<IDatasource>
{
  /**
   * Held only to reach m_datasourceService on each page request.
   */
  final ClientXmlAppService service;
  
  DatasourcePageProvider(ClientXmlAppService appService)
  {
    service = appService;
  }

  @Override
  public PageOfItems<IDatasource> getPageOfItems(
    IAuthenticatedUser user, FilterParams filterParams,
    List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
  {
    // Filter, sort and paging arguments pass through unchanged, so the page's contents and order
    // are whatever the datasource service returns for this user.
    return service.m_datasourceService
      .getDatasources(user, filterParams, sortOrderClauses, pagingParams);
  }
}
