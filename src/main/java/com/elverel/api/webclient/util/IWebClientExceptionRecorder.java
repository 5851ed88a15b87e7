package com.elverel.api.webclient.util;

/**
 *
 * Interface to record exceptions, generally those that may occur in the case of a batched operation. In the case of such an operation
 * it is up to the implementer of recordException to determine if every result should be aggregated or rolled-up based on the type of the
 * actual exception. These results may then be consumed by whatever code creates the batched calls, so that reporting can be done.
 *
 *
 */
public interface IWebClientExceptionRecorder<T>
{
  /**
   * May be called with a null key when a batch target was null.
   */
  public void recordException(T key, Exception ex);
}
