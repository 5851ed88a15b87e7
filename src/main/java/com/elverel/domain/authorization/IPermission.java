package com.elverel.domain.authorization;

/**
 * An explicit permission: a user or group is allowed or denied one capability on one resource.
 */
public interface IPermission
{
    /**
     * Who a permission is given to.
     */
    enum GranteeType
    {
        User,
        Group
    }

    /**
     * The kinds of resource that carry permissions.
     */
    enum AuthorizableType
    {
        Project,
        Workbook,
        View,
        Datasource
    }

    /**
     * An explicit allow or deny, for a user or for a group.
     */
    enum ExplicitPermissionMode
    {
        /**
         * Each mode carries both its grantee type and whether it allows or denies.
         */
        USER_ALLOW(GranteeType.User, true),
        USER_DISALLOW(GranteeType.User, false),
        GROUP_ALLOW(GranteeType.Group, true),
        GROUP_DISALLOW(GranteeType.Group, false);

        private final GranteeType m_granteeType;
        private final boolean m_allowed;

        ExplicitPermissionMode(GranteeType granteeType, boolean allowed)
        {
            m_granteeType = granteeType;
            m_allowed = allowed;
        }

        public GranteeType getGranteeType()
        {
            return m_granteeType;
        }

        public boolean isAllowed()
        {
            return m_allowed;
        }
    }

    /**
     * Why a user ends up allowed or denied a capability on a resource.
     */
    enum EffectivePermissionReason
    {
        /**
         * Only the DENIED reasons and UNSPECIFIED are not allowed; the admin, owner and project
         * leader reasons always allow.
         */
        SYSTEM_ADMIN(true),
        SITE_ADMIN(true),
        OWNER(true),
        PROJECT_LEADER(true),
        USER_ALLOWED(true),
        USER_DENIED(false),
        GROUP_ALLOWED(true),
        GROUP_DENIED(false),
        PROJECT_DEFAULT_USER_ALLOWED(true),
        PROJECT_DEFAULT_USER_DENIED(false),
        PROJECT_DEFAULT_GROUP_ALLOWED(true),
        PROJECT_DEFAULT_GROUP_DENIED(false),
        /**
         * UNSPECIFIED means nothing grants the capability, and it counts as not allowed.
         */
        UNSPECIFIED(false);

        private final boolean m_allowed;

        EffectivePermissionReason(boolean allowed)
        {
            m_allowed = allowed;
        }

        public boolean isAllowed()
        {
            return m_allowed;
        }
    }

    int getGranteeId();

    GranteeType getGranteeType();

    ICapability getCapability();

    ExplicitPermissionMode getPermission();
}
