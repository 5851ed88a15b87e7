package com.elverel.api.clientxml.impl;
import com.elverel.api.clientxml.IClientXmlAppService;
import com.elverel.domain.content.IWorkbook;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Component;

@Component
public class ClientXmlAppService implements IClientXmlAppService {

    /**
     * Each of these is null until ajc$preClinit runs. Every index from 0 to 64 must be assigned
     * there exactly once, or advice that reads it sees null.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_40;
    private static JoinPoint.StaticPart ajc$tjp_41;
    private static JoinPoint.StaticPart ajc$tjp_42;
    private static JoinPoint.StaticPart ajc$tjp_43;
    private static JoinPoint.StaticPart ajc$tjp_44;
    private static JoinPoint.StaticPart ajc$tjp_45;
    private static JoinPoint.StaticPart ajc$tjp_46;
    private static JoinPoint.StaticPart ajc$tjp_47;
    private static JoinPoint.StaticPart ajc$tjp_48;
    private static JoinPoint.StaticPart ajc$tjp_49;
    private static JoinPoint.StaticPart ajc$tjp_50;
    private static JoinPoint.StaticPart ajc$tjp_51;
    private static JoinPoint.StaticPart ajc$tjp_52;
    private static JoinPoint.StaticPart ajc$tjp_53;
    private static JoinPoint.StaticPart ajc$tjp_54;
    private static JoinPoint.StaticPart ajc$tjp_55;
    private static JoinPoint.StaticPart ajc$tjp_56;
    private static JoinPoint.StaticPart ajc$tjp_57;
    private static JoinPoint.StaticPart ajc$tjp_58;
    private static JoinPoint.StaticPart ajc$tjp_59;
    private static JoinPoint.StaticPart ajc$tjp_60;
    private static JoinPoint.StaticPart ajc$tjp_61;
    private static JoinPoint.StaticPart ajc$tjp_62;
    private static JoinPoint.StaticPart ajc$tjp_63;
    private static JoinPoint.StaticPart ajc$tjp_64;

    // Builds the static join point descriptors for the advised service methods.
    private static void ajc$preClinit() {
        // One Factory serves every descriptor below. The class literal ties each signature to this
        // class, so the declaring-type strings in the signatures must name this same class.
        Factory factory = new Factory("ClientXmlAppService.java", com.elverel.api.clientxml.impl.ClientXmlAppService.class);
        // Assignments run in string order of the suffix (0, 1, 10, 11, …, 19, 2, 20, …), not
        // numeric order. When adding a field, check that its index is assigned somewhere in this
        // list, not that the list reads in sequence.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initialUser", "com.elverel.api.clientxml.impl.ClientXmlAppService", "javax.servlet.http.HttpServletRequest:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "request:sessionId:username:displayName:encryptedPassword:languageCode", "", "void"), 341);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDefaultProject", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:boolean:com.elverel.core.localization.LanguageCode", "user:showContent:languageCode", "", "javax.xml.bind.JAXBElement"), 365);
        // A declared exception list such as "java.lang.Exception" must match the method's throws
        // clause. An empty string means the method declares no checked exceptions.
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:boolean:com.elverel.core.localization.LanguageCode", "user:workbookUrl:requestUrl:isMobile:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 558);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbooks", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.lang.String:java.lang.String:java.lang.String:int:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:requestUrl:idOnly:favorites:recents:projectId:pageNumber:sort1:order1:sort2:order2:sort3:order3:languageCode", "", "javax.xml.bind.JAXBElement"), 573);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViews", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:int:com.elverel.core.localization.LanguageCode", "user:requestUrl:favorites:recents:pageNumber:languageCode", "", "javax.xml.bind.JAXBElement"), 616);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOAuthCredentials", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:pageNumber", "", "javax.xml.bind.JAXBElement"), 644);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceFileDownload", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.lang.String", "user:datasourceUrl:withExtract:urlRequest", "java.lang.Exception", "java.io.File"), 711);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.core.localization.LanguageCode", "user:datasourceUrl:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 717);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceByProjectIdAndName", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:com.elverel.core.localization.LanguageCode", "user:projectId:datasourceName:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 725);
        // Several exceptions are joined with ':' in declaration order, the same way as parameter
        // types.
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDownloadableWorkbookByProjectIdAndName", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:java.lang.String:com.elverel.api.clientxml.WorkbookViewModelType:java.lang.String:com.elverel.core.localization.LanguageCode", "user:projectId:workbookName:wbViewModelType:requestUrl:languageCode", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "javax.xml.bind.JAXBElement"), 742);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPublishedDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.clientxml.util.ClientXmlPagingParams:java.util.List:com.elverel.core.localization.LanguageCode", "user:query:pagingParams:sortClauses:languageCode", "", "javax.xml.bind.JAXBElement"), 781);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateDSPublish", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:tdeUploadId:datasourceName:projectName:repositoryUrl:updateMode:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 926);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProjectWithIntent", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.clientxml.Intent:boolean:com.elverel.core.localization.LanguageCode", "user:localizedProjectName:intent:showContent:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 380);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "datasourcePrecheck", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.core.localization.LanguageCode", "user:tdsPath:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 971);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbookLexiconViewModel", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.Integer:java.lang.String:boolean:com.elverel.core.localization.LanguageCode", "user:workbookName:threshold:requestUrl:isMobile:languageCode", "com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exceptions.PermissionDeniedException", "javax.xml.bind.JAXBElement"), 991);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceLexiconViewModel", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.Integer:com.elverel.core.localization.LanguageCode", "user:datasourceName:threshold:languageCode", "com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exceptions.PermissionDeniedException", "javax.xml.bind.JAXBElement"), 1028);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkSiteQuota", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:int:java.lang.String:long:java.lang.String:com.elverel.core.localization.LanguageCode", "user:resourceType:projectId:resourceName:newSize:requestId:languageCode", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "javax.xml.bind.JAXBElement"), 1053);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllNonHiddenSchedules", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.core.localization.LanguageCode", "user:languageCode", "", "javax.xml.bind.JAXBElement"), 1122);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViewableWorkbookPublishers", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.clientxml.util.ClientXmlPagingParams:com.elverel.core.localization.LanguageCode", "user:pagingParams:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1135);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProjectLexiconViewModel", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.Integer:java.lang.String:com.elverel.core.localization.LanguageCode", "user:localizedProjectName:threshold:objectType:languageCode", "com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exceptions.PermissionDeniedException", "javax.xml.bind.JAXBElement"), 1305);
        // Generic parameters appear only as their erased raw type, such as java.util.Map. Type
        // arguments are never part of these strings.
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.util.Map:java.util.Map:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:opts:params:tdsUploadId:tdeUploadId:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1696);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecentTags", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.core.localization.LanguageCode", "user:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1877);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserDetails", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "authUser:username", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1909);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProject", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.core.localization.LanguageCode", "user:projectName:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 400);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserInfo", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:com.elverel.api.clientxml.util.ClientXmlPagingParams:com.elverel.core.localization.LanguageCode", "user:userName:requestUrl:pagingParams:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 1926);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.util.Map:java.util.Map:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:opts:params:twbUploadId:requestUrl:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 2330);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProjectList", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.api.clientxml.Intent:com.elverel.api.clientxml.util.ClientXmlPagingParams:com.elverel.core.localization.LanguageCode", "user:intent:pagingParams:languageCode", "", "javax.xml.bind.JAXBElement"), 2368);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "searchWorkbooks", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.api.clientxml.util.ClientXmlPagingParams:java.util.List:com.elverel.core.localization.LanguageCode", "user:criteria:pagingParams:sortClauses:languageCode", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "javax.xml.bind.JAXBElement"), 2632);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "searchIdentities", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:com.elverel.core.localization.LanguageCode", "user:query:showGuest:languageCode", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 2919);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "listSites", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.core.localization.LanguageCode", "user:languageCode", "", "javax.xml.bind.JAXBElement"), 3040);
        ajc$tjp_36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "listDomains", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser", "user", "", "javax.xml.bind.JAXBElement"), 3046);
        ajc$tjp_37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editDomain", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.String", "user:domainId:domainName:domainShortname", "", "javax.xml.bind.JAXBElement"), 3053);
        ajc$tjp_38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSite", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.site.SiteParams:com.elverel.domain.site.SiteAdminSiteParams:com.elverel.core.localization.LanguageCode", "user:siteParams:siteAdminParams:languageCode", "", "javax.xml.bind.JAXBElement"), 3084);
        // This is the widest signature: sixteen parameters. The boxed types (java.lang.Integer,
        // java.lang.Boolean, java.lang.Long) differ from the primitives used elsewhere, so a
        // mismatch between "int" and "java.lang.Integer" yields a different signature.
        ajc$tjp_39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSite", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.Integer:java.lang.Boolean:java.lang.Long:java.lang.Boolean:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.Boolean:java.lang.Boolean:java.lang.String:java.lang.Boolean:com.elverel.core.localization.LanguageCode", "user:existingSiteNamespace:siteName:urlNamespace:userQuota:siteAdminCanAddUsers:storageQuota:metricsEnabled:customSubscriptionEmail:customSubscriptionFooter:allowSubscriptions:enableWebAuthoring:sheetImageEnabled:statusName:versionHistoryEnabled:languageCode", "", "javax.xml.bind.JAXBElement"), 3094);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLexicon", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:com.elverel.core.localization.LanguageCode", "user:paramThreshold:languageCode", "", "javax.xml.bind.JAXBElement"), 445);
        // The return type "int" is a primitive name. Object returns use fully qualified class
        // names.
        ajc$tjp_40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSite", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:siteName", "java.lang.Exception", "int"), 3200);
        ajc$tjp_41 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createProject", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:com.elverel.core.localization.LanguageCode", "user:name:description:languageCode", "", "javax.xml.bind.JAXBElement"), 3251);
        ajc$tjp_42 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.core.localization.LanguageCode", "user:name:languageCode", "", "javax.xml.bind.JAXBElement"), 3262);
        ajc$tjp_43 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:name", "", "void"), 3271);
        ajc$tjp_44 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteProject", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:name", "", "void"), 3277);
        ajc$tjp_45 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:name:projectName", "", "void"), 3284);
        ajc$tjp_46 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:name:projectName", "", "void"), 3294);
        ajc$tjp_47 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateBooleanServerSetting", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean", "user:name:value", "java.lang.Exception", "void"), 3313);
        ajc$tjp_48 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addUsersToGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.io.File", "user:groupName:allUsersValid:users", "java.lang.Exception", "com.elverel.core.util.MessageWithDetails"), 3330);
        ajc$tjp_49 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeUsersFromGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.io.File", "user:groupName:allUsersValid:users", "java.lang.Exception", "com.elverel.core.util.MessageWithDetails"), 3336);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGroupMembers", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:java.lang.Integer:com.elverel.core.localization.LanguageCode", "user:groupId:page:languageCode", "com.elverel.domain.exceptions.PermissionDeniedException", "javax.xml.bind.JAXBElement"), 490);
        ajc$tjp_50 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUsers", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.io.File:com.elverel.core.localization.LanguageCode", "user:usersCSVFile:languageCode", "java.lang.Exception", "com.elverel.core.util.MessageWithDetails"), 3342);
        ajc$tjp_51 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSystemUsers", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.io.File:com.elverel.core.localization.LanguageCode", "user:usersCSVFile:languageCode", "java.lang.Exception", "com.elverel.core.util.MessageWithDetails"), 3350);
        ajc$tjp_52 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "runSchedule", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:scheduleName", "", "int"), 3459);
        ajc$tjp_53 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshDatasource", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:boolean", "user:datasourceName:projectName:incremental", "", "javax.xml.bind.JAXBElement"), 3464);
        ajc$tjp_54 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:boolean", "user:workbookName:workbookUrl:projectName:incremental", "", "javax.xml.bind.JAXBElement"), 3491);
        ajc$tjp_55 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "monitorJob", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "user:jobId:jobType", "", "javax.xml.bind.JAXBElement"), 3524);
        ajc$tjp_56 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "syncActiveDirectoryGroup", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:boolean:java.lang.Boolean", "user:groupName:licenseLevel:adminType:allPublishers:siteRoleString:overwriteSiteRole:systemAdmin", "", "int"), 3540);
        ajc$tjp_57 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFavorite", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:boolean", "user:id:value:isWorkbook", "", "void"), 3591);
        ajc$tjp_58 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importSystemUsersFromCsv", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.io.File:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:java.lang.Boolean", "user:usersTmpFile:licenseLevel:adminType:allPublishers:siteRoleString:systemAdmin", "", "int"), 3610);
        ajc$tjp_59 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importUsersFromCsv", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.io.File:java.lang.String:java.lang.String:java.lang.String:java.lang.Boolean:java.lang.String:java.lang.Boolean", "user:usersTmpFile:licenseLevel:authSetting:adminType:allPublishers:siteRoleString:systemAdmin", "", "int"), 3630);
        // A nested type is written with '$' (IResource$Type), as in its binary class name, not
        // with '.'.
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMetadata", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:java.lang.String", "user:resourceType:repositoryUrl", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "javax.xml.bind.JAXBElement"), 506);
        ajc$tjp_60 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateWorkbook", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String", "user:workbookRepoUrl:fullKeychainKey:datetime", "java.lang.Exception", "javax.xml.bind.JAXBElement"), 3646);
        ajc$tjp_61 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestDesktopTrial", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser", "user", "", "javax.xml.bind.JAXBElement"), 3675);
        ajc$tjp_62 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkGroupMembership", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:groupName:userName", "", "boolean"), 3686);
        ajc$tjp_63 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceOAuthPageUrl", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.lang.String", "user:locales:datasourceUrl", "java.io.IOException", "java.lang.String"), 3711);
        // This is the only descriptor here whose first parameter is not the authenticated user.
        ajc$tjp_64 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isRefreshTokenEnabled", "com.elverel.api.clientxml.impl.ClientXmlAppService", "java.lang.String", "siteUrlNamespace", "", "boolean"), 3741);
        // "[B" is the JVM descriptor for byte[]. Array return types use descriptor form, not
        // "byte[]".
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbookThumbnail", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:workbookName", "", "[B"), 538);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViewThumbnail", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String", "user:workbookRepositoryUrl:sheetId", "", "[B"), 544);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbookFileDownload", "com.elverel.api.clientxml.impl.ClientXmlAppService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.lang.String:boolean:com.elverel.core.localization.LanguageCode", "user:workbookUrl:withExtract:requestUrl:isMobile:languageCode", "java.lang.Exception", "java.io.File"), 550);
    }

    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        // The cast to T is unchecked and erased at run time, so it never fails. Checked exceptions
        // therefore pass through without a throws clause. Callers can write "throw rethrow$(t)" so
        // the compiler sees the path end, since this method never actually returns.
        throw (T) t;
    }

    /**
     * This is an inner (non-static) class, so each instance holds a reference to the enclosing
     * service. The offset value is passed unchanged to ResultAndOffset.
     */
    class WorkbookResult extends ResultAndOffset<IWorkbook> {
        WorkbookResult(IWorkbook result, int offset) {
            super(result, offset);
        }
    }

    /**
     * This class pairs a page of results with the count across all pages. The two values are
     * independent: the total may exceed getResults().size().
     */
    class ResultListWithTotalCount<T> {
        /**
         * The total count is stored as given. No check ties it to the size of m_results.
         */
        int m_totalCount;
        /**
         * The list is kept by reference, not copied, so later changes by the caller show through
         * getResults.
         */
        List<T> m_results;

        int getTotalCount()
        {
            return m_totalCount;
        }

        List<T> getResults()
        {
            return m_results;
        }

        /**
         * Neither argument is checked. A null list is stored and later returned as null.
         */
        ResultListWithTotalCount(int totalCount, List<T> results) {
            m_totalCount = totalCount;
            m_results = results;
        }
    }

}
