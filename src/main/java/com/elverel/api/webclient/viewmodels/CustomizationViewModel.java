/*
 * Carries a fixed set of custom logo settings and the server name. All of them are given to the
 * constructor and returned unchanged by the getters.
 */
package com.elverel.api.webclient.viewmodels;

public class CustomizationViewModel {
  
  private final boolean m_useCustomLogo;
  private final String m_customLogoPath;
  /**
   * Boxed so that a missing width or height can be passed as null and returned as such.
   */
  private final Integer m_customLogoWidth;
  private final Integer m_customLogoHeight;
  private final String m_customLogoLink;
  private final String m_serverName;
  
  public CustomizationViewModel(
      boolean useCustomLogo, 
      String customLogoPath,
      Integer customLogoWidth,
      Integer customLogoHeight,
      String customLogoLink,
      String serverName) {
    super();

    m_useCustomLogo = useCustomLogo;
    m_customLogoPath = customLogoPath;
    m_customLogoWidth = customLogoWidth;
    m_customLogoHeight = customLogoHeight;
    m_customLogoLink = customLogoLink;
    m_serverName = serverName;
  }
  
  /**
   * Whether the custom logo applies; the other getters report their values regardless of this
   * flag.
   */
  public boolean isUseCustomLogo() {
    return m_useCustomLogo;
  }

  public String getCustomLogoPath() {
    return m_customLogoPath;
  }

  public Integer getCustomLogoWidth() {
    return m_customLogoWidth;
  }

  public Integer getCustomLogoHeight() {
    return m_customLogoHeight;
  }

  public String getCustomLogoLink() {
    return m_customLogoLink;
  }

  public String getServerName() {
    return m_serverName;
  }
}
