/*
 * Translates between the string values used by the web client API and the server's domain enums
 * and types. Each enum pairing lives in an ImmutableBiMap built once in a static block, and its
 * inverse view serves the reverse lookup, so a from...Name method and its to...Name partner read
 * the same table. The from...Name parsers treat null as "not given" and return null, but reject
 * unknown strings with InvalidParameterException and a specific VizportalErrorCode. The to...Name
 * methods only look the value up. Other helpers parse integer ids, time zone IDs, subscription
 * targets and vizql workbook request paths, and compute a date cut-off for alerts; all static
 * state is built at class load and never changed afterward.
 */
package com.elverel.api.webclient.impl;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.ExtractRefreshType;
import com.elverel.domain.content.IAnalyticsService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.notifications.INotificationService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTimeZone;

/**
 * Provides helper methods to assist the Tableau Server web client Java application.
 */
public final class WebClientAppUtils
{
    private WebClientAppUtils() {
        // hidden constructor since this is a utility class
    }


    /**
     * Used only by getVizqlWorkbookRequestPathInformation, to log an unparseable URI before
     * rethrowing.
     */
    private static final Log LOGGER = LogFactory.getLog(WebClientAppUtils.class);


    /**
     * Maps the web client's subscription target labels to
     * ISubscriptionService.SubscriptionTargetType. Each constant overrides getDomainType to name
     * its domain counterpart, and lookup by label ignores case.
     */
    private enum WebClientApiSubscriptionTargetType
    {
        Workbook("Workbook") {
            @Override
            public ISubscriptionService.SubscriptionTargetType getDomainType() {
                return ISubscriptionService.SubscriptionTargetType.WORKBOOK;
            }
        },
        View("View") {
            @Override
            public ISubscriptionService.SubscriptionTargetType getDomainType() {
                return ISubscriptionService.SubscriptionTargetType.VIEW;
            }
        };


        /**
         * The label is the spelling the API uses. It is lowercased into STRING_TO_ENUM in the
         * static block rather than registered here, because an enum constructor cannot use the
         * enum's own static fields, which are still uninitialized while the constants are being
         * built.
         */
        private WebClientApiSubscriptionTargetType(String label) {
            m_label = label;
        }


        public abstract ISubscriptionService.SubscriptionTargetType getDomainType();


        /**
         * Lowercases the input and looks it up, so "VIEW", "View" and "view" all yield View.
         * Anything else throws InvalidParameterException with NOT_A_SUBSCRIPTION_TARGET_TYPE, and
         * a null argument throws NullPointerException from toLowerCase.
         */
        public static WebClientApiSubscriptionTargetType fromString(String subscriptionTargetType) {
            WebClientApiSubscriptionTargetType type = STRING_TO_ENUM.get(subscriptionTargetType.toLowerCase());
            if (type == null) {
                throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUBSCRIPTION_TARGET_TYPE, "Unexpected subscription target type: " + subscriptionTargetType);
            }
            return type;
        }


        private final String m_label;

        /**
         * Keyed by lowercased label. ImmutableMap.Builder.build rejects duplicate keys, so two
         * constants whose labels differ only by case would fail class initialization.
         */
        private static final Map<String, WebClientApiSubscriptionTargetType> STRING_TO_ENUM;
        static {
            final ImmutableMap.Builder<String, WebClientApiSubscriptionTargetType> builder = new ImmutableMap.Builder<String, WebClientApiSubscriptionTargetType>();
            for (WebClientApiSubscriptionTargetType type : WebClientApiSubscriptionTargetType.values()) {
                builder.put(type.m_label.toLowerCase(), type);
            }
            STRING_TO_ENUM = builder.build();
        }
    }


    /**
     * The forward map renders values and the inverse view parses them.
     * ImmutableBiMap.Builder.build throws on a duplicate key or a duplicate value, so in this
     * table and every table below each string must be unique, just as each enum is; a clash fails
     * the class's static initialization.
     */
    private static final BiMap<ISchedule.ScheduledAction, String> SCHEDULED_ACTION_TO_STRING;
    private static final BiMap<String, ISchedule.ScheduledAction> STRING_TO_SCHEDULED_ACTION;
    static {
        // An enum value not put here renders as null through toScheduledActionName and has no
        // string that parses to it.
        ImmutableBiMap.Builder<ISchedule.ScheduledAction, String> builder = new ImmutableBiMap.Builder<ISchedule.ScheduledAction, String>();
        builder.put(ISchedule.ScheduledAction.EXTRACT, "Extract");
        builder.put(ISchedule.ScheduledAction.SUBSCRIPTION, "Subscription");
        SCHEDULED_ACTION_TO_STRING = builder.build();
        STRING_TO_SCHEDULED_ACTION = SCHEDULED_ACTION_TO_STRING.inverse();
    }


    private static final BiMap<ISchedule.ScheduleType, String> SCHEDULE_TYPE_TO_STRING;
    private static final BiMap<String, ISchedule.ScheduleType> STRING_TO_SCHEDULE_TYPE;
    static {
        ImmutableBiMap.Builder<ISchedule.ScheduleType, String> builder = new ImmutableBiMap.Builder<ISchedule.ScheduleType, String>();
        // Strings are matched exactly, so "Hourly" parses but "hourly" or "HOURLY" is rejected by
        // fromScheduleTypeName.
        builder.put(ISchedule.ScheduleType.HOURLY, "Hourly");
        builder.put(ISchedule.ScheduleType.DAILY, "Daily");
        builder.put(ISchedule.ScheduleType.WEEKLY, "Weekly");
        builder.put(ISchedule.ScheduleType.MONTHLY, "Monthly");
        SCHEDULE_TYPE_TO_STRING = builder.build();
        STRING_TO_SCHEDULE_TYPE = SCHEDULE_TYPE_TO_STRING.inverse();
    }


    private static final BiMap<ITask.TaskType, String> TASK_TYPE_TO_STRING;
    private static final BiMap<String, ITask.TaskType> STRING_TO_TASK_TYPE;
    static {
        ImmutableBiMap.Builder<ITask.TaskType, String> builder = new ImmutableBiMap.Builder<ITask.TaskType, String>();
        builder.put(ITask.TaskType.REFRESH_EXTRACT, "RefreshExtract");
        builder.put(ITask.TaskType.INCREMENT_EXTRACT, "IncrementExtract");
        TASK_TYPE_TO_STRING = builder.build();
        STRING_TO_TASK_TYPE = TASK_TYPE_TO_STRING.inverse();
    }


    private static final BiMap<DatasourceRefreshMode, String> REFRESH_MODE_TO_STRING;
    private static final BiMap<String, DatasourceRefreshMode> STRING_TO_REFRESH_MODE;
    static {
        ImmutableBiMap.Builder<DatasourceRefreshMode, String> builder = new ImmutableBiMap.Builder<DatasourceRefreshMode, String>();
        builder.put(DatasourceRefreshMode.SERVER, "Server");
        builder.put(DatasourceRefreshMode.REMOTE, "Remote");
        REFRESH_MODE_TO_STRING = builder.build();
        STRING_TO_REFRESH_MODE = REFRESH_MODE_TO_STRING.inverse();
    }


    private static final BiMap<ExtractRefreshType, String> EXTRACT_REFRESH_TYPE_TO_STRING;
    private static final BiMap<String, ExtractRefreshType> STRING_TO_EXTRACT_REFRESH_TYPE;
    static {
        ImmutableBiMap.Builder<ExtractRefreshType, String> builder = new ImmutableBiMap.Builder<ExtractRefreshType, String>();
        builder.put(ExtractRefreshType.FULL, "Full");
        builder.put(ExtractRefreshType.INCREMENTAL, "Incremental");
        EXTRACT_REFRESH_TYPE_TO_STRING = builder.build();
        STRING_TO_EXTRACT_REFRESH_TYPE = EXTRACT_REFRESH_TYPE_TO_STRING.inverse();
    }


    private static final BiMap<ITask.TargetType, String> TARGET_TYPE_TO_STRING;
    private static final BiMap<String, ITask.TargetType> STRING_TO_TARGET_TYPE;
    static {
        ImmutableBiMap.Builder<ITask.TargetType, String> builder = new ImmutableBiMap.Builder<ITask.TargetType, String>();
        builder.put(ITask.TargetType.DATASOURCE, "Datasource");
        builder.put(ITask.TargetType.WORKBOOK, "Workbook");
        TARGET_TYPE_TO_STRING = builder.build();
        STRING_TO_TARGET_TYPE = TARGET_TYPE_TO_STRING.inverse();
    }


    private static final BiMap<ISchedule.DayOfMonth, String> DAY_OF_MONTH_TO_STRING;
    private static final BiMap<String, ISchedule.DayOfMonth> STRING_TO_DAY_OF_MONTH;
    static {
        ImmutableBiMap.Builder<ISchedule.DayOfMonth, String> builder = new ImmutableBiMap.Builder<ISchedule.DayOfMonth, String>();
        // Days are keyed by their number as text without padding, so "5" parses to DAY_5 while
        // "05" is rejected. DAY_LAST uses the word "Last".
        builder.put(ISchedule.DayOfMonth.DAY_1, "1");
        builder.put(ISchedule.DayOfMonth.DAY_2, "2");
        builder.put(ISchedule.DayOfMonth.DAY_3, "3");
        builder.put(ISchedule.DayOfMonth.DAY_4, "4");
        builder.put(ISchedule.DayOfMonth.DAY_5, "5");
        builder.put(ISchedule.DayOfMonth.DAY_6, "6");
        builder.put(ISchedule.DayOfMonth.DAY_7, "7");
        builder.put(ISchedule.DayOfMonth.DAY_8, "8");
        builder.put(ISchedule.DayOfMonth.DAY_9, "9");
        builder.put(ISchedule.DayOfMonth.DAY_10, "10");
        builder.put(ISchedule.DayOfMonth.DAY_11, "11");
        builder.put(ISchedule.DayOfMonth.DAY_12, "12");
        builder.put(ISchedule.DayOfMonth.DAY_13, "13");
        builder.put(ISchedule.DayOfMonth.DAY_14, "14");
        builder.put(ISchedule.DayOfMonth.DAY_15, "15");
        builder.put(ISchedule.DayOfMonth.DAY_16, "16");
        builder.put(ISchedule.DayOfMonth.DAY_17, "17");
        builder.put(ISchedule.DayOfMonth.DAY_18, "18");
        builder.put(ISchedule.DayOfMonth.DAY_19, "19");
        builder.put(ISchedule.DayOfMonth.DAY_20, "20");
        builder.put(ISchedule.DayOfMonth.DAY_21, "21");
        builder.put(ISchedule.DayOfMonth.DAY_22, "22");
        builder.put(ISchedule.DayOfMonth.DAY_23, "23");
        builder.put(ISchedule.DayOfMonth.DAY_24, "24");
        builder.put(ISchedule.DayOfMonth.DAY_25, "25");
        builder.put(ISchedule.DayOfMonth.DAY_26, "26");
        builder.put(ISchedule.DayOfMonth.DAY_27, "27");
        builder.put(ISchedule.DayOfMonth.DAY_28, "28");
        builder.put(ISchedule.DayOfMonth.DAY_29, "29");
        builder.put(ISchedule.DayOfMonth.DAY_30, "30");
        builder.put(ISchedule.DayOfMonth.DAY_31, "31");
        builder.put(ISchedule.DayOfMonth.DAY_LAST, "Last");
        DAY_OF_MONTH_TO_STRING = builder.build();
        STRING_TO_DAY_OF_MONTH = DAY_OF_MONTH_TO_STRING.inverse();
    }


    private static final BiMap<ISchedule.DayOfWeek, String> DAY_OF_WEEK_TO_STRING;
    private static final BiMap<String, ISchedule.DayOfWeek> STRING_TO_DAY_OF_WEEK;
    static {
        ImmutableBiMap.Builder<ISchedule.DayOfWeek, String> builder = new ImmutableBiMap.Builder<ISchedule.DayOfWeek, String>();
        // Capitalised three-letter abbreviations. The order of these puts does not affect output,
        // because toDayOfWeekNames walks the EnumSet in the enum's declaration order.
        builder.put(ISchedule.DayOfWeek.SUN, "Sun");
        builder.put(ISchedule.DayOfWeek.MON, "Mon");
        builder.put(ISchedule.DayOfWeek.TUE, "Tue");
        builder.put(ISchedule.DayOfWeek.WED, "Wed");
        builder.put(ISchedule.DayOfWeek.THU, "Thu");
        builder.put(ISchedule.DayOfWeek.FRI, "Fri");
        builder.put(ISchedule.DayOfWeek.SAT, "Sat");
        DAY_OF_WEEK_TO_STRING = builder.build();
        STRING_TO_DAY_OF_WEEK = DAY_OF_WEEK_TO_STRING.inverse();
    }


    /**
     * Matches a whole ID made of "GMT" plus a sign, two hour digits, an optional colon and two
     * optional minute digits, and captures everything after "GMT". For example "GMT+05:30"
     * captures "+05:30" and "GMT-08" captures "-08".
     */
    private static final Pattern GMT_OFFSET_TIMEZONE_ID_PATTERN = Pattern.compile("GMT([-+]\\d\\d:?(?:\\d\\d)?)");


    private static final BiMap<IAnalyticsService.StatType, String> STAT_TYPE_TO_CLIENT_NAME;
    private static final BiMap<String, IAnalyticsService.StatType> CLIENT_NAME_TO_STAT_TYPE;
    static {
        ImmutableBiMap.Builder<IAnalyticsService.StatType, String> builder = new ImmutableBiMap.Builder<IAnalyticsService.StatType, String>();
        // Unlike the other tables, these names are camel-case with a lowercase first letter;
        // toStatType matches them exactly.
        builder.put(IAnalyticsService.StatType.HITS_TOTAL, "hitsTotal");
        builder.put(IAnalyticsService.StatType.HITS_LAST_TWO_WEEKS_TOTAL, "hitsLastTwoWeeksTotal");
        builder.put(IAnalyticsService.StatType.FAVORITES_TOTAL, "favoritesTotal");
        STAT_TYPE_TO_CLIENT_NAME = builder.build();
        CLIENT_NAME_TO_STAT_TYPE = STAT_TYPE_TO_CLIENT_NAME.inverse();
    }

    private static final BiMap<IKeychainService.ResourceType, String> RESOURCE_TYPE_TO_STRING;
    private static final BiMap<String, IKeychainService.ResourceType> STRING_TO_RESOURCE_TYPE;
    static {
        final ImmutableBiMap.Builder<IKeychainService.ResourceType, String> builder = new ImmutableBiMap.Builder<IKeychainService.ResourceType, String>();
        // Same strings as TARGET_TYPE_TO_STRING, but kept in a separate table because the keychain
        // resource type is its own enum.
        builder.put(IKeychainService.ResourceType.DATASOURCE, "Datasource");
        builder.put(IKeychainService.ResourceType.WORKBOOK, "Workbook");
        RESOURCE_TYPE_TO_STRING = builder.build();
        STRING_TO_RESOURCE_TYPE = RESOURCE_TYPE_TO_STRING.inverse();
    }

    /**
     * Returns the specified resource type in the lower case.
     * @param resType a resource type defined in {@link com.elverel.domain.content.IResource.Type}.
     * @return the lower case string of the specified resource type.
     * @throws com.elverel.domain.exceptions.InvalidParameterException if resType is not a supported resource.
     */
    public static String getResourceTypeString(String resType)
    {
        // Each comparison ignores case against the enum's toString, but the returned literal is
        // fixed, so any casing of the datasource type's name yields "datasource". A null resType
        // throws NullPointerException here, before any check is made.
        if (resType.equalsIgnoreCase(IResource.Type.DATASOURCE.toString())) {
            return "datasource";
        }
        else if (resType.equalsIgnoreCase(IResource.Type.WORKBOOK.toString())) {
            return "workbook";
        }
        else if (resType.equalsIgnoreCase(IResource.Type.VIEW.toString())) {
            return "view";
        }
        else if (resType.equalsIgnoreCase(IResource.Type.PROJECT.toString())) {
            return "project";
        }
        else {
            // Any string that does not equal one of the four names above, ignoring case, ends up
            // here.
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "Unknown resourceType: " + resType);
        }
    }

    /**
     * Three outcomes: null passes through as null, a known string maps through the inverse BiMap,
     * and anything else throws InvalidParameterException with NOT_A_SCHEDULED_ACTION. A different
     * casing counts as anything else. The sibling from...Name methods below follow the same
     * pattern, each with its own error code.
     */
    public static ISchedule.ScheduledAction fromScheduledActionName(String scheduledActionStr) {
        if (scheduledActionStr == null) {
            return null;
        }
        else if (STRING_TO_SCHEDULED_ACTION.containsKey(scheduledActionStr)) {
            return STRING_TO_SCHEDULED_ACTION.get(scheduledActionStr);
        }
        else {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_SCHEDULED_ACTION, "Unexpected value of scheduled action: " + scheduledActionStr);
        }
    }

    /**
     * Plain lookup in the forward map. A value with no entry yields null rather than an exception;
     * the other to...Name methods behave the same way.
     */
    public static String toScheduledActionName(ISchedule.ScheduledAction scheduledAction) {
        return SCHEDULED_ACTION_TO_STRING.get(scheduledAction);
    }

    /**
     * Example: "Weekly" returns WEEKLY, while "weekly" throws with NOT_A_SCHEDULE_TYPE.
     */
    public static ISchedule.ScheduleType fromScheduleTypeName(String scheduleTypeStr) {
        if (scheduleTypeStr == null) {
            return null;
        }
        else if (STRING_TO_SCHEDULE_TYPE.containsKey(scheduleTypeStr)) {
            return STRING_TO_SCHEDULE_TYPE.get(scheduleTypeStr);
        }
        else {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_SCHEDULE_TYPE, "Unexpected value of schedule type: " + scheduleTypeStr);
        }
    }

    public static String toScheduleTypeName(ISchedule.ScheduleType scheduleType) {
        return SCHEDULE_TYPE_TO_STRING.get(scheduleType);
    }

    /**
     * "RefreshExtract" and "IncrementExtract" are the only strings accepted.
     */
    public static ITask.TaskType fromTaskTypeName(String taskTypeStr) {
        if (taskTypeStr == null) {
            return null;
        }
        else if (STRING_TO_TASK_TYPE.containsKey(taskTypeStr)) {
            return STRING_TO_TASK_TYPE.get(taskTypeStr);
        }
        else {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_TASK_TYPE, "Unexpected value of task type: " + taskTypeStr);
        }
    }

    public static String toTaskTypeName(ITask.TaskType taskType) {
        return TASK_TYPE_TO_STRING.get(taskType);
    }

    /**
     * "Server" gives SERVER and "Remote" gives REMOTE; any other text throws NOT_A_REFRESH_MODE.
     */
    public static DatasourceRefreshMode fromRefreshModeName(String refreshModeStr) {
        if (refreshModeStr == null) {
            return null;
        }
        else if (STRING_TO_REFRESH_MODE.containsKey(refreshModeStr)) {
            return STRING_TO_REFRESH_MODE.get(refreshModeStr);
        }
        else {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_REFRESH_MODE, "Unexpected value of refresh mode: " + refreshModeStr);
        }
    }

    public static String toRefreshModeName(DatasourceRefreshMode refreshMode) {
        return REFRESH_MODE_TO_STRING.get(refreshMode);
    }

    /**
     * Accepts only "Full" or "Incremental", with exactly that casing.
     */
    public static ExtractRefreshType fromExtractRefreshTypeName(String extractRefreshTypeStr) {
        if (extractRefreshTypeStr == null) {
            return null;
        }
        else if (STRING_TO_EXTRACT_REFRESH_TYPE.containsKey(extractRefreshTypeStr)) {
            return STRING_TO_EXTRACT_REFRESH_TYPE.get(extractRefreshTypeStr);
        }
        else {
            throw new InvalidParameterException(VizportalErrorCode.NOT_AN_EXTRACT_REFRESH_TYPE, "Unexpected value of extract refresh type: " + extractRefreshTypeStr);
        }
    }

    public static String toExtractRefreshTypeName(ExtractRefreshType extractRefreshType) {
        return EXTRACT_REFRESH_TYPE_TO_STRING.get(extractRefreshType);
    }

    /**
     * These strings overlap with the keychain resource table. "Workbook" parses to
     * ITask.TargetType.WORKBOOK here but to IKeychainService.ResourceType.WORKBOOK in
     * fromResourceTypeName.
     */
    public static ITask.TargetType fromTargetTypeName(String targetTypeStr) {
        if (targetTypeStr == null) {
            return null;
        }
        else if (STRING_TO_TARGET_TYPE.containsKey(targetTypeStr)) {
            return STRING_TO_TARGET_TYPE.get(targetTypeStr);
        }
        else {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_TARGET_TYPE, "Unexpected value of target type: " + targetTypeStr);
        }
    }

    public static String toTargetTypeName(ITask.TargetType targetType) {
        return TARGET_TYPE_TO_STRING.get(targetType);
    }

    /**
     * Example: "31" gives DAY_31 and "Last" gives DAY_LAST, while "0" or "32" throws
     * NOT_A_DAY_OF_MONTH. Membership in the table is the only range check.
     */
    public static ISchedule.DayOfMonth fromDayOfMonthName(String dayOfMonthStr) {
        if (dayOfMonthStr == null) {
            return null;
        }
        else if (STRING_TO_DAY_OF_MONTH.containsKey(dayOfMonthStr)) {
            return STRING_TO_DAY_OF_MONTH.get(dayOfMonthStr);
        }
        else {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_DAY_OF_MONTH, "Unexpected value of day of month: " + dayOfMonthStr);
        }
    }

    public static String toDayOfMonthName(ISchedule.DayOfMonth dayOfMonth) {
        return DAY_OF_MONTH_TO_STRING.get(dayOfMonth);
    }

    /**
     * Validates every entry before building the set and throws on the first unknown name, so a
     * partly valid list never yields a partial result.
     */
    public static EnumSet<ISchedule.DayOfWeek> fromDayOfWeekNames(List<String> daysStr) {
        if (daysStr == null) {
            return null;
        } else {
            List<ISchedule.DayOfWeek> daysOfWeek = Lists.newArrayList();
            // Duplicates are allowed and collapse in the EnumSet; for example ["Mon", "Fri",
            // "Mon"] becomes {MON, FRI}.
            for (String dayStr: daysStr) {
                if (STRING_TO_DAY_OF_WEEK.containsKey(dayStr)) {
                    daysOfWeek.add(STRING_TO_DAY_OF_WEEK.get(dayStr));
                } else {
                    throw new InvalidParameterException(VizportalErrorCode.NOT_A_DAY_OF_WEEK, "Unexpected value of day of week: " + dayStr);
                }
            }

            // An empty input list gives null, not an empty set. EnumSet.copyOf throws
            // IllegalArgumentException on an empty collection that is not itself an EnumSet,
            // because it cannot tell the element type, so callers must treat null as "no days".
            EnumSet<ISchedule.DayOfWeek> days = null;
            if (daysOfWeek.size() > 0) {
                days = EnumSet.copyOf(daysOfWeek);
            }
            return days;
        }
    }

    /**
     * Output follows the enum's declaration order, not the order the days were added. An empty set
     * gives an empty list, while null gives null.
     */
    public static List<String> toDayOfWeekNames(EnumSet<ISchedule.DayOfWeek> days) {
        if (days == null) {
            return null;
        } else {
            List<String> daysStr = Lists.newArrayList();
            for (ISchedule.DayOfWeek day: days) {
                daysStr.add(DAY_OF_WEEK_TO_STRING.get(day));
            }
            return daysStr;
        }
    }

    /**
     * Returns a TimeZone obtained through {@link DateTimeZone#forID} with the given tzId.
     * In addition to regular TZIDs, this will also handle tzIDs formatted using the GMT+hh:mm or GMT-hh:mm
     * style: the 'GMT' prefix is stripped and the remaining offset is passed to DateTimeZone.forID.
     *
     * @param tzId A TimeZone ID for formats supported by {@link DateTimeZone#forID}.
     *
     * @return A TimeZone from the given tzID
     */
    public static TimeZone getTimeZoneForId(String tzId)
    {
        // Validate.notEmpty throws IllegalArgumentException for null or "".
        Validate.notEmpty(tzId, "tzId should not be empty");
        final Matcher m = GMT_OFFSET_TIMEZONE_ID_PATTERN.matcher(tzId);
        // matches() requires the whole string to fit the pattern. IDs such as "America/New_York",
        // or a bare "GMT", skip the rewrite and go to DateTimeZone.forID unchanged.
        if (m.matches()) {
            tzId = m.group(1);
        }
        // Joda's forID throws IllegalArgumentException for an ID it does not recognise; otherwise
        // the zone is converted to a java.util.TimeZone.
        return DateTimeZone.forID(tzId).toTimeZone();
    }

    /**
     * Given a list of strings, will try to parse them as integers.
     * <p>
     * The list must not be null.
     *
     * @param listOfStrings a list of strings that can be parsed as integers
     *
     * @return a new (non-null) list of integers
     *
     * @throws InvalidParameterException if any of the strings can't be parsed as an integer
     */
    public static List<Integer> fromListOfStrings(final List<String> listOfStrings)
    {
        // A null list is a caller bug and is reported as IllegalArgumentException, whereas bad
        // contents are reported to the client as InvalidParameterException.
        Preconditions.checkArgument(listOfStrings != null, "the list cannot be null");

        // Keeps input order and duplicates, so ["3", "1", "3"] yields [3, 1, 3].
        final ArrayList<Integer> listOfInts = Lists.newArrayList();
        for (String idAsString : listOfStrings) {
            try {
                // parseInt rejects surrounding spaces, decimals and values outside the int range
                // such as "2147483648". A null element also throws NumberFormatException, which
                // becomes an error message quoting "null".
                listOfInts.add(Integer.parseInt(idAsString));
            }
            catch (NumberFormatException e) {
                // The first bad element aborts the whole call, and nothing parsed before it is
                // returned.
                throw new InvalidParameterException(VizportalErrorCode.NOT_AN_INTEGER,
                                                    "\"" + idAsString + "\" cannot be parsed as an integer.");
            }
        }

        return listOfInts;
    }


    /**
     * Given a list of strings, will try to parse them as integers.
     * <p>
     * The list must not be null.
     *
     * @param listOfStrings a list of strings that can be parsed as integers
     *
     * @return a new (non-null) set of integers
     *
     * @throws InvalidParameterException if any of the strings can't be parsed as an integer
     */
    public static Set<Integer> fromListToSet(final List<String> listOfStrings)
    {
        Preconditions.checkArgument(listOfStrings != null, "the list cannot be null");

        // A HashSet, so duplicates collapse and iteration order is unspecified; ["3", "1", "3"]
        // yields a set holding 1 and 3.
        final Set<Integer> setOfInts = Sets.newHashSet();
        for (String idAsString : listOfStrings) {
            try {
                setOfInts.add(Integer.parseInt(idAsString));
            }
            catch (NumberFormatException e) {
                throw new InvalidParameterException(VizportalErrorCode.NOT_AN_INTEGER,
                                                    "\"" + idAsString + "\" cannot be parsed as an integer.");
            }
        }

        return setOfInts;
    }


    /**
     * Parse a string as an integer.
     * <p>
     * The string must not be null.
     *
     * @param idAsString a string that can be parsed as an integer
     *
     * @return the integer value
     *
     * @throws InvalidParameterException if the string can't be parsed as an integer
     */
    public static int fromString(final String idAsString)
    {
        // Also used by fromSubscriptionCustomViewId; parsing follows the same parseInt rules as
        // the list helpers above.
        Preconditions.checkArgument(idAsString != null, "the string cannot be null");

        try {
            return Integer.parseInt(idAsString);
        }
        catch (NumberFormatException e) {
            throw new InvalidParameterException(VizportalErrorCode.NOT_AN_INTEGER,
                                                "\"" + idAsString + "\" cannot be parsed as an integer.");
        }
    }


    /**
     * Converts a web client API string-encoded subscription target type into the domain enum.
     *
     * @param subscriptionTargetType String-encoded form of the subscription target type, as defined in the web client API.
     *
     * @return the corresponding subscription target type, in the domain enum representation.
     */
    public static ISubscriptionService.SubscriptionTargetType fromSubscriptionTargetType(
            String subscriptionTargetType) {

        // The input is lowercased both here and inside fromString, so matching ignores case either
        // way. A null argument throws NullPointerException rather than returning null.
        return WebClientApiSubscriptionTargetType.fromString(subscriptionTargetType.toLowerCase()).getDomainType();
    }


    /**
     * Parses a web client API string-encoded subscription Custom View ID into the domain type.
     *
     * @param customViewId string-encoded Custom View ID, as defined in the web client API.
     *
     * @return the corresponding Custom View ID in domain Integer type.
     */
    public static Integer fromSubscriptionCustomViewId(String customViewId) {
        // Unlike fromString, a missing id is allowed and returns null. An id that is present but
        // not an integer throws NOT_AN_INTEGER.
        if (customViewId == null) {
            return null;
        } else {
            return fromString(customViewId);
        }
    }


    /**
     * Creates a ClientDetails object initialized with the given language, locale, and
     * timezone.
     * 
     * @param language The language for the ClientDetails object (may be null).
     * @param locale The localeString for the ClientDetails object (may be null).
     * @param timeZone The timeZone for the ClientDetails object (may be null).
     * 
     * @return A newly constructed ClientDetails object.
     */
    public static INotificationService.ClientDetails createClientDetails(String language, String locale, TimeZone timeZone)
    {
        // When language or locale is null, that field is left at whatever ClientDetails sets on
        // construction. timeZone is always assigned, even when null.
        INotificationService.ClientDetails clientDetails = new INotificationService.ClientDetails();
        if (language != null) {
            // The whole string becomes the Locale's language, so a tag such as "en-US" is not
            // split into language and country.
            clientDetails.language = new Locale(language);
        }
        if (locale != null) {
            clientDetails.locale = new Locale(locale);
        }
        clientDetails.timeZone = timeZone;
        return clientDetails;
    }


    /**
     * Converts the given stat type value to the web client statistic name.
     *
     * @param statType A statistic type.
     *
     * @return The corresponding web client statistic name.
     */
    public static String toStatTypeName(IAnalyticsService.StatType statType)
    {
        return STAT_TYPE_TO_CLIENT_NAME.get(statType);
    }


    /**
     * Converts the given web client statistic name to a statistic type.
     *
     * @param type The web client statistic name.
     *
     * @return The statistic type.
     *
     * @throws InvalidParameterException if the specified type isn't a recognized web client statistic name.
     */
    public static IAnalyticsService.StatType toStatType(String type)
    {
        // Exact, case-sensitive lookup. The inverse map returns null for an unknown name, which
        // becomes NOT_A_SUPPORTED_STATISTIC_TYPE. Example: "hitsTotal" gives HITS_TOTAL, while
        // "HitsTotal" throws.
        IAnalyticsService.StatType stat = CLIENT_NAME_TO_STAT_TYPE.get(type);
        if (stat == null) {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_STATISTIC_TYPE, "Unexpected statistic type: " + type);
        }
        else {
            return stat;
        }
    }


    /**
     * Same pattern as the other from...Name parsers, with error code NOT_A_KEYCHAIN_RESOURCE_TYPE.
     */
    public static IKeychainService.ResourceType fromResourceTypeName(String type)
    {
        if (type == null) {
            return null;
        }
        else if (STRING_TO_RESOURCE_TYPE.containsKey(type)) {
            return STRING_TO_RESOURCE_TYPE.get(type);
        }
        else {
            throw new InvalidParameterException(VizportalErrorCode.NOT_A_KEYCHAIN_RESOURCE_TYPE, "Unexpected value of resource type: " + type);
        }
    }


    public static String toResourceTypeName(IKeychainService.ResourceType type)
    {
        return RESOURCE_TYPE_TO_STRING.get(type);
    }


    /**
     * Represents the information retrieved from parsing the request path.
     */
    public static class VizqlWorkbookRequestPathInformation
    {
        /**
         * Both fields stay null when the path does not match the vizql pattern. They have no
         * accessors and are visible only within this package.
         */
        String m_siteUrlNamespace = null;
        String m_workbookRepoUrl = null;
    }


    /**
     * Group 2 is the optional site segment after "/t/", and group 3 is the first segment after
     * "/views/" or "/authoring/". Another "/" must follow that segment, so "/views/Sales" on its
     * own does not match.
     */
    private static final Pattern VIZQL_WORKBOOK_PATH_REGEX_PATTERN =
        Pattern.compile("^(/t/([^\\/]+))?/(?:views|authoring)/([^\\/]+)/(.*)$");


    /**
     * Extracts the request URI information from the given request URI value (path).
     *
     * @param pathInformation The request URI path.
     *
     * @return The request URI path information.
     */
    public static VizqlWorkbookRequestPathInformation getVizqlWorkbookRequestPathInformation(String pathInformation)
    {
        VizqlWorkbookRequestPathInformation path = new VizqlWorkbookRequestPathInformation();

        try {
            // Parsing as a URI first lets getPath drop any query string and fragment, and decode
            // percent-escapes, before the regex runs.
            URI uri = new URI(pathInformation);
            Matcher m = VIZQL_WORKBOOK_PATH_REGEX_PATTERN.matcher(uri.getPath());
            // Example: "/t/east/views/Sales/Overview?x=1" gives site "east" and workbook "Sales".
            // For "/views/Sales/Overview" there is no site group, so the namespace becomes ""
            // rather than null.
            if (m.matches()) {
                path.m_siteUrlNamespace = com.google.common.base.MoreObjects.firstNonNull(m.group(2), "");
                path.m_workbookRepoUrl = m.group(3);
            }
        }
        catch (URISyntaxException exc) {
            // The cause is logged here because the InvalidParameterException thrown next does not
            // carry the original exception.
            LOGGER.warn("Invalid request URI: " + pathInformation, exc);
            throw new InvalidParameterException(VizportalErrorCode.INVALID_REQUEST_URI, "Invalid request URI: " + pathInformation);
        }

        // A syntactically valid URI that does not match the pattern returns an object with both
        // fields null, not an error.
        return path;
    }


    /**
     * Returns the moment exactly observedDaysCap calendar days before the current time, keeping
     * the time of day.
     */
    public static Date getTimeCapForAlerts(Integer observedDaysCap) {
        // Calendar.getInstance uses the current instant and the default time zone and locale.
        // add(DATE, -n) rolls across month and year boundaries.
        Calendar cal = Calendar.getInstance();
        // Example: with observedDaysCap 7 at noon on the 3rd, after a 30-day month, the result is
        // noon on the 26th of that previous month. A null argument throws NullPointerException on
        // unboxing, and a negative value yields a future date.
        cal.add(Calendar.DATE, -1 * observedDaysCap);
        return cal.getTime();
    }

}
