/*
 * Records a link between one user's saved credential and one resource, identified by the
 * credential entry's id plus the resource id and its type. The type is kept alongside the id so a
 * datasource and a workbook with the same number stay distinct. All fields are fixed once the
 * object is built.
 */
package com.elverel.domain.content.impl;

import com.elverel.domain.content.IKeychainService;
import com.elverel.model.workgroup.store.Entity;

/**
 * That a user's saved credential is used for a resource (a published datasource or a workbook).
 */
public class KeychainUsageEntity extends Entity
{
    private final int m_userId;
    private final int m_keychainEntryId;
    private final int m_resourceId;
    private final IKeychainService.ResourceType m_resourceType;

    public KeychainUsageEntity(int userId, int keychainEntryId, int resourceId, IKeychainService.ResourceType resourceType)
    {
        m_userId = userId;
        m_keychainEntryId = keychainEntryId;
        m_resourceId = resourceId;
        m_resourceType = resourceType;
    }

    public int getUserId()
    {
        return m_userId;
    }

    public int getKeychainEntryId()
    {
        return m_keychainEntryId;
    }

    public int getResourceId()
    {
        return m_resourceId;
    }

    public IKeychainService.ResourceType getResourceType()
    {
        return m_resourceType;
    }
}
