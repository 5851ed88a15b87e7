/*
 * Parses a JSON reply into an exit code and a data string: fromJson hands the text to a new
 * Jackson ObjectMapper, which throws IOException on unreadable input.
 */
package com.elverel.api.webclient.viewmodels;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

public class TabadminResponseViewModel {
    private String m_exitCode;
    private String m_data;

    public static TabadminResponseViewModel fromJson(String json) throws IOException {
        return new ObjectMapper().readValue(json, TabadminResponseViewModel.class);
    }

    /**
     * The JSON key is exit_code, so getter and setter name it explicitly.
     */
    @JsonProperty("exit_code")
    public String getExitCode() {
        return m_exitCode;
    }

    @JsonProperty("exit_code")
    public void setExitCode(String exitCode) {
        m_exitCode = exitCode;
    }

    /**
     * An empty JsonProperty keeps the method-derived name, data.
     */
    @JsonProperty()
    public String getData() {
        return m_data;
    }

    @JsonProperty()
    public void setData(String data) {
        m_data = data;
    }
}
