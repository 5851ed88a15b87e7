/*
 * Builds a settings view model whose payload is one DOM element per setting, with the setting key
 * as the tag name and its string value as the text. collectSettings gathers every value into one
 * TreeMap: stored global settings first, then the app configuration flags from CONFIG_SETTINGS,
 * then the sorted custom OAuth data source types and the preview format URL. Because it is a
 * TreeMap, keys come out in alphabetical order, and a later put with the same key replaces an
 * earlier value. createViewModel then turns each map entry into an element.
 */
package com.elverel.api.clientxml.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.elverel.api.clientxml.viewmodels.ObjectFactory;
import com.elverel.api.clientxml.viewmodels.SettingsViewModel;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.GlobalSettingService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.content.IDataConnectionService;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads from GlobalSettingService and IApp for a list of settings.
 */
@Component
class SettingsViewModelFactory {

  /**
   * Each constant pairs the key reported to clients (name) with the app configuration key it reads
   * (value). A constant overrides getValue or mapValue where the raw config value must be
   * inverted, converted or relabelled.
   */
  enum CONFIG_SETTINGS {
    /*
     * Reported as "title" when view titles are shown instead of names, otherwise "name".
     */
    VIEW_DISPLAY("view_display_setting", "wgserver.show_view_titles_not_names") {
      @Override
      String mapValue(final boolean myValue) {
        return myValue ? "title" : "name";
      }
    },
    SSPI("sspi_setting", "wgserver.sspi.ntlm"),
    /**
     * The config key is a "disabled" flag, so it is negated: a true in config is reported as
     * "false".
     */
    ALLOW_SCRIPT("allow_script", "vizqlserver.script.disabled") {
      @Override
      boolean getValue(final IApp app) {
        return !app.getBool(value);
      }
    },
    /**
     * Reads a host string rather than a boolean, and reports true whenever that string is
     * non-empty.
     */
    RSERVE_ENABLED("rserve_enabled", "vizqlserver.rserve.host") {
      @Override
      boolean getValue(final IApp app) {
        return !app.getString(value).isEmpty();
      }
    },
    ALLOW_INSECURE_SCRIPTS("allow_insecure_scripts", "vizqlserver.allow_insecure_scripts"),
    PREVIEW_IN_STAND_ALONE_BROWSER_ENABLED(
      "preview_in_stand_alone_browser_enabled", "public.preview_in_stand_alone_browser_enabled");

    /**
     * Key under which the setting appears in the collected map and the XML output.
     */
    public String name;
    /**
     * Configuration key passed to IApp when reading the setting.
     */
    public String value;

    private CONFIG_SETTINGS(final String aName, final String aValue) {
      name = aName;
      value = aValue;
    }

    /**
     * Default mapping reports the boolean as the text "true" or "false".
     */
    String mapValue(boolean myValue) {
      return Boolean.toString(myValue);
    }

    /**
     * Default reading treats the config key as a plain boolean.
     */
    boolean getValue(final IApp app) {
      return app.getBool(value);
    }
  }

  private final ObjectFactory m_objectFactory = new ObjectFactory();

  private final IApp m_app;

  private final GlobalSettingService m_globalSettingService;

  private final IDataConnectionService m_dataConnectionService;

  /**
   * Stored settings fetched from GlobalSettingService; each one is reported under its Setting's
   * name.
   */
  static final List<GlobalSetting.Setting> STORED_SETTINGS = Lists.newArrayList(
    GlobalSetting.Setting.ALLOW_SCHEDULING,
    GlobalSetting.Setting.EMBEDDED_CREDENTIALS,
    GlobalSetting.Setting.MANAGED_KEYCHAINS);

  @Autowired
  SettingsViewModelFactory(IApp app,
                           GlobalSettingService globalSettingService,
                           IDataConnectionService dataConnectionService) throws Exception {
    m_app = app;
    m_globalSettingService = globalSettingService;
    m_dataConnectionService = dataConnectionService;
  }

  public SettingsViewModel createViewModel() throws Exception {

    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
    Document doc = documentBuilder.newDocument();

    SettingsViewModel settingsViewModel = m_objectFactory.createSettingsViewModel();

    Map<String, String> settingsMap = collectSettings();
    for (Map.Entry<String, String> entry : settingsMap.entrySet()) {
      // Map keys become XML tag names, so every setting key must be a valid XML element name, or
      // createElement fails.
      Element propertyElement = doc.createElement(entry.getKey());
      propertyElement.setTextContent(entry.getValue());
      settingsViewModel.getAny().add(propertyElement);
    }
    return settingsViewModel;
  }

  Map<String, String> collectSettings() throws Exception {
    // Sorted so the settings come out in alphabetical order.
    final SortedMap<String, String> settingsMap = Maps.newTreeMap();

    final Map<GlobalSetting.Setting, String> globalSettingMap = m_globalSettingService.getSettings(STORED_SETTINGS);
    for (final Map.Entry<GlobalSetting.Setting, String> entry : globalSettingMap.entrySet()) {
      settingsMap.put(entry.getKey().name, entry.getValue());
    }

    // Config settings are put after the stored ones, so a config name equal to a stored setting's
    // name would overwrite the stored value.
    for (final CONFIG_SETTINGS configSettings : CONFIG_SETTINGS.values()) {
      final boolean configSettingsValue = configSettings.getValue(m_app);
      settingsMap.put(configSettings.name, configSettings.mapValue(configSettingsValue));
    }

    settingsMap.put("allowed_custom_oauth_datasources", getCustomOAuthDatasources());

    settingsMap.put("preview_format_url",
      m_app.getString("public.preview_format_url"));

    return settingsMap;
  }

  String getCustomOAuthDatasources() {
    // The TreeSet drops duplicates and sorts the types, so {"b","a","b"} joins to "a,b", and an
    // empty set gives an empty string.
    final SortedSet<String> customOAuthDatasources = Sets.newTreeSet(Ordering.natural());
    customOAuthDatasources.addAll(m_dataConnectionService.getEnabledCustomOAuthTypes());
    return Joiner.on(",").join(customOAuthDatasources);
  }
}
