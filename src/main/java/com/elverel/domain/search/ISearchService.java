package com.elverel.domain.search;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * The search server, which indexes the content for searching.
 */
public interface ISearchService
{
    /**
     * Rebuilds every search index, reporting progress to the job.
     */
    void rebuildIndexes(IAuthenticatedUser user, IJobProgressHandler progressHandler);

    /**
     * Whether the search server answers.
     */
    boolean ping();
}
