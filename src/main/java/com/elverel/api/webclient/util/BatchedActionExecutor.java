package com.elverel.api.webclient.util;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * A class for executing batched actions, recording any exception that may occur.
 * After all the actions have been applied, it is up to the caller to determine how to handle these exceptions.
 *
 */
public class BatchedActionExecutor<T>
{
  private static final Log LOGGER = LogFactory.getLog(BatchedActionExecutor.class);

  private IWebClientExceptionRecorder<T> m_exceptionRecorder;

  public BatchedActionExecutor(IWebClientExceptionRecorder<T> excepionRecorder)
  {
    m_exceptionRecorder = excepionRecorder;
  }

  /**
   * Targets run in list order, and a failure on one never stops the rest. Each exception is logged
   * and then passed to the recorder given at construction.
   */
  public void apply(IWebClientActionDelegate<T> action, List<T> callTargets)
  {
    apply(m_exceptionRecorder, action, callTargets);
  }

  private void apply(IWebClientExceptionRecorder<T> exceptionRecorder, IWebClientActionDelegate<T> action, List<T> callTargets)
  {
    // An empty list does nothing and records nothing. A null list throws here, before any target
    // runs.
    for (T target : callTargets)
    {
      try
      {
        action.applyTo(target);
      }
      catch (Exception ex)
      {
        // A null target is logged as "(null)" and is still passed to the recorder.
        LOGGER.error("Exception raised by call target for key [" + (target == null ? "(null)" : target.toString()) + "]: " + ex.getMessage(), ex);
        exceptionRecorder.recordException(target, ex);
      }
    }
  }
}
