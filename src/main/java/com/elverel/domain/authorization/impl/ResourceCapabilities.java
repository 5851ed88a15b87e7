/*
 * Fixes, for each resource type, the ordered list of capabilities that apply to it and the roles
 * offered for it, and answers lookups over those two tables. Both tables are EnumMaps filled once
 * in the static block, and no method here writes to them afterwards. Lookups for a single type
 * read one entry. The methods that accept null walk the keys in the enum's declaration order,
 * which EnumMap guarantees, and merge the entries.
 */
package com.elverel.domain.authorization.impl;

import static com.elverel.domain.authorization.ICapability.Cap.add_comment;
import static com.elverel.domain.authorization.ICapability.Cap.change_hierarchy;
import static com.elverel.domain.authorization.ICapability.Cap.change_permissions;
import static com.elverel.domain.authorization.ICapability.Cap.connect;
import static com.elverel.domain.authorization.ICapability.Cap.delete;
import static com.elverel.domain.authorization.ICapability.Cap.export_data;
import static com.elverel.domain.authorization.ICapability.Cap.export_image;
import static com.elverel.domain.authorization.ICapability.Cap.export_xml;
import static com.elverel.domain.authorization.ICapability.Cap.filter;
import static com.elverel.domain.authorization.ICapability.Cap.project_leader;
import static com.elverel.domain.authorization.ICapability.Cap.read;
import static com.elverel.domain.authorization.ICapability.Cap.share_view;
import static com.elverel.domain.authorization.ICapability.Cap.view_comments;
import static com.elverel.domain.authorization.ICapability.Cap.view_underlying_data;
import static com.elverel.domain.authorization.ICapability.Cap.web_authoring;
import static com.elverel.domain.authorization.ICapability.Cap.write;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.authorization.IRole;
import com.elverel.domain.content.IResource;

/**
 * Which capabilities each kind of resource carries, in display order, and the roles offered for it.
 */
final class ResourceCapabilities
{
    private static final Map<IResource.Type, List<ICapability.Cap>> s_caps = new EnumMap<>(IResource.Type.class);
    private static final Map<IResource.Type, List<IRole>> s_roles = new EnumMap<>(IResource.Type.class);

    static
    {
        // The order of each list is the display order that callers get back. A project carries
        // only three capabilities, and a view carries the workbook list minus write, export_xml
        // and change_hierarchy.
        s_caps.put(IResource.Type.PROJECT, Arrays.asList(read, write, project_leader));
        s_caps.put(IResource.Type.WORKBOOK, Arrays.asList(read, filter, view_comments, add_comment, export_image,
            export_data, share_view, view_underlying_data, web_authoring, write, export_xml, change_hierarchy, delete,
            change_permissions));
        s_caps.put(IResource.Type.VIEW, Arrays.asList(read, filter, view_comments, add_comment, export_image,
            export_data, share_view, view_underlying_data, web_authoring, delete, change_permissions));
        s_caps.put(IResource.Type.DATASOURCE, Arrays.asList(read, connect, write, export_xml, delete,
            change_permissions));

        // Role ids run from 1 to 11, with none repeated across types. Within each type, every
        // role's capabilities include those of the role before it, and the last role of each type
        // lists exactly that type's capabilities, in the same order.
        s_roles.put(IResource.Type.PROJECT, Arrays.<IRole>asList(
            new Role(1, "viewer", read),
            new Role(2, "publisher", read, write),
            new Role(3, "project_leader", read, write, project_leader)));
        s_roles.put(IResource.Type.WORKBOOK, Arrays.<IRole>asList(
            new Role(4, "viewer", read, filter, view_comments, add_comment, export_image, export_data),
            new Role(5, "interactor", read, filter, view_comments, add_comment, export_image, export_data, share_view,
                view_underlying_data, web_authoring),
            new Role(6, "editor", read, filter, view_comments, add_comment, export_image, export_data, share_view,
                view_underlying_data, web_authoring, write, export_xml, change_hierarchy, delete, change_permissions)));
        s_roles.put(IResource.Type.VIEW, Arrays.<IRole>asList(
            new Role(7, "viewer", read, filter, view_comments, add_comment, export_image, export_data),
            new Role(8, "interactor", read, filter, view_comments, add_comment, export_image, export_data, share_view,
                view_underlying_data, web_authoring),
            new Role(9, "editor", read, filter, view_comments, add_comment, export_image, export_data, share_view,
                view_underlying_data, web_authoring, delete, change_permissions)));
        s_roles.put(IResource.Type.DATASOURCE, Arrays.<IRole>asList(
            new Role(10, "connector", read, connect),
            new Role(11, "editor", read, connect, write, export_xml, delete, change_permissions)));
    }

    /**
     * Holds only static tables and lookups and is never instantiated.
     */
    private ResourceCapabilities()
    {
    }

    /** @return the capabilities the resource type carries, in display order */
    static List<ICapability.Cap> caps(IResource.Type type)
    {
        // A type with no entry gets null here.
        return s_caps.get(type);
    }

    /** @param type null for the capabilities of every type, each once */
    static List<ICapability> capabilities(IResource.Type type)
    {
        // A LinkedHashSet keeps the first place each capability is met and drops repeats. With
        // null, read, which every type lists, therefore appears once, at its position in the first
        // type in enum order.
        Set<ICapability.Cap> caps = new LinkedHashSet<>();
        for (IResource.Type each : type == null ? s_caps.keySet() : Collections.singleton(type))
        {
            caps.addAll(s_caps.get(each));
        }
        List<ICapability> capabilities = new ArrayList<>();
        for (ICapability.Cap cap : caps)
        {
            capabilities.add(Capability.of(cap));
        }
        return capabilities;
    }

    static Set<ICapability.Cap> capSet(IResource.Type type)
    {
        // Returns a fresh EnumSet, so callers may change it freely and membership tests are cheap.
        // The listed order is lost, because EnumSet iterates in enum order.
        return EnumSet.copyOf(s_caps.get(type));
    }

    /** @param type null for the roles of every type */
    static List<IRole> roles(IResource.Type type)
    {
        if (type == null)
        {
            List<IRole> roles = new ArrayList<>();
            s_roles.values().forEach(roles::addAll);
            // The merged list is new on every call. For a single type the view wraps the stored
            // list; either way the result is read-only to callers.
            return Collections.unmodifiableList(roles);
        }
        return Collections.unmodifiableList(s_roles.get(type));
    }

    /** @return the kind of content a project default of that type applies to */
    static IResource.Type contentType(IPermissionTemplate.TemplateType templateType)
    {
        // Only Datasource maps to DATASOURCE; every other template type, and null, gives WORKBOOK.
        return templateType == IPermissionTemplate.TemplateType.Datasource ? IResource.Type.DATASOURCE
            : IResource.Type.WORKBOOK;
    }
}
