/*
 * Identifies who receives a permission: a numeric id, a luid and a grantee type, all fixed once
 * the object is built.
 */
package com.elverel.api.rest.util;

import com.elverel.domain.authorization.IPermission;

public class Grantee
{
  private final int m_id;
  private final String m_luid;
  private final IPermission.GranteeType m_granteeType;

  public Grantee(int id, String luid, IPermission.GranteeType granteeType)
  {
    m_id = id;
    m_luid = luid;
    m_granteeType = granteeType;
  }

  public int getId()
  {
    return m_id;
  }

  public String getLuid()
  {
    return m_luid;
  }

  public IPermission.GranteeType getGranteeType()
  {
    return m_granteeType;
  }

  /**
   * Two grantees match when both id and grantee type are equal. The luid is not compared.
   */
  public boolean isSameGrantee(Grantee grantee)
  {
    if (this == grantee) return true;
    if (m_id != grantee.m_id) return false;
    if (m_granteeType == grantee.m_granteeType) return true;
    return false;
  }
}
