/*
 * Presents a workbook through read-only accessors that query the wrapped domain object on every
 * read, turning integer ids into decimal strings.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.ILimitedWorkbook;

import org.codehaus.jackson.annotate.JsonIgnore;

public class LimitedWorkbookViewModel
{
    private final ILimitedWorkbook m_limitedWorkbook;

    public LimitedWorkbookViewModel(ILimitedWorkbook limitedWorkbook) {
        m_limitedWorkbook = limitedWorkbook;
    }

    public String getId() {
        return Integer.toString(m_limitedWorkbook.getId());
    }

    public String getName() {
        return m_limitedWorkbook.getName();
    }

    public String getProjectId() {
        return Integer.toString(m_limitedWorkbook.getProjectId());
    }

    public String getOwnerId() {
        return Integer.toString(m_limitedWorkbook.getOwnerId());
    }
    
    /**
     * The sheet count is the workbook's view count.
     */
    public int getSheetCount() {
        return m_limitedWorkbook.getViewCount();
    }
    
    public boolean getDisplayTabs() {
        return m_limitedWorkbook.getDisplayTabs();
    }


    /**
     * JsonIgnore keeps the repository URL out of Jackson output, while Java callers can still read
     * it.
     */
    @JsonIgnore
    public String getRepositoryUrl() {
        return m_limitedWorkbook.getRepositoryUrl();
    }
}
