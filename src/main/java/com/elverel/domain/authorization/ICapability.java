package com.elverel.domain.authorization;

/**
 * A capability that a permission grants or denies on a resource, e.g. read or write.
 */
public interface ICapability
{
    /**
     * The capabilities known to the server.
     */
    enum Cap
    {
        /**
         * The constant names are lowercase, and name() and valueOf() use them as they stand, so
         * renaming a constant changes that text.
         */
        read,
        filter,
        view_comments,
        add_comment,
        export_image,
        export_data,
        share_view,
        view_underlying_data,
        web_authoring,
        write,
        export_xml,
        change_hierarchy,
        delete,
        change_permissions,
        connect,
        project_leader
    }

    int getId();

    Cap getCap();

    int getDisplayOrder();
}
