/*
 * Response for a failed call: one Error wrapped in a single-element list under the result's
 * errors, with hasError fixed to true.
 */
package com.elverel.api.webclient.remoting;

import com.google.common.collect.Lists;

import java.util.List;

public class ErrorResponseTemplate implements IRemoteCallResponse
{
    Result m_result;

    Error m_error;

    public ErrorResponseTemplate(int code, String message)
    {
        this(new Error(code, message));
    }

    public ErrorResponseTemplate(Error error)
    {
        m_error = error;
        // The same Error instance sits in m_error and in the list, so both always refer to the
        // same code and message.
        m_result = new Result(Lists.newArrayList(m_error));
    }

    public Result getResult()
    {
        return m_result;
    }

    @Override
    public boolean hasError()
    {
        return true;
    }

    class Result
    {
        List<Error> m_errors;

        public Result(List<Error> errors)
        {
            m_errors = errors;
        }

        public List<Error> getErrors()
        {
            return m_errors;
        }
    }
}
