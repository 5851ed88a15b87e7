/*
 * Describes a directory domain for serialization. It is built either from id, name and short name
 * alone, or from a search result that also carries user and group counts. In the first form the
 * counts stay null, and the NON_NULL annotations then leave them out of the JSON instead of
 * sending nulls.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.IDomainSearchResult;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class DomainViewModel
{
    private final Integer m_id;
    private final String m_name;
    private final String m_shortName;
    private final Integer m_userCount;
    private final Integer m_groupCount;
    
    public DomainViewModel(final int id, final String name, final String shortName)
    {
        m_id = id;
        m_name = name;
        m_shortName = shortName;
        m_userCount = null;
        m_groupCount = null;
    }

    public DomainViewModel(IDomainSearchResult domainSearchResult)
    {
        m_id = domainSearchResult.getId();
        m_name = domainSearchResult.getName();
        m_shortName = domainSearchResult.getShortName();
        m_userCount = domainSearchResult.getUserCount();
        m_groupCount = domainSearchResult.getGroupCount();
    }

    public String getId()
    {
        return m_id.toString();
    }
    
    public String getName()
    {
        return m_name;
    }
    
    /**
     * Exposes the short name under the property name nickname.
     */
    public String getNickname()
    {
        return m_shortName;
    }
    
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public Integer getUserCount()
    {
        return m_userCount;
    }
    
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public Integer getGroupCount()
    {
        return m_groupCount;
    }
}
