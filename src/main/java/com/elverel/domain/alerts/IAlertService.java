package com.elverel.domain.alerts;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Locale;

/**
 * The alerts raised by failing extract refreshes.
 */
public interface IAlertService
{
    /** The kind of resource an alert is asked for. */
    enum ResourceType
    {
        DATASOURCE,
        WORKBOOK;

        /** @return the type of that name (any case), or null */
        public static ResourceType fromString(String name)
        {
            for (ResourceType type : values())
            {
                // equalsIgnoreCase is false for a null name, so fromString(null) returns null
                // instead of throwing.
                if (type.name().equalsIgnoreCase(name))
                {
                    return type;
                }
            }
            return null;
        }
    }

    /** How resources with an alert are picked out by the "hasAlert" filter. */
    enum AlertDependenceType
    {
        /**
         * There are no constants; the enum only holds the static helper below.
         */
        ;

        /** @return the "hasAlert" filter value that picks each resource with an alert once */
        public static String distinctAlertType()
        {
            // This returns the text "true", the filter value that picks every resource with an
            // alert once.
            return Boolean.TRUE.toString();
        }
    }

    /**
     * @param maxAlerts the most alerts to return, null for all
     * @return the alerts on the content the user owns
     */
    AlertData getExtractRefreshAlertsForUser(int userId, Integer maxAlerts, Locale locale);

    AlertData getAlertForDatasource(IAuthenticatedUser user, int publishedDatasourceId, Locale locale);

    AlertData getAlertForWorkbook(IAuthenticatedUser user, int workbookId, Locale locale);
}
