package com.elverel.domain.user;

/**
 * A licensing role: the kind of licence a site user takes.
 */
public interface ILicensingRole
{
    /** The licensing roles by their ids. */
    enum LicensingRoleId
    {
        /**
         * fromValue matches on these numbers, so each must stay unique. UNLICENSED_ID is 0, and
         * only VIEWER_ID and INTERACTOR_ID count as licensed in IUser.SiteRole.isLicensed.
         */
        UNLICENSED_ID(0, "Unlicensed"),
        VIEWER_ID(1, "Viewer"),
        INTERACTOR_ID(2, "Interactor"),
        GUEST_ID(3, "Guest");

        private final int m_value;
        private final String m_name;

        LicensingRoleId(int value, String name)
        {
            m_value = value;
            m_name = name;
        }

        public int getValue()
        {
            return m_value;
        }

        public String getName()
        {
            return m_name;
        }

        /** @return the role with that id, or null */
        public static LicensingRoleId fromValue(int value)
        {
            // This is a linear scan of the four ids. An unknown id, such as 7, gives null, so
            // callers must check.
            for (LicensingRoleId id : values())
            {
                if (id.m_value == value)
                {
                    return id;
                }
            }
            return null;
        }
    }

    /**
     * This is boxed, so it may be null.
     */
    Integer getId();

    String getName();
}
