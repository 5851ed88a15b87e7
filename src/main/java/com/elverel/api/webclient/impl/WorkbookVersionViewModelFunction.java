/*
 * Adapts the service's workbook version view-model factory to a Guava Function for one workbook,
 * so (version, string) pairs can be mapped into view models. The site prefix and workbook are
 * fixed at construction and passed with every pair.
 */
package com.elverel.api.webclient.impl;

import com.google.common.base.Function;
import com.elverel.api.webclient.viewmodels.WorkbookVersionViewModel;
import com.elverel.core.util.Pair;
import com.elverel.domain.content.IResourceVersion;
import com.elverel.domain.content.IWorkbook;

class WorkbookVersionViewModelFunction implements
        Function<Pair<IResourceVersion, String>, WorkbookVersionViewModel>
{
    private final WebClientAppService service;
    private final String sitePrefix;
    private final IWorkbook workbook;

    WorkbookVersionViewModelFunction(WebClientAppService service, String sitePrefix, IWorkbook workbook)
    {
        this.service = service;
        this.sitePrefix = sitePrefix;
        this.workbook = workbook;
    }

    @Override
    public WorkbookVersionViewModel apply(Pair<IResourceVersion, String> pair)
    {
        // Argument order matters: the fixed prefix and workbook come first, then the pair's
        // version, then its string.
        return service.createWorkbookVersionViewModel(sitePrefix, workbook, pair.first, pair.second);
    }
}
