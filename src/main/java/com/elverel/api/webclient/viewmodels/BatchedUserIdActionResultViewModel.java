/*
 * Accumulates per-id outcomes of a batch operation: results that carry non-empty code lists,
 * optionally tagged with a site id, and errors built from exceptions. The getters return null for
 * empty lists, so NON_NULL drops those properties, and a batch with nothing recorded serializes
 * with neither key.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Lists;
import com.elverel.api.webclient.util.IWebClientExceptionRecorder;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonFilter;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class BatchedUserIdActionResultViewModel implements IWebClientExceptionRecorder<String>
{
    private final List<ErrorInfo> m_errors;
    private final List<ResultInfo> m_results;

    public BatchedUserIdActionResultViewModel()
    {
        m_errors = Lists.newArrayList();
        m_results = Lists.newArrayList();
    }

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public List<ErrorInfo> getErrors()
    {
        if (m_errors.isEmpty())
        {
            return null;
        }
        return m_errors;
    }

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public List<ResultInfo> getResults()
    {
        if (m_results.isEmpty())
        {
            return null;
        }
        return m_results;
    }

    /**
     * Entries with an empty code list are skipped, so results lists only the ids that produced
     * codes.
     */
    public void addResult(Integer id, List<Integer> codes)
    {
        if (!codes.isEmpty())
        {
            m_results.add(new ResultInfo(id.toString(), codes));
        }
    }

    /**
     * Uses the same empty-list rule as addResult but also records the site id as a string; e.g.
     * siteId 7 is written as "7".
     */
    public void addResultWithSite(Integer id, List<Integer> codes, int siteId)
    {
        if (!codes.isEmpty())
        {
            m_results.add(new ResultInfo(id.toString(), codes, siteId));
        }
    }

    /**
     * A domain exception keeps its own code and message. Any other exception is mapped to the
     * common unexpected-error code, with a message of the form "SimpleClassName: message".
     */
    @Override
    public void recordException(String id, Exception ex)
    {
        if (DomainException.class.isInstance(ex))
        {
            m_errors.add(new ErrorInfo(id, ((DomainException) ex).getErrorCode().getErrorCode(), ex.getMessage()));
        }
        else
        {
            m_errors.add(new ErrorInfo(id, CommonErrorCode.UNEXPECTED_ERROR_OCCURRED.getErrorCode(), new StringBuilder(ex.getClass().getSimpleName()).append(": ").append(ex.getMessage()).toString()));
        }
    }

    /**
     * Serializing this type needs a filter registered under ErrorInfoFilter in the mapper's filter
     * provider.
     */
    @JsonFilter("ErrorInfoFilter")
    public static class ErrorInfo
    {
        public final String id;
        public final int code;
        public final String message;

        public ErrorInfo(final String id, final int code, final String message)
        {
            this.id = id;
            this.code = code;
            this.message = message;
        }
    }

    public static class ResultInfo
    {
        public final String id;
        public final List<Integer> codes;
        public final String siteId;

        public ResultInfo(final String id, final List<Integer> codes)
        {
            this.id = id;
            this.codes = codes;
            // siteId stays null here. This class sets no inclusion rule, so whether siteId is
            // written depends on the mapper's null handling.
            this.siteId = null;
        }

        public ResultInfo(final String id, final List<Integer> codes, final int siteId)
        {
            this.id = id;
            this.codes = codes;
            this.siteId = Integer.toString(siteId);
        }
    }
}
