/*
 * Turns a sorted map from system user id to that id's user records into a list of entries, one per
 * id, each holding the id as text and one site-role view per user record. Entries come out in the
 * map's key order because the constructor walks the SortedMap's entry set. An id whose list is
 * null or empty makes the constructor throw, so construction fails as a whole rather than
 * producing an entry with no sites.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Lists;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IUser;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class UserSiteRoleListViewModel
{
    private final List<UserSiteRoleViewModel> m_users;

    public UserSiteRoleListViewModel(SortedMap<Integer, List<IUser>> userMap)
    {
        // Sized from the key count because exactly one entry is added per key.
        m_users = Lists.newArrayListWithExpectedSize(userMap.keySet().size());
        for (Map.Entry<Integer, List<IUser>> entry : userMap.entrySet())
        {
            m_users.add(new UserSiteRoleViewModel(entry.getKey(), entry.getValue()));
        }
    }

    @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
    public List<UserSiteRoleViewModel> getUsers()
    {
        return m_users;
    }

    /**
     * An inner class, so each instance keeps a reference to the enclosing list object; it is
     * created only by the outer constructor.
     */
    private final class UserSiteRoleViewModel
   {
       private final int m_systemUserId;
       private final List<SiteRoleViewModel> m_siteRoleViewModel;

       private UserSiteRoleViewModel(int systemUserId, List<IUser> users)
       {
           m_systemUserId = systemUserId;

           // Checked before any site views are built, so one bad id aborts the whole outer
           // constructor; with ids 3 and 7 where 7 maps to an empty list, the exception names 7
           // and the entry already built for 3 is lost along with the outer object.
           if (users == null || users.isEmpty())
           {
               throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
                       "There must be at least one user corresponding to the specified system user id = " + systemUserId);
           }

           // One site-role view per user record, kept in the same order as the given list.
           m_siteRoleViewModel = Lists.newArrayListWithExpectedSize(users.size());
           for (IUser user : users)
           {
               m_siteRoleViewModel.add(new SiteRoleViewModel(user));
           }
       }

       public String getId()
       {
           return Integer.toString(m_systemUserId);
       }

       @JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
       public List<SiteRoleViewModel> getSites()
       {
           return m_siteRoleViewModel;
       }
   }
}
