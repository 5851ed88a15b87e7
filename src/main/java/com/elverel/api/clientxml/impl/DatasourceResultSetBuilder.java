/*
 * Collects the datasources that a paging walk yields into containers owned by the caller, keeping
 * only those the user may connect to or download. The caller supplies the maps, the stack, the
 * owner id set, the counter and both authorization filters. This class fills them through the
 * setTotalCount, shouldBeAdded and addItem hooks of AbstractResultSetBuilder.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.api.clientxml.util.ClientXmlPagingParams;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.content.IDatasource;

import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * Builds a final response from a list of datasources. Checks for authorization
 * before filling in the realized list to our connectable and downloadable maps.
 * 
 */
class DatasourceResultSetBuilder extends AbstractResultSetBuilder<IDatasource>
{
  final ClientXmlAppService service;
  /**
   * Shared with the caller, so the total set here is visible to the caller after building.
   */
  private final MutableInt resultsTotalCount;
  private final Map connectableMap;
  private final Map downloadableMap;
  /**
   * Receives one DatasourceResult per added item, carrying that item's index.
   */
  private final Stack combinedDatasourcesList;
  /**
   * Collects the owner ids of added items; as a Set it keeps a repeated owner only once.
   */
  private final Set ownerIds;
  private final IAuthorizationFilter connectAuthorizationFilter;
  private final boolean dataserverEnabled;
  private final IAuthorizationFilter exportXmlAuthorizationFilter;

  DatasourceResultSetBuilder(ClientXmlAppService clientXmlAppService,
    DomainServicePagingIterator<IDatasource> pagingIterator, 
    ClientXmlPagingParams clientXmlPagingParams, MutableInt theResultsTotalCount, 
    Map theConnectableMap, Map theDownloadableMap,
    Stack theCombinedDatasourcesList, Set theOwnerIds, 
    IAuthorizationFilter theConnectAuthorizationFilter, 
    boolean theDataserverEnabled,
    IAuthorizationFilter theExportXmlAuthorizationFilter)
  {
    super(pagingIterator, clientXmlPagingParams);
    this.service = clientXmlAppService;
    this.resultsTotalCount = theResultsTotalCount;
    this.connectableMap = theConnectableMap;
    this.downloadableMap = theDownloadableMap;
    this.combinedDatasourcesList = theCombinedDatasourcesList;
    this.ownerIds = theOwnerIds;
    this.connectAuthorizationFilter = theConnectAuthorizationFilter;
    this.dataserverEnabled = theDataserverEnabled;
    this.exportXmlAuthorizationFilter = theExportXmlAuthorizationFilter;
  }

  @Override
  public void setTotalCount(int aTotalCount)
  {
    resultsTotalCount.setValue(aTotalCount);
  }

  @Override
  public boolean shouldBeAdded(IDatasource item)
  {
    // An item passes if either check holds; for example, a downloadable item still passes when the
    // dataserver is disabled.
    if (isConnectable(item) || isDownloadable(item))
    {
      return true;
    }
    return false;
  }

  @Override
  public void addItem(int index, IDatasource item)
  {
    // Both flags are recomputed here rather than carried over from shouldBeAdded, so each filter
    // is queried again for every added item.
    connectableMap.put(item, isConnectable(item));
    downloadableMap.put(item, isDownloadable(item));
    combinedDatasourcesList.add(new DatasourceResult(item, index));
    ownerIds.add(item.getOwnerId());
  }
  
  private boolean isConnectable(IDatasource item)
  {
    // All four must hold: connect permission, dataserver enabled, the item itself connectable, and
    // not hierarchical; a hierarchical item is never reported connectable.
    if (connectAuthorizationFilter.isPermissible(item.getId())
      && dataserverEnabled && item.isConnectable() && !item.isHierarchical())
    {
      return true;
    }
    
    return false;
  }
  
  private boolean isDownloadable(IDatasource item)
  {
    return exportXmlAuthorizationFilter.isPermissible(item.getId());
  }

}
