/*
 * Wraps a group and a display name supplied by the caller, and exposes them as strings and flags
 * for serialization. Numeric ids become decimal strings and timestamps go through the ISO 8601
 * formatter. The domain family and the minimum site role are mapped to fixed identifier strings.
 * Apart from getName, each getter reads the wrapped group at call time, so values reflect the
 * group's state when read, not when built.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IUser;

public class DetailedGroupViewModel
{
    private final IGroup m_group;
    /**
     * Returned by getName in place of any name held by the group itself.
     */
    private final String m_localizedGroupName;
    
    public DetailedGroupViewModel(IGroup group, String localizedName)
    {
        m_group = group;
        m_localizedGroupName = localizedName;
    }
    
    public String getId()
    {
        return Integer.toString(m_group.getId());
    }
    
    public String getName()
    {
        return m_localizedGroupName;
    }
    
    public String getCreatedAt()
    {
        return TimeFormats.ISO8601.formatDate(m_group.getCreatedAt());
    }
    
    public String getUpdatedAt()
    {
        return TimeFormats.ISO8601.formatDate(m_group.getUpdatedAt());
    }
    
    /**
     * Only the two families handled here are supported; any other family throws, so adding a
     * family needs a case here or serializing such a group fails.
     */
    public String getDomainType()
    {
        switch (m_group.getDomain().getFamily())
        {
        case ACTIVE_DIRECTORY:
            return "activeDirectory";
        case LOCAL:
            return "local";
        default:
            throw new InvalidParameterException(CommonErrorCode.NONE, "Unsupported domain family: " + m_group.getDomain().getFamily()); 
        } 
    }

    
    public String getDomainName()
    {
        return m_group.getDomain().getName();
    }
    
    public boolean getIsAllUsersGroup()
    {
        return m_group.isAllUsersGroup();
    }
    
    /**
     * A group with no minimum site role reports the unlicensed role's identifier instead of null.
     */
    public String getMinimumSiteRole()
    {
        return m_group.getMinimumSiteRole() == null ? IUser.SiteRole.UNLICENSED.getStrIdentifier() : m_group.getMinimumSiteRole().getStrIdentifier();    
    }
}
