/*
 * Gathers the distinct tags on content the caller may read and pages them, and lists the caller's
 * recently used tags. getTags collects tags from readable workbooks, from the views of those
 * workbooks and from readable data sources into one case-insensitive sorted set. It then pages
 * that set with a ContentQuery built per call. getRecentlyUsedTags orders the caller's tag-use
 * rows by use number.
 */
package com.elverel.domain.content.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.ITagService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.store.InMemoryStore;

/**
 * The tags on the workbooks, views and data sources the user can see, and the tags the user put on content lately.
 */
@Service
public class TagService implements ITagService
{
    @Autowired
    private InMemoryStore m_store;

    @Autowired
    private ContentAccess m_access;

    @Autowired
    private DatasourceService m_datasources;

    @Override
    public PageOfItems<String> getTags(IAuthenticatedUser user, FilterParams filterParams, PagingParams pagingParams)
    {
        // Views count as readable through their workbook, so the readable workbook ids are
        // collected first.
        Predicate<WorkbookEntity> readable = m_access.permitted(user, ICapability.Cap.read);
        Set<Integer> workbookIds = new java.util.HashSet<>();
        // With case-insensitive ordering, "Sales" and "sales" collapse into whichever was added
        // first, and iteration is alphabetical ignoring case.
        Set<String> tags = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (WorkbookEntity workbook : m_access.workbooks().find(readable))
        {
            workbookIds.add(workbook.getId());
            tags.addAll(workbook.getTags());
        }
        for (ViewEntity view : m_access.views().find(view -> workbookIds.contains(view.getWorkbookId())))
        {
            tags.addAll(view.getTags());
        }
        for (DatasourceEntity datasource : m_datasources.datasources().find(m_datasources.permitted(user, ICapability.Cap.read)))
        {
            tags.addAll(datasource.getTags());
        }
        Map<String, Function<String, Object>> fields = new LinkedHashMap<>();
        // A tag's "name" field is the tag string itself.
        fields.put("name", tag -> tag);
        // the web client's field-value lists narrow the tags to those counted on the content ("tags" in [..])
        fields.put("tags", tag -> tag);
        ContentQuery<String> query = new ContentQuery<>(fields, java.util.Collections.singletonList("name"));
        // No sort clauses are passed, so the case-insensitive comparator governs the order.
        return query.page(new ArrayList<>(tags), filterParams, null, pagingParams, String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    public List<String> getRecentlyUsedTags(IAuthenticatedUser user)
    {
        // The highest use number comes first, and setUsedAt draws a new number, so the most
        // recently used tag leads even when several uses share a millisecond.
        return m_store.table(TagUseEntity.class).find(use -> use.getUserId() == user.getUserId()).stream()
            .sorted(Comparator.comparing(TagUseEntity::getUseNumber).reversed())
            .map(TagUseEntity::getTag).collect(Collectors.toList());
    }
}
