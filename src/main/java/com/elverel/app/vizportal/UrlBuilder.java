/*
 * Builds portal URL strings from a site's prefix or namespace and from a workbook's repository URL
 * or id.
 */
package com.elverel.app.vizportal;

import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.site.ISite;

/**
 * Utility class for creating VizPortal urls.
 */
public class UrlBuilder {

	public static String createBaseDatasourceUrl(ISite site) {
		return site.getPrefix() + "/datasources";
	}

	public static String createBaseWorkbookUrl(ISite site) {
		return site.getPrefix() + "/workbooks";
	}

	/**
	 * The doubled percent sign survives formatting as a literal %s, so the result is itself a
	 * template that waits for a view name. For example, base "srv", prefix "/p" and repository URL
	 * "Sales" give "srv/p/views/Sales/%s?:embed=y&:preview=y".
	 */
	public static String createViewPreviewUrlTemplate(String url, ISite site, IWorkbook workbook) {
		return String.format("%s%s/views/%s/%%s?:embed=y&:preview=y", url, site.getPrefix(), workbook.getRepositoryUrl());
	}

	public static String createWorkbookUrl(String url, ISite site, IWorkbook workbook) {
		String urlNamespace = "";
		// A null or default site adds no namespace. With base "srv" and workbook id 7 this gives
		// "srv/#/workbooks/7/views", while namespace "ops" gives
		// "srv/#/site/ops/workbooks/7/views".
		if (site != null && !site.isDefaultSite()) {
			urlNamespace = "/site/" + site.getUrlNamespace();
		}
		return String.format("%s/#%s/workbooks/%d/views", url, urlNamespace, workbook.getId());
	}

}
