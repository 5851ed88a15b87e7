package com.elverel.domain.authorization;

/**
 * A project default: an explicit permission that new content of one type in the project receives.
 */
public interface IPermissionTemplate
{
    /**
     * The kind of content a project default applies to.
     */
    enum TemplateType
    {
        /**
         * The lower-case name is joined into the service's error messages, as in
         * templateType.getName() + "s" when a capability does not apply.
         */
        Workbook("workbook"),
        Datasource("datasource");

        private final String m_name;

        TemplateType(String name)
        {
            m_name = name;
        }

        /** @return the lower-case name used in message keys */
        public String getName()
        {
            return m_name;
        }
    }

    int getGranteeId();

    IPermission.GranteeType getGranteeType();

    ICapability getCapability();

    IPermission.ExplicitPermissionMode getPermission();
}
