/*
 * Collects the outcome of a batch operation over users: view models of handled users, per-id
 * result codes, and per-entry errors recorded through IWebClientExceptionRecorder. Callers add to
 * the lists as items are processed. The getters return null for empty result and error lists so
 * the NON_NULL annotations drop those properties, while the user list is serialized even when
 * empty.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Lists;
import com.elverel.api.webclient.util.IWebClientExceptionRecorder;
import com.elverel.domain.exceptions.DomainException;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonFilter;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class BatchedUserActionResultViewModel<U> implements IWebClientExceptionRecorder<String>
{
    private final List<U> m_users;
    private final List<ResultInfo> m_results;
    private final List<ErrorInfo> m_errors;

    public BatchedUserActionResultViewModel()
    {
        m_users = Lists.newArrayList();
        m_results = Lists.newArrayList();
        m_errors = Lists.newArrayList();
    }

    public List<U> getUsers()
    {
        return m_users;
    }

    public void addUserViewModel(U user)
    {
        m_users.add(user);
    }

    /**
     * A result is stored only when its code list is non-empty, with the id turned into a string;
     * e.g. id 42 with codes [3] becomes id "42".
     */
    public void addResult(Integer id, List<Integer> codes)
    {
        if (!codes.isEmpty())
        {
            m_results.add(new ResultInfo(id.toString(), codes));
        }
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

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public List<ErrorInfo> getErrors()
    {
        if (m_errors.isEmpty())
        {
            return null;
        }
        return m_errors;
    }

    /**
     * A domain exception keeps its own numeric code and message. Any other exception gets code -1
     * and a message prefixed with its simple class name, e.g. "IllegalStateException: bad value".
     */
    public void recordException(final String context, final Exception ex)
    {
        if (DomainException.class.isInstance(ex))
        {
            m_errors.add(new ErrorInfo(context, ((DomainException)ex).getErrorCode().getErrorCode(), ex.getMessage()));
        }
        else
        {
            m_errors.add(new ErrorInfo(context, -1, new StringBuilder(ex.getClass().getSimpleName()).append(": ").append(ex.getMessage()).toString()));
        }
    }

    /**
     * Serializing this type needs a filter registered under ErrorInfoFilter in the mapper's filter
     * provider.
     */
    @JsonFilter("ErrorInfoFilter")
    public static class ErrorInfo
    {
        /**
         * Holds the context string that was passed to recordException.
         */
        public final String username;
        public final int code;
        public final String message;

        public ErrorInfo(final String username, final int code, final String message)
        {
            this.username = username;
            this.code = code;
            this.message = message;
        }
    }

    public static class ResultInfo
    {
        public final String id;
        public final List<Integer> codes;

        public ResultInfo(final String id, final List<Integer> codes)
        {
            this.id = id;
            this.codes = codes;
        }
    }
}
