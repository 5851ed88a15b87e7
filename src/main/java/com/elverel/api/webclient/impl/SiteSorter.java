/*
 * Sorts a list of DetailedSiteViewModel objects in place by up to three caller-supplied clauses,
 * each naming a field by a short string and giving a direction. sort checks the clause count and
 * hands a SortComparator to Collections.sort. On every comparison the comparator resolves each
 * clause's short name through the Field enum, compares the matching values of the two sites, and
 * flips the sign for descending clauses. When every clause ties, it falls back to the numeric site
 * IDs. getAllShortFieldNames exposes the accepted short names.
 */
package com.elverel.api.webclient.impl;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.elverel.api.webclient.viewmodels.DetailedSiteViewModel;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Provides site sorting according to order clauses.
 */
class SiteSorter {
    // Definition of possible order fields. Mapping from short names is defined via {@link Field#m_shortName} field.
    private enum Field {
        /**
         * Each short name is the string clients send in a sort clause; a new constant also needs a
         * matching case in SortComparator.compare, or sorting by it throws.
         */
        NAME("name"),
        USERS_COUNT("userCount"),
        ADMIN_COUNT("adminCount"),
        AVAILABILITY("availability"),
        STORAGE_QUOTA_PERCENT_USED("storageQuotaPercentUsed"),
        URL_NAME("urlName"),
        STORAGE_QUOTA_ENABLED("storageQuotaEnabled"),
        STORAGE_USED_BYTES("storageUsedBytes"),
        STORAGE_QUOTA_BYTES("storageQuotaBytes"),
        SITE_ADMIN_CAN_ADD_USERS("siteAdminsCanAddUsers"),
        USER_QUOTA_ENABLED("userQuotaEnabled"),
        USER_QUOTA("userQuota"),
        METRICS_ENABLED("metricsEnabled"),
        AUTHORING_ENABLED("authoringEnabled"),
        SHEET_IMAGE_ENABLED("sheetImageEnabled"),
        REFRESH_TOKEN_ENABLED("refreshTokenEnabled"),
        CREATED_AT("createdAt"),
        LIVE_DATA_SOURCE_CONNECTIONS_ENABLED("liveDBConnectionsWhitelistEnabled"),
        SUBSCRIPTIONS_ENABLED("subscriptionsEnabled"),
        CUSTOM_SUBSCRIPTIONS_EMAIL_ENABLED("customSubscriptionEmailEnabled"),
        CUSTOM_SUBSCRIPTIONS_EMAIL("customSubscriptionEmail"),
        CUSTOM_SUBSCRIPTIONS_FOOTER_ENABLED("customSubscriptionFooterEnabled"),
        CUSTOM_SUBSCRIPTIONS_FOOTER("customSubscriptionFooter");

        private final String m_shortName;

        /**
         * Built once when the enum initializes; Maps.uniqueIndex throws IllegalArgumentException
         * if two constants share a short name, and the resulting immutable map keeps declaration
         * order.
         */
        static final Map<String, Field> FIELD_BY_SHORT_NAME = Maps.uniqueIndex(Arrays.asList(Field.values()),
                                                                               new Function<Field, String>() {
                                                                                   @Override
                                                                                   public String apply(final Field input) {
                                                                                       return input.m_shortName;
                                                                                   }
                                                                               });

        /**
         * Lookup is exact and case-sensitive: "userCount" resolves to USERS_COUNT, while
         * "usercount" or null fails with INVALID_SORT_CLAUSE_FIELD_NAME.
         */
        static Field forShortName(String shortName) {
            Field field = FIELD_BY_SHORT_NAME.get(shortName);
            if (field == null) {
                throw new InvalidParameterException(CommonErrorCode.INVALID_SORT_CLAUSE_FIELD_NAME,
                                                    "Unknown order field: " + shortName);
            }
            return field;
        }

        /**
         * Returns the immutable map's key view, so callers cannot alter the accepted names.
         */
        static Set<String> shortNames() {
            return FIELD_BY_SHORT_NAME.keySet();
        }

        Field(final String shortName) {
            m_shortName = shortName;
        }
    }

    /**
     * Implements comparator for sorting according to set of {@link SortOrderClause sort order clauses}.
     * Clauses are applied in sequence until the sites are distinguished from each other or the collection of clauses is exhausted.
     * In the latter case sites are compared according to their IDs.
     */
    private static class SortComparator implements Comparator<DetailedSiteViewModel> {
        /**
         * Accepts creation timestamps only in this millisecond, literal-Z layout read as UTC; Joda
         * throws IllegalArgumentException for any other layout, which aborts the whole sort.
         */
        private static final DateTimeFormatter DATE_FORMAT_ISO8601 = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC();
        private List<SortOrderClause> m_sortOrderClauses;

        /**
         * Stores the caller's list as given; clause order is priority order, so the first clause
         * decides unless it ties.
         */
        public SortComparator(final List<SortOrderClause> sortOrderClauses) {
            m_sortOrderClauses = sortOrderClauses;
        }

        @Override
        public int compare(final DetailedSiteViewModel site1, final DetailedSiteViewModel site2) {
            // Example with clauses [availability ascending, userCount descending]: two sites with
            // equal availability fall through to the user count, and the one with more users comes
            // first.
            for (SortOrderClause sortOrderClause : m_sortOrderClauses) {
                int result = compare(sortOrderClause, site1, site2);
                if (result == 0) {
                    continue;
                }

                return result;
            }

            // Reached when every clause ties or no clauses were given; IDs must be numeric strings
            // or parseInt throws NumberFormatException. IDs "12" and "7" give 12 - 7 = 5, putting
            // 7 first, so the order is numeric rather than textual.
            int id1 = Integer.parseInt(site1.getId());
            int id2 = Integer.parseInt(site2.getId());

            return id1 - id2;
        }

        /**
         * Compares two sites according to 1 {@link SortOrderClause sort order clause}.
         */
        private int compare(final SortOrderClause sortOrderClause,
                            final DetailedSiteViewModel site1,
                            final DetailedSiteViewModel site2) {
            int result = 0;
            // The short name is resolved on each comparison, so an unknown field is reported from
            // inside Collections.sort, and only once two sites are actually compared.
            switch (Field.forShortName(sortOrderClause.fieldShortName)) {
                case NAME: {
                    String value1 = site1.getSettings().getName();
                    String value2 = site2.getSettings().getName();
                    // Case-insensitive, so "Alpha" and "alpha" tie and fall through to the next
                    // clause; a null value makes CASE_INSENSITIVE_ORDER throw
                    // NullPointerException, which holds for every string field here.
                    result = String.CASE_INSENSITIVE_ORDER.compare(value1, value2);
                    break;
                }

                case USERS_COUNT: {
                    // With preferNonEmpty false, a missing count becomes 0, so a site without a
                    // count ties with one whose count is 0.
                    int count1 = getInt(site1.getUserCount(), false);
                    int count2 = getInt(site2.getUserCount(), false);
                    result = count1 - count2;
                    break;
                }

                case ADMIN_COUNT: {
                    int count1 = getInt(site1.getAdminCount(), false);
                    int count2 = getInt(site2.getAdminCount(), false);
                    result = count1 - count2;
                    break;
                }

                case AVAILABILITY: {
                    String value1 = site1.getAvailability();
                    String value2 = site2.getAvailability();
                    result = String.CASE_INSENSITIVE_ORDER.compare(value1, value2);
                    break;
                }

                case STORAGE_QUOTA_PERCENT_USED: {
                    int count1 = getInt(site1.getStorageQuotaPercentUsed(), false);
                    int count2 = getInt(site2.getStorageQuotaPercentUsed(), false);
                    result = count1 - count2;
                    break;
                }

                case URL_NAME: {
                    String value1 = site1.getSettings().getUrlName();
                    String value2 = site2.getSettings().getUrlName();
                    result = String.CASE_INSENSITIVE_ORDER.compare(value1, value2);
                    break;
                }

                case STORAGE_QUOTA_ENABLED: {
                    boolean flag1 = site1.getSettings().isStorageQuotaEnabled();
                    boolean flag2 = site2.getSettings().isStorageQuotaEnabled();
                    // Boolean.compare orders false before true, so an ascending clause lists sites
                    // with the flag off first.
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case STORAGE_USED_BYTES: {
                    long size1 = getLong(site1.getStorageUsedBytes(), false);
                    long size2 = getLong(site2.getStorageUsedBytes(), false);
                    // The long difference is reduced to its sign because casting it to int would
                    // keep only the low 32 bits; a difference of 4294967296 would become 0 and
                    // look like a tie.
                    long diff = size1 - size2;
                    result = diff > 0 ? 1 : (diff < 0 ? -1 : 0);
                    break;
                }

                case STORAGE_QUOTA_BYTES: {
                    // Here preferNonEmpty is true, so a site without a quota counts as
                    // Long.MAX_VALUE and sorts after every site with a quota in ascending order:
                    // 1000 versus null gives 1000 - MAX_VALUE < 0, so the result is -1.
                    long size1 = getLong(site1.getSettings().getStorageQuotaBytes(), true);
                    long size2 = getLong(site2.getSettings().getStorageQuotaBytes(), true);
                    long diff = size1 - size2;
                    result = diff > 0 ? 1 : (diff < 0 ? -1 : 0);
                    break;
                }

                case SITE_ADMIN_CAN_ADD_USERS: {
                    boolean flag1 = site1.getSettings().isSiteAdminsCanAddUsers();
                    boolean flag2 = site2.getSettings().isSiteAdminsCanAddUsers();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case USER_QUOTA_ENABLED: {
                    boolean flag1 = site1.getSettings().isUserQuotaEnabled();
                    boolean flag2 = site2.getSettings().isUserQuotaEnabled();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case USER_QUOTA: {
                    // As with the storage quota, a missing user quota counts as Integer.MAX_VALUE
                    // and sorts after any set quota in ascending order.
                    int count1 = getInt(site1.getSettings().getUserQuota(), true);
                    int count2 = getInt(site2.getSettings().getUserQuota(), true);
                    result = count1 - count2;
                    break;
                }

                case METRICS_ENABLED: {
                    boolean flag1 = site1.getSettings().isMetricsEnabled();
                    boolean flag2 = site2.getSettings().isMetricsEnabled();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case AUTHORING_ENABLED: {
                    boolean flag1 = site1.getSettings().isAuthoringEnabled();
                    boolean flag2 = site2.getSettings().isAuthoringEnabled();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case SHEET_IMAGE_ENABLED: {
                    boolean flag1 = site1.getSettings().isSheetImageEnabled();
                    boolean flag2 = site2.getSettings().isSheetImageEnabled();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case REFRESH_TOKEN_ENABLED: {
                    // This flag and the whitelist flag come from getSiteAdminSettings rather than
                    // getSettings, and the subscription fields below come from
                    // getSubscriptionSettings.
                    boolean flag1 = site1.getSiteAdminSettings().isRefreshTokenEnabled();
                    boolean flag2 = site2.getSiteAdminSettings().isRefreshTokenEnabled();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case CREATED_AT: {
                    String site1CreationDate = site1.getCreatedAt();
                    String site2CreationDate = site2.getCreatedAt();
                    if (site1CreationDate == null) {
                        // missing dates sort first; two missing dates are equal
                        result = site2CreationDate == null ? 0 : -1;
                    } else if (site2CreationDate == null) {
                        result = 1;
                    } else {
                        // Both strings are present here; parsing into DateTime compares instants
                        // rather than text.
                        DateTime date1 = DATE_FORMAT_ISO8601.parseDateTime(site1CreationDate);
                        DateTime date2 = DATE_FORMAT_ISO8601.parseDateTime(site2CreationDate);
                        // Equal instants leave result at its initial 0, so the next clause
                        // decides.
                        if (date1.isBefore(date2)) {
                            result = -1;
                        } else if (date2.isBefore(date1)) {
                            result = 1;
                        }
                    }
                    break;
                }

                case LIVE_DATA_SOURCE_CONNECTIONS_ENABLED: {
                    boolean flag1 = site1.getSiteAdminSettings().isLiveDBConnectionsWhitelistEnabled();
                    boolean flag2 = site2.getSiteAdminSettings().isLiveDBConnectionsWhitelistEnabled();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case SUBSCRIPTIONS_ENABLED: {
                    boolean flag1 = site1.getSubscriptionSettings().isSubscriptionsEnabled();
                    boolean flag2 = site2.getSubscriptionSettings().isSubscriptionsEnabled();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case CUSTOM_SUBSCRIPTIONS_EMAIL_ENABLED: {
                    boolean flag1 = site1.getSubscriptionSettings().isCustomSubscriptionEmailEnabled();
                    boolean flag2 = site2.getSubscriptionSettings().isCustomSubscriptionEmailEnabled();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case CUSTOM_SUBSCRIPTIONS_EMAIL: {
                    String value1 = site1.getSubscriptionSettings().getCustomSubscriptionEmail();
                    String value2 = site2.getSubscriptionSettings().getCustomSubscriptionEmail();
                    result = String.CASE_INSENSITIVE_ORDER.compare(value1, value2);
                    break;
                }

                case CUSTOM_SUBSCRIPTIONS_FOOTER_ENABLED: {
                    boolean flag1 = site1.getSubscriptionSettings().isCustomSubscriptionFooterEnabled();
                    boolean flag2 = site2.getSubscriptionSettings().isCustomSubscriptionFooterEnabled();
                    result = Boolean.compare(flag1, flag2);
                    break;
                }

                case CUSTOM_SUBSCRIPTIONS_FOOTER: {
                    String value1 = site1.getSubscriptionSettings().getCustomSubscriptionFooter();
                    String value2 = site2.getSubscriptionSettings().getCustomSubscriptionFooter();
                    result = String.CASE_INSENSITIVE_ORDER.compare(value1, value2);
                    break;
                }

                // Every Field constant has a case above, so this branch is reached only if a
                // constant is added without one.
                default:
                    throw new InvalidParameterException(CommonErrorCode.INVALID_SORT_CLAUSE_FIELD_NAME,
                                                        "Unknown order field: " + sortOrderClause.fieldShortName);
            }

            // Descending clauses negate the single-clause result: with 3 and 5 users, -2 becomes
            // 2, so the larger count comes first.
            return sortOrderClause.ascending ? result : -result;
        }

        /**
         * Maps a null Number to 0, or to Integer.MAX_VALUE when preferNonEmpty is true, which
         * pushes missing values to the end of an ascending sort; non-null values are converted
         * with intValue.
         */
        private int getInt(final Number number, final boolean preferNonEmpty) {
            if(number == null) {
                return (preferNonEmpty) ? Integer.MAX_VALUE : 0;
            }
            return number.intValue();
        }

        /**
         * Long counterpart of getInt, used for the byte-size fields.
         */
        private long getLong(final Number number, final boolean preferNonEmpty) {
            if(number == null) {
                return (preferNonEmpty) ? Long.MAX_VALUE : 0L;
            }
            return number.longValue();
        }
    }

    /**
     * Lists every short name that forShortName accepts, in enum declaration order.
     */
    static Set<String> getAllShortFieldNames() {
        return Field.shortNames();
    }

    private static final int MAX_NUMBER_OF_ORDER_CLAUSES = 3;

    /**
     * Sorts list of sites according to provided {@link SortOrderClause sort order clauses}.
     */
    public static void sort(final List<DetailedSiteViewModel> siteViewModels, final List<SortOrderClause> sortOrderClauses) {
        // Rejects more than three clauses before any sorting, leaving the list untouched; an empty
        // clause list is allowed and orders purely by site ID.
        if (sortOrderClauses.size() > MAX_NUMBER_OF_ORDER_CLAUSES) {
            throw new InvalidParameterException(CommonErrorCode.INVALID_NUMBER_ORDER_CLAUSES,
                                                "There can be at most " + MAX_NUMBER_OF_ORDER_CLAUSES + " order clauses");
        }

        SortComparator comparator = new SortComparator(sortOrderClauses);
        // Sorts the caller's list in place rather than returning a new one.
        Collections.sort(siteViewModels, comparator);
    }

}
