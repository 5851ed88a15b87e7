package com.elverel.api.webclient.util;

import com.google.common.base.Joiner;

import java.util.Date;
import java.util.Map;

/**
 * This is a helper class for composing URLs to appropriate API and pages.
 */
public final class LinkHelper {

  // The prefix for all REST API calls.
  private static final String WEB_CLIENT_REST_API_BASE_URL = "vizportal/api/rest/v1/";

  // The format string for getting a workbook's download URL.
  private final static String DOWNLOAD_WORKBOOK_URL_TEMPLATE = "%s/workbooks/%s.twb"; // {site prefix}/workbooks/{workbookUrl}.twb
  // The format string for getting a datasource's download URL.
  private final static String DOWNLOAD_DATASOURCE_URL_TEMPLATE = "%s/datasources/%s.tds"; // {site prefix}/datasources/{datasourceUrl}.tds

  // This is the URL path to the REST API thumbnail.
  private static final String WORKBOOK_THUMBNAIL_URL_TEMPLATE = WEB_CLIENT_REST_API_BASE_URL + "workbooks/%d/thumbnail?%d"; // {thumbnailApiBaseURl/{id}/thumbnail?updatedAtMilliseconds}
  /**
   * The second placeholder is the updatedAt time in milliseconds. A change to the item gives a new
   * URL.
   */
  private static final String VIEW_THUMBNAIL_URL_TEMPLATE = WEB_CLIENT_REST_API_BASE_URL + "views/%d/thumbnail?%d"; // {thumbnailApiBaseURl/{id}/thumbnail?updatedAtMilliseconds}

  private final static String EDIT_VIEW_URL_TEMPLATE = "%s/authoring/%s/%s"; // {site prefix}/authoring/{workbookRepoUrl}/{viewSheetId}
  private final static String NEW_WORKBOOK_FROM_DATASOURCE_URL_TEMPLATE = "%s/authoringNewWorkbook/%s"; // {site prefix}/authoringNewWorkbook/{datasourceRepoUrl}

  // The path to the pages.
  private final static String WORKBOOK_PAGE_URL_TEMPLATE = "/#%s/workbooks/%d/views"; // #site-prefix/workbooks/{id}/views
  /**
   * The site part already includes its leading "/site/" path, or is empty for the default site.
   */
  private static final String DATASOURCE_DETAIL_PAGE_URL_TEMPLATE = "/#%s/datasources/%d/details"; // #site-prefix/datasources/{unifiedDatasourceId]/details

  // The format string for getting a historical version preview URL.
  private final static String WORKBOOK_VERSION_PREVIEW_URL_TEMPLATE = "%s/workbooks/%s/history/%d"; // {site prefix}/workbooks/{workbookUrl}/history/{revisionNumber}

  // The format string for getting a historical version download URL.
  private final static String WORKBOOK_VERSION_DOWNLOAD_URL_TEMPLATE = "%s/workbooks/history/%s_%d.twb"; // {site prefix}/workbooks/history/{workbookUrl}_{revisionNumber}.twb


  /**
   * Keys and values are joined as they are, with no URL encoding.
   */
  private static final Joiner.MapJoiner JOINER =
          Joiner.on("&").withKeyValueSeparator("=");

  private LinkHelper() {}

  /**
   * @param repositoryUrl A workbook's repository URL.
   * @param siteUrlPrefix The current site's URL prefix
   */
  public static String getDownloadWorkbookUrl(String repositoryUrl, String siteUrlPrefix) {
    return String.format(DOWNLOAD_WORKBOOK_URL_TEMPLATE, siteUrlPrefix, repositoryUrl);
  }

  /**
   * @param repositoryUrl A datasource's repository URL.
   * @param siteUrlPrefix The current site's URL prefix
   */
  public static String getDownloadDatasourceUrl(String repositoryUrl, String siteUrlPrefix) {
    return String.format(DOWNLOAD_DATASOURCE_URL_TEMPLATE, siteUrlPrefix, repositoryUrl);
  }

  /**
   * Returns the formatted url path for the specified {@link com.elverel.domain.content.descriptors.IWorkbookDescriptor}.
   *
   * @param workbookId The database ID of the associated workbook.
   * @param siteUrlNamespace The site's UrlNamespace string
   */
  public static String getWorkbookPageUrl(int workbookId, String siteUrlNamespace) {
    // An empty namespace drops the site segment. For example, id 7 with "sales" gives
    // "/#/site/sales/workbooks/7/views", and with "" gives "/#/workbooks/7/views". A null
    // namespace throws.
    String siteSegments = siteUrlNamespace.isEmpty() ? "" : "/site/" + siteUrlNamespace;
    return String.format(WORKBOOK_PAGE_URL_TEMPLATE, siteSegments, workbookId);
  }

  /**
   * Returns the formatted url path for the details page of the specified {@link com.elverel.domain.content.descriptors.IUnifiedDatasourceDescriptor}.
   * The site segment is left out when the namespace is empty.
   *
   * @param unifiedDatasourceId The database ID of the associated datasource.
   * @param siteUrlNamespace The site's UrlNamespace string
   */
  public static String getDatasourceDetailsPageUrl(int unifiedDatasourceId, String siteUrlNamespace) {
    String siteSegments = siteUrlNamespace.isEmpty() ? "" : "/site/" + siteUrlNamespace;
    return String.format(DATASOURCE_DETAIL_PAGE_URL_TEMPLATE, siteSegments, unifiedDatasourceId);
  }

  /**
   * Returns the formatted REST API url path for the specified {@link com.elverel.domain.content.descriptors.IWorkbookDescriptor}
   *
   * @param workbookId The database ID of the associated workbook.
   * @param updatedAt  The last time this workbook descriptor was updated.
   */
  public static String getWorkbookThumbnailUrl(int workbookId, Date updatedAt) {
    // A null updatedAt throws NullPointerException. For example, id 5 at 1000 ms gives
    // "vizportal/api/rest/v1/workbooks/5/thumbnail?1000".
    return String.format(WORKBOOK_THUMBNAIL_URL_TEMPLATE, workbookId, updatedAt.getTime());
  }

  /**
   * Returns the formatted REST API url path for the specified {@link com.elverel.domain.content.descriptors.IViewDescriptor}
   *
   * @param viewId The database ID of the associated view.
   * @param updatedAt The last time this view descriptor was updated.
   */
  public static String getViewThumbnailUrl(int viewId, Date updatedAt) {
    return String.format(VIEW_THUMBNAIL_URL_TEMPLATE, viewId, updatedAt.getTime());
  }

  /**
   * Returns the formatted url path for editing a view
   *
   * @param sitePrefix The site prefix of the view
   * @param workbookRepositoryUrl The UrlName of the workbook for this view
   * @param viewSheetId the sheet id of the view
   */
  public static String getEditViewUrl(String sitePrefix, String workbookRepositoryUrl, String viewSheetId) {
    // No encoding or empty-segment handling is done. The arguments are inserted verbatim.
    return String.format(EDIT_VIEW_URL_TEMPLATE, sitePrefix, workbookRepositoryUrl, viewSheetId);
  }

  public static String getNewWorkbookFromDatasourceUrl(String sitePrefix, String datasourceRepositoryUrl) {
    return String.format(NEW_WORKBOOK_FROM_DATASOURCE_URL_TEMPLATE, sitePrefix, datasourceRepositoryUrl);
  }

  /**
   * Get the query string of a map of query params.
   *
   * @param queryParams The map to get all key-pair values from.
   */
  public static String getQueryString(Map<String, String> queryParams) {
    // Pair order follows the map's iteration order. Guava's joiner throws on a null key or value.
    return JOINER.join(queryParams);
  }

  /**
   * Get URL to preview a historical version of the workbook
   *
   * @param sitePrefix The site prefix of the preview location
   * @param repositoryUrl The workbookUrl of the historical revision
   * @param revisionNumber The history revision of the workbook
   */
  public static String getWorkbookVersionPreviewUrl(String sitePrefix, String repositoryUrl, int revisionNumber) {
    return String.format(WORKBOOK_VERSION_PREVIEW_URL_TEMPLATE, sitePrefix, repositoryUrl, revisionNumber);
  }

  /**
   * Get URL to download a historical version of the workbook
   *
   * @param sitePrefix The site prefix of the preview location
   * @param repositoryUrl The workbookUrl of the historical revision
   * @param revisionNumber The history revision of the workbook
   */
  public static String getWorkbookVersionDownloadUrl(String sitePrefix, String repositoryUrl, int revisionNumber) {
    // For example, prefix "/t/a", url "wb" and revision 3 give "/t/a/workbooks/history/wb_3.twb".
    return String.format(WORKBOOK_VERSION_DOWNLOAD_URL_TEMPLATE, sitePrefix, repositoryUrl, revisionNumber);
  }


}
