package com.elverel.api.webclient.impl;
import com.elverel.api.webclient.remoting.WebClientApiMethodCollection;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.reflect.Factory;

/**
 * The annotation marks this class as a collection of web client API methods. Each method described
 * in ajc$preClinit is public, so it can be reached through that collection.
 */
@WebClientApiMethodCollection
public class WebClientAppService
{
    /**
     * Each ajc$tjp_N field holds the static join point for one method execution of this class.
     * Advice gets this object to read the method's name, signature and source line without
     * reflection on every call.
     */
    private static StaticPart ajc$tjp_0;
    private static StaticPart ajc$tjp_1;
    private static StaticPart ajc$tjp_2;
    private static StaticPart ajc$tjp_3;
    private static StaticPart ajc$tjp_4;
    private static StaticPart ajc$tjp_5;
    private static StaticPart ajc$tjp_6;
    private static StaticPart ajc$tjp_7;
    private static StaticPart ajc$tjp_8;
    private static StaticPart ajc$tjp_9;
    private static StaticPart ajc$tjp_10;
    private static StaticPart ajc$tjp_11;
    private static StaticPart ajc$tjp_12;
    private static StaticPart ajc$tjp_13;
    private static StaticPart ajc$tjp_14;
    private static StaticPart ajc$tjp_15;
    private static StaticPart ajc$tjp_16;
    private static StaticPart ajc$tjp_17;
    private static StaticPart ajc$tjp_18;
    private static StaticPart ajc$tjp_19;
    private static StaticPart ajc$tjp_20;
    private static StaticPart ajc$tjp_21;
    private static StaticPart ajc$tjp_22;
    private static StaticPart ajc$tjp_23;
    private static StaticPart ajc$tjp_24;
    private static StaticPart ajc$tjp_25;
    private static StaticPart ajc$tjp_26;
    private static StaticPart ajc$tjp_27;
    private static StaticPart ajc$tjp_28;
    private static StaticPart ajc$tjp_29;
    private static StaticPart ajc$tjp_30;
    private static StaticPart ajc$tjp_31;
    private static StaticPart ajc$tjp_32;
    private static StaticPart ajc$tjp_33;
    private static StaticPart ajc$tjp_34;
    private static StaticPart ajc$tjp_35;
    private static StaticPart ajc$tjp_36;
    private static StaticPart ajc$tjp_37;
    private static StaticPart ajc$tjp_38;
    private static StaticPart ajc$tjp_39;
    private static StaticPart ajc$tjp_40;
    private static StaticPart ajc$tjp_41;
    private static StaticPart ajc$tjp_42;
    private static StaticPart ajc$tjp_43;
    private static StaticPart ajc$tjp_44;
    private static StaticPart ajc$tjp_45;
    private static StaticPart ajc$tjp_46;
    private static StaticPart ajc$tjp_47;
    private static StaticPart ajc$tjp_48;
    private static StaticPart ajc$tjp_49;
    private static StaticPart ajc$tjp_50;
    private static StaticPart ajc$tjp_51;
    private static StaticPart ajc$tjp_52;
    private static StaticPart ajc$tjp_53;
    private static StaticPart ajc$tjp_54;
    private static StaticPart ajc$tjp_55;
    private static StaticPart ajc$tjp_56;
    private static StaticPart ajc$tjp_57;
    private static StaticPart ajc$tjp_58;
    private static StaticPart ajc$tjp_59;
    private static StaticPart ajc$tjp_60;
    private static StaticPart ajc$tjp_61;
    private static StaticPart ajc$tjp_62;
    private static StaticPart ajc$tjp_63;
    private static StaticPart ajc$tjp_64;
    private static StaticPart ajc$tjp_65;
    private static StaticPart ajc$tjp_66;
    private static StaticPart ajc$tjp_67;
    private static StaticPart ajc$tjp_68;
    private static StaticPart ajc$tjp_69;
    private static StaticPart ajc$tjp_70;
    private static StaticPart ajc$tjp_71;
    private static StaticPart ajc$tjp_72;
    private static StaticPart ajc$tjp_73;
    private static StaticPart ajc$tjp_74;
    private static StaticPart ajc$tjp_75;

    /**
     * Builds the join point static parts for the service's method executions.
     */
    private static void ajc$preClinit()
    {
        // The factory is bound to the source file name and this class. Every static part it makes
        // reports that file as its location, so the string has to follow a rename of the source
        // file.
        Factory factory = new Factory("WebClientAppService.java", WebClientAppService.class);
        // makeSJP takes the join point kind, the method signature and the source line.
        // makeMethodSig takes modifiers, name, declaring type, parameter types, parameter names,
        // declared exceptions and return type. The modifiers string "1" is the value of
        // Modifier.PUBLIC. For login, six colon-separated types pair in order with six names: the
        // third type, java.lang.String, belongs to urlNamespace. The two lists must keep the same
        // count and order, or names get attached to the wrong types.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "login", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "requestContext:responseContext:urlNamespace:userName:encryptedPassword:sessionId",
                "java.lang.Exception", "com.elverel.api.webclient.viewmodels.SessionViewModel"), 431);
        // Declared exceptions are listed like parameter types. "java.lang.Exception" here means
        // guestlogin declares throws Exception. An empty string, as in most entries below, means
        // the method declares no checked exceptions.
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "guestlogin", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String",
                "requestContext:responseContext:urlNamespace", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.SessionViewModel"), 461);
        // Fields are assigned in the string order of their suffixes (0, 1, 10, 100, 101, …), not
        // numeric order. Each assignment stands alone, so the order has no effect on the result.
        // The final number, 908, is the source line reported for createSite.
        ajc$tjp_10 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSite", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.SiteSettingsViewModel:com.elverel.api.webclient.viewmodels.SiteAdminSettingsViewModel:com.elverel.api.webclient.viewmodels.SiteSubscriptionSettingsViewModel",
                "user:siteSettings:siteAdminSettings:siteSubscriptionSettings", "",
                "com.elverel.api.webclient.viewmodels.DetailedSiteViewModel"), 908);
        // Generic arguments do not appear in these signatures, so both lists are given as plain
        // java.util.List. Changing the element type of ids or tags leaves this string unchanged.
        // Changing List to another collection type does not.
        ajc$tjp_100 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addTagsToViews",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 5987);
        ajc$tjp_101 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeTagsFromWorkbooks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6010);
        ajc$tjp_102 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addTagsToWorkbooks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6033);
        ajc$tjp_103 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addTagsToDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6056);
        ajc$tjp_104 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeTagsFromDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6078);
        // The returned view model classes are named in full. When a method's return type changes,
        // this string has to change with it, or the reported signature no longer matches the
        // method.
        ajc$tjp_105 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSchedules", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.ScheduleListViewModel"), 6105);
        ajc$tjp_106 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setEnabledStatusForSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:boolean", "user:ids:enabled", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6138);
        ajc$tjp_107 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getExtractTasks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.TaskListViewModel"), 6163);
        ajc$tjp_108 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSubscriptions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.SubscriptionListViewModel"), 6267);
        // A return type of java.util.Map is given without key and value types, for the same reason
        // List appears without its element type.
        ajc$tjp_109 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProjectActions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "", "java.util.Map"),
                6440);
        ajc$tjp_11 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSiteSettingsForServerAdmin",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.webclient.viewmodels.SiteSettingsViewModel:com.elverel.api.webclient.viewmodels.SiteSubscriptionSettingsViewModel",
                "user:siteIdAsStr:siteSettings:siteSubscriptionSettings", "",
                "com.elverel.api.webclient.viewmodels.DetailedSiteViewModel"), 953);
        ajc$tjp_110 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getViewActions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "", "java.util.Map"),
                6460);
        ajc$tjp_111 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbookActions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "", "java.util.Map"),
                6481);
        ajc$tjp_112 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDatasourceActions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "", "java.util.Map"),
                6535);
        // The priority parameter is a primitive int. A null priority can never arrive through this
        // signature.
        ajc$tjp_113 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setExtractTasksPriority",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:int", "user:ids:priority", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6556);
        ajc$tjp_114 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runExtractTasks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6582);
        ajc$tjp_115 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runExtractRefreshesOnDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String", "user:ids:typeIn",
                "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6611);
        ajc$tjp_116 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runExtractRefreshesOnWorkbooks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String", "user:ids:typeIn",
                "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6639);
        // createSchedule has seven parameters, and the type and name lists each hold seven
        // entries. For example, the fourth pair is int with priority and the fifth is boolean with
        // parallel.
        ajc$tjp_117 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:int:boolean:java.lang.String:com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel",
                "user:name:scheduledAction:priority:parallel:scheduleType:scheduleDetails", "",
                "com.elverel.api.webclient.viewmodels.CreateResultViewModel"), 6671);
        // updateSchedule returns void. The literal "void" stands in the return position so that
        // the argument count of makeMethodSig stays the same for every entry.
        ajc$tjp_118 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:int:boolean:java.lang.String:com.elverel.api.webclient.viewmodels.ScheduleDetailsViewModel",
                "user:id:name:priority:parallel:scheduleType:scheduleDetails", "", "void"), 6714);
        ajc$tjp_119 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createExtractTasks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.util.List",
                "user:scheduleIdIn:typeIn:targetTypeIn:targetIds", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6754);
        ajc$tjp_12 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSiteSettingsForSiteAdmin",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.webclient.viewmodels.SiteAdminSettingsViewModel",
                "user:siteIdAsStr:siteSettings", "",
                "com.elverel.api.webclient.viewmodels.SiteAdminSiteViewModel"), 979);
        ajc$tjp_120 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runServerSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6811);
        ajc$tjp_121 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "runSchedules", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 6829);
        ajc$tjp_122 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getUserAlertList",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.AlertListViewModel"), 6872);
        ajc$tjp_123 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getUserAlertCount",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.AlertCountViewModel"), 6956);
        ajc$tjp_124 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAlert", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:targetType:targetId", "", "com.elverel.api.webclient.viewmodels.AlertListViewModel"),
                6986);
        ajc$tjp_125 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getOAuthCredentials",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.CredentialListViewModel"), 7056);
        ajc$tjp_126 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getOAuthCredentialAssociatedWithResource",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:resourceIdIn:resourceTypeIn", "",
                "com.elverel.api.webclient.viewmodels.CredentialViewModel"), 7077);
        ajc$tjp_127 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteOAuthCredentials",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7099);
        ajc$tjp_128 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "testOAuthCredential",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:idAsStr", "", "boolean"),
                7117);
        ajc$tjp_129 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setExtractTasksSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String",
                "user:ids:scheduleIdIn", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7131);
        ajc$tjp_13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteNamesAcrossAllPods",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.SiteNameListViewModel"), 1050);
        ajc$tjp_130 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteExtractTasks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7152);
        ajc$tjp_131 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSubscriptions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7169);
        ajc$tjp_132 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSubscriptionsSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String",
                "user:ids:scheduleIdIn", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7188);
        ajc$tjp_133 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSubscriptionSubject",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:subject", "", "void"), 7210);
        ajc$tjp_134 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setScheduleName",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:id:name",
                "", "void"), 7226);
        ajc$tjp_135 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSubscription",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "user:scheduleIdIn:subject:targetTypeIn:targetIdIn:customizedViewIdIn", "",
                "com.elverel.api.webclient.viewmodels.CreateResultViewModel"), 7245);
        ajc$tjp_136 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 7282);
        ajc$tjp_137 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getPostLoginNotifications",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.NotificationsViewModel"), 7304);
        ajc$tjp_138 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getMastheadNotifications",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.NotificationsViewModel"), 7318);
        ajc$tjp_139 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getGettingStartedNotifications",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:boolean", "user:checkUserPrefs", "",
                "com.elverel.api.webclient.viewmodels.NotificationsViewModel"), 7334);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteNames", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.SiteNameWithIdListViewModel"), 1068);
        ajc$tjp_140 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSuppressGettingStartedNotifications",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:boolean",
                "user:suppressGettingStartedNotifications", "", "void"), 7383);
        ajc$tjp_141 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "associateOAuthCredential",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String",
                "user:credentialIdIn:resourceIdIn:resourceTypeIn", "", "void"), 7399);
        ajc$tjp_142 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "disassociateOAuthCredential",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:resourceIdIn:resourceTypeIn", "", "void"), 7432);
        ajc$tjp_143 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteMySavedPasswordsAndCredentials",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "", "void"), 7461);
        ajc$tjp_144 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRemainingUserQuota",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.UsersRemainingViewModel"), 7479);
        ajc$tjp_145 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getTotalRefreshTokenCount",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.RefreshTokenCountViewModel"), 7491);
        // revertWorkbook mixes a boxed Integer version with a Boolean saveCredentials. Both may be
        // null at the call, unlike the primitive int and boolean parameters elsewhere.
        ajc$tjp_146 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "revertWorkbook",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.remoting.IRequestContext:java.lang.String:java.lang.Integer:java.util.List:java.lang.Boolean:java.lang.String",
                "user:requestContext:id:version:credentials:saveCredentials:encryptedPasswordKeyId",
                "java.lang.Exception", "void"), 7519);
        ajc$tjp_147 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbookVersionUniqueEditableCredentials",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.remoting.IRequestContext:java.lang.String:java.lang.Integer",
                "user:requestContext:id:version", "java.lang.Exception", "java.util.Set"), 7573);
        ajc$tjp_148 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "revertDatasource",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.remoting.IRequestContext:java.lang.String:java.lang.Integer",
                "user:requestContext:id:version", "java.lang.Exception", "void"), 7604);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteSettingsForServerAdmin",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:siteIdAsStr", "",
                "com.elverel.api.webclient.viewmodels.DetailedSiteViewModel"), 1093);
        ajc$tjp_16 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteSettingsForSiteAdmin",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:siteIdAsStr", "",
                "com.elverel.api.webclient.viewmodels.SiteAdminSiteViewModel"), 1138);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSites", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.DetailedSiteListViewModel"), 1172);
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSiteAvailability",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String",
                "user:siteIds:availability", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 1386);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSiteSAMLConfiguration",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel"), 1423);
        // Device dimensions are boxed Integer values and the pixel ratio is a boxed Float. The
        // signature records those exact wrapper types.
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "enrollDevice", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:java.lang.Integer:java.lang.Float",
                "user:deviceWidth:deviceHeight:devicePixelRatio", "",
                "com.elverel.api.webclient.viewmodels.MobileSettingsViewModel"), 481);
        ajc$tjp_20 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSiteSAMLEnabled",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:boolean", "user:enable", "",
                "com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel"), 1436);
        ajc$tjp_21 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeIdentityProvider",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.SiteSAMLConfigurationViewModel"), 1452);
        ajc$tjp_22 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSiteAttributeMapping",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:boolean",
                "user:emailMapping:firstNameMapping:lastNameMapping:fullNameMapping:useFullName", "", "void"), 1469);
        ajc$tjp_23 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbooks", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses:statParams", "",
                "com.elverel.api.webclient.viewmodels.WorkbookListViewModel"), 1497);
        ajc$tjp_24 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbook", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.Integer:java.lang.Integer",
                "user:id:daysInTimeSeriesPeriod:timeSeriesPeriodsCount", "",
                "com.elverel.api.webclient.viewmodels.DetailedWorkbookViewModel"), 1595);
        ajc$tjp_25 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkbookVersions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.FilterParams:com.elverel.api.webclient.PagingParams",
                "user:filterParams:pagingParams", "",
                "com.elverel.api.webclient.viewmodels.ContentVersionListViewModel"), 1640);
        ajc$tjp_26 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDatasourceVersions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.FilterParams:com.elverel.api.webclient.PagingParams",
                "user:filterParams:pagingParams", "",
                "com.elverel.api.webclient.viewmodels.ContentVersionListViewModel"), 1682);
        ajc$tjp_27 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDisplayTabs",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:boolean", "user:ids:displayTabs", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 1774);
        ajc$tjp_28 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setWorkbookDescription",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:description", "", "void"), 1817);
        ajc$tjp_29 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getViews", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.FilterParams:java.util.List:com.elverel.api.webclient.PagingParams:java.util.List",
                "user:filterParams:sortOrderClauses:pagingParams:statParams", "",
                "com.elverel.api.webclient.viewmodels.ViewListViewModel"), 1838);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDataConnectionAuthInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext",
                "user:path:sessionId:attributes:requestContext:responseContext", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.AuthenticationInformationViewModel"), 504);
        ajc$tjp_30 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getView", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "",
                "com.elverel.api.webclient.viewmodels.DetailedViewViewModel"), 1885);
        ajc$tjp_31 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getViewByPath",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:path", "",
                "com.elverel.api.webclient.viewmodels.DetailedViewViewModel"), 1902);
        ajc$tjp_32 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWritableProjects",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.ProjectListViewModel"), 1938);
        ajc$tjp_33 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProjects", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.ProjectListViewModel"), 2016);
        ajc$tjp_34 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setProjectName",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:id:name",
                "", "void"), 2145);
        ajc$tjp_35 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setProjectDescription",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:description", "", "void"), 2161);
        ajc$tjp_36 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setProjectControlledPermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:projectIdsAsStr", "", "void"),
                2179);
        ajc$tjp_37 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setContentControlledPermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:projectIdsAsStr", "",
                "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 2205);
        ajc$tjp_38 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createProject",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:name:description", "", "com.elverel.api.webclient.viewmodels.CreateResultViewModel"),
                2340);
        ajc$tjp_39 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setProjectsOwner",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:ownerId:ids", "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"),
                2374);
        // logout takes the response context before the user, unlike most methods, which take the
        // user first. The type list keeps that order.
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "logout", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IResponseContext:com.elverel.domain.user.IAuthenticatedUser",
                "responseContext:user", "", "com.elverel.api.webclient.viewmodels.LogoutViewModel"), 758);
        ajc$tjp_40 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProject", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:id", "",
                "com.elverel.api.webclient.viewmodels.DetailedProjectViewModel"), 2395);
        ajc$tjp_41 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getProjectNames",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.ProjectNameListViewModel"), 2412);
        ajc$tjp_42 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "requestContext:user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.DatasourceListViewModel"), 2511);
        ajc$tjp_43 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDatasource",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:java.lang.String",
                "requestContext:user:id", "",
                "com.elverel.api.webclient.viewmodels.DetailedDatasourceViewModel"), 2557);
        ajc$tjp_44 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRemoteRefreshAgents",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.Boolean", "user:withContent", "",
                "com.elverel.api.webclient.viewmodels.RemoteAgentListViewModel"), 2620);
        ajc$tjp_45 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteRemoteRefreshAgents",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:agentNames", "", "void"),
                2661);
        ajc$tjp_46 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getUserConnectedDevices",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:systemUserId", "",
                "com.elverel.api.webclient.viewmodels.ConnectedDeviceListViewModel"), 2677);
        ajc$tjp_47 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteUserConnectedDevices",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:systemUserId:deviceIds", "", "void"), 2759);
        ajc$tjp_48 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDatasourceDescription",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:description", "", "void"), 2793);
        ajc$tjp_49 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDatasourceRefreshMode",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:refreshMode", "", "void"), 2811);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initializeServerWithLocalUser",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "requestContext:responseContext:username:displayName:encryptedPassword:sessionId",
                "java.lang.Exception", "com.elverel.api.webclient.viewmodels.SessionViewModel"), 784);
        ajc$tjp_50 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDatasourceRemoteAgent",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:id:remoteAgentName", "", "void"), 2832);
        ajc$tjp_51 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRemoteRefreshSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleListViewModel"), 2851);
        ajc$tjp_52 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createRemoteRefreshSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String",
                "user:targetId:definition:refreshType", "", "void"), 2899);
        ajc$tjp_53 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateRemoteRefreshSchedule",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleViewModel:com.elverel.api.webclient.viewmodels.RemoteRefreshScheduleViewModel",
                "user:targetId:initialSchedule:finalSchedule", "", "void"), 2923);
        ajc$tjp_54 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteRemoteRefreshSchedules",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:targetId:schedulesToRemove", "", "void"), 2956);
        ajc$tjp_55 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDatasourcesOwner",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:ownerId:ids", "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"),
                2984);
        ajc$tjp_56 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteDatasources",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3006);
        ajc$tjp_57 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteWorkbooks",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3030);
        ajc$tjp_58 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteWorkbookVersions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3054);
        ajc$tjp_59 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setWorkbooksOwner",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:ownerId:ids", "", "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"),
                3078);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initializeServerWithActiveDirectoryUser",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String:java.lang.String:java.lang.String",
                "requestContext:responseContext:username:encryptedPassword:sessionId", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.SessionViewModel"), 811);
        ajc$tjp_60 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFavorites", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.FavoriteListViewModel"), 3097);
        ajc$tjp_61 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addFavorite", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:objectIdAsStr:objectType", "", "void"), 3122);
        ajc$tjp_62 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeFavorite",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:objectIdAsStr:objectType", "", "void"), 3154);
        ajc$tjp_63 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "markRecentlyViewed",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:objectIdAsStr:objectType", "", "void"), 3184);
        ajc$tjp_64 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createComment",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:viewIdAsStr:commentText", "",
                "com.elverel.api.webclient.viewmodels.CreateResultViewModel"), 3215);
        ajc$tjp_65 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateComment",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:commentIdAsStr:commentText", "", "void"), 3236);
        ajc$tjp_66 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteComment",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:commentIdAsStr", "",
                "void"), 3252);
        // getComments names its first parameter authUser rather than user. Names are recorded as
        // declared, so advice reading parameter names sees authUser here.
        ajc$tjp_67 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getComments", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:java.lang.String",
                "authUser:pagingParams:viewIdAsStr", "",
                "com.elverel.api.webclient.viewmodels.CommentListViewModel"), 3268);
        ajc$tjp_68 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "hideViews", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3307);
        ajc$tjp_69 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteProjects",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3330);
        ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initializeServerWithExternalUser",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:java.lang.String:java.lang.String:java.lang.String",
                "requestContext:responseContext:username:encryptedPassword:sessionId", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.SessionViewModel"), 837);
        ajc$tjp_70 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "moveWorkbooksToProject",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:projectId:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 3357);
        ajc$tjp_71 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSites", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:siteIdsAsStr", "",
                "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 3377);
        ajc$tjp_72 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSessionInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser",
                "requestContext:user", "", "com.elverel.api.webclient.viewmodels.SessionViewModel"), 3464);
        ajc$tjp_73 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getDataConnectionTypes",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams:java.util.List",
                "requestContext:user:pagingParams:filterParams:sortOrderClauses", "",
                "com.elverel.api.webclient.viewmodels.DataConnectionTypeListViewModel"), 3753);
        ajc$tjp_74 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getExplicitPermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.TypedIdsViewModel",
                "requestContext:user:authorizables", "",
                "com.elverel.api.webclient.viewmodels.ExplicitPermissionsResultViewModel"), 4179);
        ajc$tjp_75 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setExplicitPermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:permissions", "", "void"),
                4450);
        ajc$tjp_76 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getEffectivePermissions",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:com.elverel.api.webclient.viewmodels.TypedIdsViewModel",
                "user:userIds:authorizableViewModels", "",
                "com.elverel.api.webclient.viewmodels.EffectivePermissionsResultViewModel"), 4634);
        ajc$tjp_77 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getActionableObjects",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.TypedIdsViewModel",
                "user:typedIdsViewModel", "", "com.elverel.api.webclient.viewmodels.IdsViewModel"), 4873);
        ajc$tjp_78 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "assignPermissionsToContents",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.TypedIdsViewModel",
                "user:authorizables", "", "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 4945);
        ajc$tjp_79 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getServerInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.WorkerProcessInfoListViewModel"), 5002);
        // generatePublicKey takes no parameters. Both the type list and the name list are empty
        // strings, and only the exception and return type are filled in.
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "generatePublicKey",
                "com.elverel.api.webclient.impl.WebClientAppService", "", "", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.PublicKeyViewModel"), 854);
        ajc$tjp_80 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLicensingInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.LicensingInfoViewModel"), 5025);
        // The zip log methods declare java.io.IOException rather than java.lang.Exception. Advice
        // that inspects declared exceptions sees the narrower type.
        ajc$tjp_81 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "generateZiplog",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer",
                "requestContext:user:logsUpToDate", "java.io.IOException", "void"), 5122);
        ajc$tjp_82 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getZiplogInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser",
                "requestContext:user", "java.io.IOException",
                "com.elverel.api.webclient.viewmodels.ZipLogFileInfoViewModel"), 5157);
        ajc$tjp_83 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getZiplogUri", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser",
                "requestContext:user", "java.io.IOException",
                "com.elverel.api.webclient.viewmodels.TabadminResponseViewModel"), 5182);
        ajc$tjp_84 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteZiplog", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser",
                "requestContext:user", "java.io.IOException", "void"), 5216);
        ajc$tjp_85 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getWorkerProcessStatus",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.viewmodels.WorkerProcessInfoViewModel",
                "user:processInfo", "java.lang.Exception",
                "com.elverel.api.webclient.viewmodels.WorkerProcessStatusViewModel"), 5305);
        ajc$tjp_86 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getTags", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "user:pagingParams:filterParams", "", "com.elverel.api.webclient.viewmodels.TagListViewModel"),
                5334);
        ajc$tjp_87 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLocales", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.LocaleListViewModel"), 5415);
        ajc$tjp_88 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLanguages", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.LanguageListViewModel"), 5444);
        // getServerSettingsUnauthenticated takes only the request context and no user. It is the
        // one entry here with a single non-user parameter.
        ajc$tjp_89 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getServerSettingsUnauthenticated",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext", "requestContext", "",
                "com.elverel.api.webclient.viewmodels.ServerSettingsUnauthenticatedViewModel"), 5462);
        // Several declared exceptions are joined with a colon, the same separator used between
        // parameter types. switchSite lists LoginFailedException and then MissingDataException.
        ajc$tjp_9 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "switchSite", "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.api.webclient.remoting.IResponseContext:com.elverel.domain.user.IAuthenticatedUser:java.lang.String",
                "requestContext:responseContext:user:urlNamespace",
                "com.elverel.domain.exceptions.LoginFailedException:com.elverel.domain.exception.MissingDataException",
                "com.elverel.api.webclient.viewmodels.SessionViewModel"), 883);
        ajc$tjp_90 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCommonUserOAuthCredential",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:ids", "",
                "com.elverel.api.webclient.viewmodels.CommonUserOAuthCredentialViewModel"), 5511);
        ajc$tjp_91 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateConnectionsOAuth",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String",
                "user:ids:keychainEntryIdString", "", "com.elverel.api.webclient.viewmodels.ActionIdViewModel"),
                5529);
        ajc$tjp_92 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateConnections",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:java.lang.String",
                "user:ids:server:port:username:embedPassword:encryptedPassword:encryptedPasswordKeyId", "",
                "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 5595);
        ajc$tjp_93 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "checkConnection",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:java.lang.String",
                "user:id:server:port:username:embedPassword:encryptedPassword:encryptedPasswordKeyId", "",
                "com.elverel.api.webclient.viewmodels.CheckConnectionViewModel"), 5690);
        ajc$tjp_94 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearSavedPasswords",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "", "void"), 5731);
        ajc$tjp_95 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getActionInfo",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String",
                "user:actionId:actionType", "", "com.elverel.api.webclient.viewmodels.ActionInfoListViewModel"),
                5751);
        ajc$tjp_96 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "rebuildSearchIndex",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser", "user", "",
                "com.elverel.api.webclient.viewmodels.ActionIdViewModel"), 5814);
        // getFieldValues has seven parameters. The order is requestContext, user, three strings
        // (field, resourceType, labelMatchText), then paging and filter params. Reordering the
        // method's parameters requires reordering both lists here.
        ajc$tjp_97 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFieldValues",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.api.webclient.remoting.IRequestContext:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:com.elverel.api.webclient.PagingParams:com.elverel.api.webclient.FilterParams",
                "requestContext:user:field:resourceType:labelMatchText:pagingParams:filterParams", "",
                "com.elverel.api.webclient.viewmodels.FieldValueListViewModel"), 5872);
        ajc$tjp_98 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "moveDatasourcesToProject",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.util.List",
                "user:projectId:ids", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 5940);
        ajc$tjp_99 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeTagsFromViews",
                "com.elverel.api.webclient.impl.WebClientAppService",
                "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.List", "user:ids:tags", "",
                "com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel"), 5964);
    }
}
