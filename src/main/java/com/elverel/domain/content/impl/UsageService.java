/*
 * Records an opening of a workbook or view in two places. A hit time is added to the entity (a
 * view's hit goes to its workbook too), and the user's usage row for that object is created or
 * refreshed. Recently used lists are read back from those rows, ordered newest first by each row's
 * use number.
 */
package com.elverel.domain.content.impl;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

/**
 * Records each opening of a workbook or view: a hit on it (a view's hit counts for its workbook too) and the
 * time the user last used it.
 */
@Service
public class UsageService implements IUsageService
{
    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private ContentAccess m_access;

    @Override
    public void recordUsage(IUser user, IResource resource)
    {
        // One timestamp serves both the hits and the usage row, so they agree.
        Date now = new Date();
        ObjectType objectType;
        if (resource.getType() == IResource.Type.VIEW)
        {
            // require() fails for an unknown view before any hit is recorded.
            ViewEntity view = m_access.views().require(resource.getId());
            view.addHit(now);
            m_access.workbooks().require(view.getWorkbookId()).addHit(now);
            objectType = ObjectType.views;
        }
        else if (resource.getType() == IResource.Type.WORKBOOK)
        {
            m_access.workbooks().require(resource.getId()).addHit(now);
            objectType = ObjectType.workbooks;
        }
        else
        {
            // Any resource type other than view or workbook is refused before anything is written.
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                "Usage is not recorded for " + resource.getType());
        }
        // The search and the insert happen under one lock on the service, so two concurrent calls
        // here cannot both find no row and both insert one.
        synchronized (this)
        {
            UsageEntity usage = usages().findOne(row -> row.getUserId() == user.getId()
                && row.getObjectType() == objectType && row.getObjectId() == resource.getId());
            if (usage == null)
            {
                usages().insert(new UsageEntity(user.getId(), objectType, resource.getId(), now));
            }
            else
            {
                usage.setLastUsedAt(now);
            }
        }
    }

    @Override
    public List<Integer> getRecentlyUsedObjIds(IUser user, ObjectType objectType)
    {
        // Rows are ordered by use number rather than by date, so uses within the same millisecond
        // keep their order; the highest number, the latest use, comes first.
        return usages().find(row -> row.getUserId() == user.getId() && row.getObjectType() == objectType).stream()
            .sorted(Comparator.comparing(UsageEntity::getUseNumber).reversed())
            .map(UsageEntity::getObjectId).collect(Collectors.toList());
    }

    private Table<UsageEntity> usages()
    {
        return m_store.table(UsageEntity.class);
    }
}
