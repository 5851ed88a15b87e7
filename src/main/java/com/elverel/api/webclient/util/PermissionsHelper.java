/*
 * Translates between the web client's permission vocabulary and the domain's permission, grantee
 * and resource types. The web client uses lower-case strings and its own resource-type enum.
 * String parsers upper-case or capitalise their input before an enum lookup, and most turn a
 * failed lookup into an InvalidParameterException with a specific error code. Grantee and
 * Authorizable are value keys with field-based equality. The two generate methods use Grantee keys
 * to group permission rows per grantee into capability view models. The only shared state is the
 * static reason map filled at class load.
 */
package com.elverel.api.webclient.util;

import com.google.common.collect.Maps;
import com.elverel.api.webclient.viewmodels.CapabilityViewModel;
import com.elverel.app.vizportal.exceptions.errorcodes.VizportalErrorCode;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermission.AuthorizableType;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.authorization.IPermission.ExplicitPermissionMode;
import com.elverel.domain.authorization.IPermission.GranteeType;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.authorization.IPermissionTemplate.TemplateType;
import com.elverel.domain.content.IResource.Type;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This is a helper class that provides Mappings between webclient inputs (like workbook) and API inputs (like workbooks).
 */
public class PermissionsHelper {

  /*
   * Anything beyond these resource types will result in an exception thrown.
   */
  public static enum WebClientResourceType {
    /**
     * The flag is true for the four types that also exist as IResource types and false for the two
     * project template types.
     */
    WORKBOOK(true), VIEW(true), DATASOURCE(true), PROJECT(true), PROJECTWORKBOOKTEMPLATE(false), PROJECTDATASOURCETEMPLATE(false);

    /*
     * Whether this type also exists as an IResource type.
     */
    private final boolean m_isIResourceType;

    WebClientResourceType(boolean isIResourceType) {
      m_isIResourceType = isIResourceType;
    }

    public boolean isIResourceType() {
      return m_isIResourceType;
    }
  }

  /**
   * Maps IPermission.EffectivePermissionReason to a displayString.
   */
  public static final Map<EffectivePermissionReason, String> PERMISSION_REASON_MAPPING = Maps.newHashMap();

  static {
    // Each reason maps to its own toString text, so the map holds every value of the enum once the
    // class has loaded.
    for (EffectivePermissionReason reason : EffectivePermissionReason.values()) {
      PERMISSION_REASON_MAPPING.put(reason, reason.toString());
    }
  }

  /**
   * Defining constants used for permission values
   */
  public enum CapabilityValues {
    /**
     * The constant names are lower case so that toString yields the exact strings compared against
     * dialog input, such as "allowed".
     */
    allowed, denied, unspecified;
  }

  /**
   * Maps IPermission.EffectivePermissionReason to allowed or denied.
   *
   * @param permission The permission reason to get whether it's allowed or not
   */
  public static CapabilityValues getPermissionValue(EffectivePermissionReason permission) {
    // Only allowed or denied come back; unspecified is never produced from a reason.
    return permission.isAllowed() ? CapabilityValues.allowed : CapabilityValues.denied;
  }

  /**
   * Maps IPermission.ExplicitPermissionMode to allowed or denied.
   *
   * @param permission The permission reason to get whether it's allowed or not
   */
  public static CapabilityValues getPermissionValue(ExplicitPermissionMode permission) {
    return permission.isAllowed() ? CapabilityValues.allowed : CapabilityValues.denied;
  }

  /**
   * Checks whether a capability is unspecified
   *
   * @param capabilityValue the permission to check if it's unspecified
   */
  public static boolean isUnspecified(String capabilityValue) {
    // Exact, case-sensitive match: "unspecified" gives true, "Unspecified" gives false.
    return (capabilityValue.equals(CapabilityValues.unspecified.toString())) ? true : false;
  }

  /**
   * Checks if the resource type is either project, project workbook template or project datasource template
   *
   * @param webClientType The resource type to check
   */
  public static boolean isProjectOrTemplateType(WebClientResourceType webClientType) {
    // True for the three project-level types; WORKBOOK, VIEW and DATASOURCE give false.
    if (webClientType == WebClientResourceType.PROJECT || webClientType == WebClientResourceType.PROJECTWORKBOOKTEMPLATE
            || webClientType == WebClientResourceType.PROJECTDATASOURCETEMPLATE) {
      return true;
    }
    return false;
  }

  /**
   * Converts parameter from dialog (allowed/denied) to an ExplicitPermissionMode object.
   *
   * @param granteeType The grantee type
   * @param capabilityValue the permission to be set for this grantee
   */
  public static ExplicitPermissionMode getPerm(GranteeType granteeType, String capabilityValue) {
    // The grantee type picks the User or Group mode family and the capability string picks allow
    // or disallow. For example, Group with "denied" gives GROUP_DISALLOW.
    if (granteeType == GranteeType.User) {
      if (capabilityValue.equals(CapabilityValues.allowed.toString())) {
        return ExplicitPermissionMode.USER_ALLOW;
      } else if (capabilityValue.equals(CapabilityValues.denied.toString())) {
        return ExplicitPermissionMode.USER_DISALLOW;
      }
    } else if (granteeType == GranteeType.Group) {
      if (capabilityValue.equals(CapabilityValues.allowed.toString())) {
        return ExplicitPermissionMode.GROUP_ALLOW;
      } else if (capabilityValue.equals(CapabilityValues.denied.toString())) {
        return ExplicitPermissionMode.GROUP_DISALLOW;
      }
    }
    // Reached for any other string, such as "unspecified" or a mixed-case "Allowed", and for a
    // grantee type other than User or Group.
    throw new InvalidParameterException(VizportalErrorCode.INVALID_GRANTEE_PERMISSION_PAIR, "Invalid grantee permission pair: " + granteeType.toString()
            + " " + capabilityValue);
  }

  /**
   * Translates GranteeType object type to an FE type.
   *
   * @param granteeType The GranteeType object
   */
  public static String getGranteeTypeString(GranteeType granteeType) {
    // Gives the lower-case form the front end uses. Any other grantee type falls to the default
    // branch and raises an internal server error.
    switch (granteeType) {
      case User:
        return "user";
      case Group:
        return "group";
      default:
        throw new InternalServerErrorException("Unknown granteeType: " + granteeType.toString());
    }
  }

  /**
   * Translates authorizableType object type to a webclient type
   *
   * @param authorizableType the authorizable object type
   */
  public static String getAuthorizableTypeString(String authorizableType) {
    // Checks ignore case and run in order; the first match wins.
    if (authorizableType.equalsIgnoreCase(AuthorizableType.Datasource.toString())) {
      return "datasource";
    }
    if (authorizableType.equalsIgnoreCase(AuthorizableType.Workbook.toString())) {
      return "workbook";
    }
    if (authorizableType.equalsIgnoreCase(AuthorizableType.View.toString())) {
      return "view";
    }
    if (authorizableType.equalsIgnoreCase(AuthorizableType.Project.toString())) {
      return "project";
    }
    // Template types are compared with WebClientResourceType names, so both
    // "projectworkbooktemplate" and "PROJECTWORKBOOKTEMPLATE" give "projectWorkbookTemplate".
    if (authorizableType.equalsIgnoreCase(PermissionsHelper.WebClientResourceType.PROJECTWORKBOOKTEMPLATE.toString())) {
      return "projectWorkbookTemplate";
    }
    if (authorizableType.equalsIgnoreCase(PermissionsHelper.WebClientResourceType.PROJECTDATASOURCETEMPLATE.toString())) {
      return "projectDatasourceTemplate";
    }
    throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "Unknown authorizableType: " + authorizableType);
  }

  /**
   * Upper-cases the input and looks up the enum by name, so "projectWorkbookTemplate" becomes
   * PROJECTWORKBOOKTEMPLATE. An unknown name becomes an InvalidParameterException that keeps the
   * lookup failure as its cause.
   */
  public static WebClientResourceType getWebClientResourceType(String webclientType) {
    WebClientResourceType toReturn = null;
    try {
      toReturn = WebClientResourceType.valueOf(webclientType.toUpperCase());
    } catch (IllegalArgumentException ex) {
      throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "\"" + webclientType + "\" is not a valid resource type", ex);
    }
    return toReturn;
  }

  public static GranteeType toGranteeType(String granteeTypeString) {
    GranteeType toReturn = null;
    try {
      // Lower-cases the input and then capitalises its first letter before the lookup, so "GROUP"
      // becomes "group", then "Group", and resolves to GranteeType.Group.
      toReturn = GranteeType.valueOf(StringUtils.capitalize(granteeTypeString.toLowerCase()));
    } catch (IllegalArgumentException ex) {
      throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_GRANTEE_TYPE, "\"" + granteeTypeString + "\" is not a valid grantee type", ex);
    }
    return toReturn;
  }

  /**
   * Upper-cases the input and looks up IResource.Type by name. An unknown name is rethrown as
   * InvalidParameterException with the resource-type error code.
   */
  public static Type getIResourceType(String webclientType) {
    Type toReturn = null;
    try {
      toReturn = Type.valueOf(webclientType.toUpperCase());
    } catch (IllegalArgumentException ex) {
      throw new InvalidParameterException(VizportalErrorCode.NOT_A_SUPPORTED_RESOURCE_TYPE, "\"" + webclientType + "\" is not a valid authorizable type");
    }
    return toReturn;
  }

  /**
   * Matches the input, ignoring case, against the two template enum names. Anything else throws a
   * plain IllegalArgumentException rather than InvalidParameterException.
   */
  public static TemplateType getTemplateType(String projectTemplateType) {
    TemplateType toReturn = null;
    if (WebClientResourceType.PROJECTWORKBOOKTEMPLATE.toString().equals(projectTemplateType.toUpperCase())) {
      toReturn = TemplateType.Workbook;
    } else if (WebClientResourceType.PROJECTDATASOURCETEMPLATE.toString().equals(projectTemplateType.toUpperCase())) {
      toReturn = TemplateType.Datasource;
    } else {
      throw new IllegalArgumentException("\"" + projectTemplateType + "\" is not a valid template type");
    }

    return toReturn;
  }

  /**
   * Value key for grouping permissions per grantee. Both equals and hashCode use the id and the
   * type, so two instances with the same pair share one map entry.
   */
  public static class Grantee {
    public Integer granteeId;
    public GranteeType granteeType;

    public Grantee(Integer granteeId, GranteeType granteeType) {
      this.granteeId = granteeId;
      this.granteeType = granteeType;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Combines the fields on a base of 31. For id 5 and a null type: 31*1+5 = 36, then 31*36+0 =
      // 1116.
      result = prime * result + ((granteeId == null) ? 0 : granteeId.hashCode());
      result = prime * result + ((granteeType == null) ? 0 : granteeType.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      // The instanceof check also accepts subclasses, and a null id is equal only to another null
      // id.
      if (!(obj instanceof Grantee))
        return false;
      Grantee other = (Grantee) obj;
      if (granteeId == null) {
        if (other.granteeId != null)
          return false;
      } else if (!granteeId.equals(other.granteeId))
        return false;
      // Enum constants are singletons, so comparing references is enough.
      if (granteeType != other.granteeType)
        return false;
      return true;
    }
  }

  /**
   * Value key that pairs a resource id with its web-client resource type.
   */
  public static class Authorizable {
    public int authorizableId;
    public PermissionsHelper.WebClientResourceType authorizableType;

    /**
     * Converts a domain resource type through getWebClientResourceType using its toString. A Type
     * whose text does not name a WebClientResourceType raises InvalidParameterException here.
     */
    public Authorizable(Integer authorizableId, Type authorizableType) {
      this.authorizableId = authorizableId;
      this.authorizableType = PermissionsHelper.getWebClientResourceType(authorizableType.toString());
    }

    public Authorizable(Integer authorizableId, PermissionsHelper.WebClientResourceType webclientType) {
      this.authorizableId = authorizableId;
      this.authorizableType = webclientType;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // The int id is added directly because it cannot be null.
      result = prime * result + authorizableId;
      result = prime * result + ((authorizableType == null) ? 0 : authorizableType.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (!(obj instanceof Authorizable))
        return false;
      Authorizable other = (Authorizable) obj;
      if (authorizableId != other.authorizableId)
        return false;
      if (authorizableType != other.authorizableType)
        return false;
      return true;
    }
  }

  /**
   * Groups template rows by grantee, creating each list the first time its grantee appears and
   * appending in iteration order; an empty input gives an empty map. Each capability value is the
   * lower-case "allowed" or "denied", and the last view-model argument is always an empty string.
   */
  public static Map<Grantee, List<CapabilityViewModel>> generateGranteeToCapabilityMapForIPermissionTemplate(List<IPermissionTemplate> permissionTemplates) {
    Map<Grantee, List<CapabilityViewModel>> granteeToCapabilitiesMap = Maps.newHashMap();
    for (IPermissionTemplate permissionTemplate : permissionTemplates) {
      PermissionsHelper.Grantee grantee = new PermissionsHelper.Grantee(permissionTemplate.getGranteeId(), permissionTemplate.getGranteeType());
      // Grantee's field-based equals lets a newly built key find the existing entry.
      if (!granteeToCapabilitiesMap.containsKey(grantee)) {
        granteeToCapabilitiesMap.put(grantee, new ArrayList<CapabilityViewModel>());
      }
      granteeToCapabilitiesMap.get(grantee).add(
              new CapabilityViewModel(permissionTemplate.getCapability().getCap(), getPermissionValue(permissionTemplate.getPermission()).toString(), ""));
    }
    return granteeToCapabilitiesMap;
  }

  /**
   * Does the same grouping as the template variant over IPermission rows. The getPermissionValue
   * overload used is the one matching the static type that getPermission returns.
   */
  public static Map<Grantee, List<CapabilityViewModel>> generateGranteeToCapabilityMapForIPermission(Collection<IPermission> permissions) {
    Map<Grantee, List<CapabilityViewModel>> granteeToCapabilitiesMap = Maps.newHashMap();
    for (IPermission permission : permissions) {
      PermissionsHelper.Grantee grantee = new PermissionsHelper.Grantee(permission.getGranteeId(), permission.getGranteeType());
      if (!granteeToCapabilitiesMap.containsKey(grantee)) {
        granteeToCapabilitiesMap.put(grantee, new ArrayList<CapabilityViewModel>());
      }
      granteeToCapabilitiesMap.get(grantee).add(
              new CapabilityViewModel(permission.getCapability().getCap(), getPermissionValue(permission.getPermission()).toString(), ""));
    }
    return granteeToCapabilitiesMap;
  }

}
