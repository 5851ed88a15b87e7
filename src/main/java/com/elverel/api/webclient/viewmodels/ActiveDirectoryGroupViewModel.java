/*
 * Reads an LDAP group's GUID, name, domain and description from the wrapped group on each getter
 * call; the id is the GUID's string form.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.ldap.ILdapGroup;

public class ActiveDirectoryGroupViewModel
{
   private ILdapGroup m_ldapGroup;

   public ActiveDirectoryGroupViewModel(final ILdapGroup ldapGroup)
   {
      m_ldapGroup = ldapGroup;
   }

   public String getId()
   {
      return m_ldapGroup.getGUID().toString();
   }

   public String getName()
   {
      return m_ldapGroup.getName();
   }

   public String getDomainName()
   {
      return m_ldapGroup.getDomain();
   }

   public String getDescription()
   {
      return m_ldapGroup.getDescription();
   }
}
