package com.elverel.api.rest;

import com.elverel.domain.authorization.ICapability;

/**
 * Permissions as the REST API names them.
 */
public interface IPermissionService
{
    /**
     * The capability names the REST API reads and writes, each tied to the server's capability.
     */
    enum RestApiCapability
    {
        /**
         * The constant names are the names the REST API reads and writes. Renaming one changes
         * what clients must send and what they receive.
         */
        Read(ICapability.Cap.read),
        Filter(ICapability.Cap.filter),
        ViewComments(ICapability.Cap.view_comments),
        AddComment(ICapability.Cap.add_comment),
        ExportImage(ICapability.Cap.export_image),
        ExportData(ICapability.Cap.export_data),
        ShareView(ICapability.Cap.share_view),
        ViewUnderlyingData(ICapability.Cap.view_underlying_data),
        WebAuthoring(ICapability.Cap.web_authoring),
        Write(ICapability.Cap.write),
        ExportXml(ICapability.Cap.export_xml),
        ChangeHierarchy(ICapability.Cap.change_hierarchy),
        Delete(ICapability.Cap.delete),
        ChangePermissions(ICapability.Cap.change_permissions),
        Connect(ICapability.Cap.connect),
        ProjectLeader(ICapability.Cap.project_leader);

        private final ICapability.Cap m_capability;

        RestApiCapability(ICapability.Cap capability)
        {
            m_capability = capability;
        }

        public ICapability.Cap getCapability()
        {
            return m_capability;
        }

        /** @return the capability of the name, in any case, or null when the REST API has none of that name */
        public static RestApiCapability fromString(String name)
        {
            for (RestApiCapability capability : values())
            {
                // Matching ignores case. A null or unknown name gives null, not an exception.
                if (capability.name().equalsIgnoreCase(name))
                {
                    return capability;
                }
            }
            return null;
        }

        /** @return the REST API's name for the server's capability, or null when it has none */
        public static RestApiCapability fromCapability(ICapability.Cap cap)
        {
            for (RestApiCapability capability : values())
            {
                // Identity comparison is enough for enum constants. If two names shared one
                // capability, the one declared first would win.
                if (capability.m_capability == cap)
                {
                    return capability;
                }
            }
            return null;
        }
    }
}
