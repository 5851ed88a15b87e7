/*
 * Applies a string-keyed action to each name in order, logging and recording every failure in the
 * given recorder and carrying on.
 */
package com.elverel.api.webclient.util;

import java.util.List;

public class ForEachUserByName
{
  public static void execute(IWebClientExceptionRecorder<String> exceptionRecorder,
                             IWebClientActionDelegate<String> action,
                             List<String> callTargets)
  {
    BatchedActionExecutor<String> executor = new BatchedActionExecutor<String>(exceptionRecorder);
    executor.apply(action, callTargets);
  }
}
