package com.elverel.api.rest;

import com.elverel.domain.content.IResource;

/**
 * Publishing as the REST API sees it.
 */
public interface IPublishingService
{
    /**
     * The files the REST API publishes and downloads: the extension, the content they hold and the
     * publishing parameter that carries their path.
     */
    enum PublishingFileType
    {
        /**
         * Each resource type has two extensions, so the type alone does not give the extension.
         */
        TDS("tds", IResource.Type.DATASOURCE),
        TDSX("tdsx", IResource.Type.DATASOURCE),
        TWB("twb", IResource.Type.WORKBOOK),
        TWBX("twbx", IResource.Type.WORKBOOK);

        private final String m_extension;
        private final IResource.Type m_resourceType;

        PublishingFileType(String extension, IResource.Type resourceType)
        {
            m_extension = extension;
            m_resourceType = resourceType;
        }

        /** @return the extension without its dot, e.g. "twbx" */
        public String getExtension()
        {
            return m_extension;
        }

        /** @return the publishing parameter that names the file, the extension itself */
        public String getFileType()
        {
            return m_extension;
        }

        public IResource.Type getResourceType()
        {
            return m_resourceType;
        }

        /** @return the type of an extension, with or without its dot and in any case, or null */
        public static PublishingFileType fromString(String extension)
        {
            if (extension == null)
            {
                return null;
            }
            // Only one leading dot is removed: ".twbx" and "TWBX" both match, while "..twbx" and
            // "" give null.
            String bare = extension.startsWith(".") ? extension.substring(1) : extension;
            for (PublishingFileType type : values())
            {
                // The whole extension is compared, not a prefix, so "twb" never matches TWBX.
                if (type.m_extension.equalsIgnoreCase(bare))
                {
                    return type;
                }
            }
            return null;
        }
    }
}
