// Stand-in for the search server, which can't be had here. It runs in this process, so it answers as
// soon as it is created; it keeps no index, so a rebuild only reports its progress to the job.
package com.elverel.domain.search.impl;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class SearchService implements ISearchService
{
    private volatile boolean m_running;

    @PostConstruct
    void start()
    {
        m_running = true;
    }

    @Override
    public void rebuildIndexes(IAuthenticatedUser user, IJobProgressHandler progressHandler)
    {
        progressHandler.setDetailedStatus("Rebuilding the search indexes");
        progressHandler.setProgress(100);
    }

    @Override
    public boolean ping()
    {
        return m_running;
    }
}
