package com.elverel.core.service.checker;

import com.elverel.core.configuration.IApp;
import com.elverel.core.service.IServiceChecker;
import com.elverel.domain.search.ISearchService;

/**
 * Checks that the search server answers. With searchserver.enabled false there is no search server to
 * wait for, and the check passes.
 */
public class SearchServiceChecker implements IServiceChecker
{
    private final IApp m_app;
    private final ISearchService m_searchService;

    public SearchServiceChecker(IApp app, ISearchService searchService)
    {
        m_app = app;
        m_searchService = searchService;
    }

    @Override
    public String getServiceName()
    {
        return "search service";
    }

    @Override
    public boolean isServiceAvailable()
    {
        // The setting is read on each check, and ping is never called while search is disabled.
        return !m_app.getBool("searchserver.enabled") || m_searchService.ping();
    }
}
