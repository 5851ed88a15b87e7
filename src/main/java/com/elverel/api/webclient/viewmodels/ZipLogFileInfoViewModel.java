/*
 * Reads log-archive status JSON into an object whose getters give the client a status word, an ISO
 * 8601 time and a size. The top-level JSON holds an exit_code and a data string that itself
 * contains JSON; setData parses that string into a second instance of this class and copies its
 * status, time and size. Unknown keys are ignored in both parses.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.api.webclient.util.TimeFormats;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ZipLogFileInfoViewModel
{
    private String m_exitCode;
    private String m_status;
    private Date m_lastModifiedTime;
    private long m_size;

    /**
     * Creates a new ObjectMapper on each call, and any parse failure reaches the caller as an
     * IOException.
     */
    public static ZipLogFileInfoViewModel fromJson(String jsonString) throws IOException
    {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(jsonString, ZipLogFileInfoViewModel.class);
    }

    @JsonProperty("exit_code")
    public String getExitCode()
    {
        return m_exitCode;
    }

    @JsonProperty("exit_code")
    public void setExitCode(String exitCode)
    {
        m_exitCode = exitCode;
    }

    @JsonProperty("data")
    public void setData(String data) throws IOException
    {
        ObjectMapper mapper = new ObjectMapper();
        // The nested parse runs these same setters, so the copied status has already been mapped
        // to a word.
        ZipLogFileInfoViewModel dataValue = mapper.readValue(data, ZipLogFileInfoViewModel.class);
        m_status = dataValue.getStatus();
        m_lastModifiedTime = dataValue.m_lastModifiedTime;
        // A nested document without a size gives 0 here, the default value of the long field.
        m_size = dataValue.getSize();
    }

    @JsonProperty
    public String getStatus()
    {
        return m_status;
    }

    @JsonProperty
    public void setStatus(String status)
    {
        // Maps progress codes to words: "50" gives "inprogress", "100" gives "complete" and "0"
        // gives "none"; any other value, including null, leaves the status as it was.
        if ("50".equalsIgnoreCase(status))
        {
            m_status = "inprogress";
        }
        else if ("100".equalsIgnoreCase(status))
        {
            m_status = "complete";
        }
        else if ("0".equalsIgnoreCase(status))
        {
            m_status = "none";
        }
    }

    /**
     * The getter and setter share the JSON name "date", but the getter returns formatted text
     * while the setter takes a Date.
     */
    @JsonProperty("date")
    public String getLastModifiedTime()
    {
        if (m_lastModifiedTime == null)
        {
            return null;
        }
        else
        {
            return TimeFormats.ISO8601.formatDate(m_lastModifiedTime);
        }
    }

    @JsonProperty("date")
    public void setLastModifiedTime(Date lastModifiedTime)
    {
        m_lastModifiedTime = lastModifiedTime;
    }

    @JsonProperty
    public long getSize()
    {
        return m_size;
    }

    @JsonProperty
    public void setSize(long size)
    {
        m_size = size;
    }
}
