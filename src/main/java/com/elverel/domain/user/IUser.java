package com.elverel.domain.user;

import java.util.Date;
import java.util.Set;

import com.elverel.domain.site.ISite;

/**
 * A site user: a system user's membership in one site, with the site role it holds there.
 */
public interface IUser
{
    /**
     * The role a user holds on a site. Each role stands for a licensing role plus the site admin
     * and publisher flags (see UserImpl.getSiteRole). Declared from the most to the least rights.
     */
    enum SiteRole
    {
        /**
         * The declaration order is the ranking that compare uses, so a new role must go in at its
         * rank. Moving a constant changes every comparison. GUEST comes last, below UNLICENSED.
         */
        SITE_ADMIN("SiteAdministrator", ILicensingRole.LicensingRoleId.INTERACTOR_ID, true, true),
        PUBLISHER("Publisher", ILicensingRole.LicensingRoleId.INTERACTOR_ID, false, true),
        INTERACTOR("Interactor", ILicensingRole.LicensingRoleId.INTERACTOR_ID, false, false),
        VIEWER_WITH_PUBLISH("ViewerWithPublish", ILicensingRole.LicensingRoleId.VIEWER_ID, false, true),
        VIEWER("Viewer", ILicensingRole.LicensingRoleId.VIEWER_ID, false, false),
        /**
         * Publishing doesn't need a licence. This role and UNLICENSED give false from isLicensed.
         */
        UNLICENSED_WITH_PUBLISH("UnlicensedWithPublish", ILicensingRole.LicensingRoleId.UNLICENSED_ID, false, true),
        UNLICENSED("Unlicensed", ILicensingRole.LicensingRoleId.UNLICENSED_ID, false, false),
        /**
         * The guest licensing role is neither viewer nor interactor, so GUEST needs no licence.
         */
        GUEST("Guest", ILicensingRole.LicensingRoleId.GUEST_ID, false, false);

        private final String m_strIdentifier;
        private final ILicensingRole.LicensingRoleId m_licensingRoleId;
        private final boolean m_siteAdmin;
        private final boolean m_publisher;

        SiteRole(String strIdentifier, ILicensingRole.LicensingRoleId licensingRoleId, boolean siteAdmin,
                boolean publisher)
        {
            m_strIdentifier = strIdentifier;
            m_licensingRoleId = licensingRoleId;
            m_siteAdmin = siteAdmin;
            m_publisher = publisher;
        }

        /** The role's name as clients send and show it, e.g. "SiteAdministrator". */
        public String getStrIdentifier()
        {
            return m_strIdentifier;
        }

        public ILicensingRole.LicensingRoleId getLicensingRoleId()
        {
            return m_licensingRoleId;
        }

        public boolean isSiteAdmin()
        {
            return m_siteAdmin;
        }

        public boolean isPublisher()
        {
            return m_publisher;
        }

        /** Whether the role takes a licence: viewer and interactor roles do. */
        public boolean isLicensed()
        {
            // Only interactor and viewer count. For example, UNLICENSED_WITH_PUBLISH and GUEST
            // give false, so they don't need a free licence.
            return m_licensingRoleId == ILicensingRole.LicensingRoleId.INTERACTOR_ID
                || m_licensingRoleId == ILicensingRole.LicensingRoleId.VIEWER_ID;
        }

        /**
         * Compares by rights: positive when this role has more rights than the other, 0 when they
         * are the same role.
         */
        public int compare(SiteRole other)
        {
            // An earlier constant means more rights. SITE_ADMIN (ordinal 0) compared with VIEWER
            // (ordinal 4) gives 4 - 0 = 4, and VIEWER.compare(SITE_ADMIN) gives -4. The size is
            // only the distance in the list.
            return other.ordinal() - ordinal();
        }

        /**
         * String concatenation and logs therefore show the identifier, such as
         * "ViewerWithPublish", but valueOf still needs the constant name, such as
         * VIEWER_WITH_PUBLISH.
         */
        @Override
        public String toString()
        {
            return m_strIdentifier;
        }
    }

    /** The admin level of a user: system (server) admin, site admin, or none. */
    enum AdminLevel
    {
        /**
         * The constants are lowercase, so name() and valueOf use "none", "site" and "system".
         */
        none,
        site,
        system
    }

    /**
     * The site user's id, distinct from getSystemUser().getId().
     */
    int getId();

    String getLuid();

    ISystemUser getSystemUser();

    ISite getSite();

    /**
     * This is boxed, unlike IAuthenticatedUser.getSiteId, so it may be null.
     */
    Integer getSiteId();

    SiteRole getSiteRole();

    /**
     * The licensing role behind the site role. Its id matches getSiteRole().getLicensingRoleId().
     */
    ILicensingRole getLicensingRole();

    /** The system user's email. */
    String getEmail();

    /** The ids of the groups the user belongs to on the site. */
    Set<Integer> getGroupIds();

    /** The last sign-in on the site, or null. */
    Date getLoginAt();

    /** The storage limit in bytes, or null for none. */
    Integer getStorageLimit();

    /** A system admin or a site admin. */
    boolean isAdmin();

    /** A site admin (content admin) of the user's site. */
    boolean isContentAdmin();

    /**
     * This status is set on the system user (see IUserManagementService.updateUserAdminStatus),
     * not by the site role.
     */
    boolean isSystemAdmin();

    /** May publish: by the site role or as a system admin. */
    boolean isPublisher();

    /** Publishing was granted by the site role itself. */
    boolean isExplicitPublisher();

    /** A site user that only exists so a system admin can work on a site, not shown in lists. */
    boolean isHidden();

    /** May only look: an unlicensed or guest user. */
    boolean isReadOnly();
}
