/*
 * Gathers errors from a batch operation that produces no per-item results. Each failure is
 * recorded with its context id, a numeric code and a message.
 */
package com.elverel.api.webclient.viewmodels;

import com.google.common.collect.Lists;
import com.elverel.api.webclient.util.IWebClientExceptionRecorder;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonFilter;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class BatchedVoidActionResultViewModel implements IWebClientExceptionRecorder<String>
{
   private List<ErrorInfo> m_errors;

   public BatchedVoidActionResultViewModel()
   {
      m_errors = Lists.newArrayList();
   }

   /**
    * NON_EMPTY drops the property when the list is empty, so this getter returns the list itself
    * instead of mapping empty to null as the other batch models do.
    */
   @JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
   public List<ErrorInfo> getErrors()
   {
      return m_errors;
   }

   /**
    * Domain exceptions supply their own code. Others get the common unexpected-error code and a
    * message prefixed with the exception's simple class name.
    */
   public void recordException(final String context, final Exception ex)
   {
      if (DomainException.class.isInstance(ex))
      {
         m_errors.add(new ErrorInfo(context, ((DomainException)ex).getErrorCode().getErrorCode(), ex.getMessage()));
      }
      else
      {
    	  m_errors.add(new ErrorInfo(context, CommonErrorCode.UNEXPECTED_ERROR_OCCURRED.getErrorCode(), new StringBuilder(ex.getClass().getSimpleName()).append(": ").append(ex.getMessage()).toString()));
      }
   }

   @JsonFilter("ErrorInfoFilter")
   public static class ErrorInfo
   {
      public String id;
      public int code;
      public String message;

      public ErrorInfo(final String id, final int code, final String message)
      {
         this.id = id;
         this.code = code;
         this.message = message;
      }
   }
}
