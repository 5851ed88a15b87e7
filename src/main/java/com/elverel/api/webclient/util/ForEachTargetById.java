/*
 * Runs one action over a list of string targets and collects each target's failure instead of
 * stopping at the first. Id-based actions are wrapped in an adaptor that turns each string into an
 * Integer before calling them. Each overload builds a BatchedActionExecutor around a recorder,
 * which is either a new BatchedVoidActionResultViewModel that it returns or one the caller
 * supplies.
 */
package com.elverel.api.webclient.util;

import com.elverel.api.webclient.impl.WebClientAppUtils;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;

import java.util.List;

public class ForEachTargetById
{
  /**
   * Bridges string targets to an Integer-keyed delegate so the executor can stay typed on String.
   */
  private static class DelegateAdaptor implements IWebClientActionDelegate<String>
  {
    private final IWebClientActionDelegate<Integer> m_idDelegate;

    public DelegateAdaptor(IWebClientActionDelegate<Integer> idDelegate)
    {
      m_idDelegate = idDelegate;
    }

    @Override
    public void applyTo(String target) throws Exception
    {
      // The conversion runs inside applyTo, so anything it throws is caught by the executor and
      // recorded against the original string target.
      Integer id = WebClientAppUtils.fromString(target);
      m_idDelegate.applyTo(id);
    }
  }

  /**
   * Returns the result model that also served as the exception recorder, so it holds whatever
   * failures the loop recorded.
   */
  public static BatchedVoidActionResultViewModel execute(IWebClientOnIdActionDelegate action,
                                                         List<String> callTargets)
  {
    BatchedVoidActionResultViewModel result = new BatchedVoidActionResultViewModel();
    DelegateAdaptor adaptor = new DelegateAdaptor(action);
    BatchedActionExecutor<String> executor = new BatchedActionExecutor<String>(result);
    executor.apply(adaptor, callTargets);
    return result;
  }

  public static BatchedVoidActionResultViewModel execute(IWebClientActionDelegate<String> action,
                                                         List<String> callTargets)
  {
    BatchedVoidActionResultViewModel result = new BatchedVoidActionResultViewModel();
    BatchedActionExecutor<String> executor = new BatchedActionExecutor<String>(result);
    executor.apply(action, callTargets);
    return result;
  }

  /**
   * Records into the caller's recorder and returns nothing, so the caller reads failures from its
   * own recorder.
   */
  public static void execute(IWebClientExceptionRecorder<String> exceptionRecorder,
                             IWebClientOnIdActionDelegate action,
                             List<String> callTargets)
  {
    DelegateAdaptor adaptor = new DelegateAdaptor(action);
    BatchedActionExecutor<String> executor = new BatchedActionExecutor<String>(exceptionRecorder);
    executor.apply(adaptor, callTargets);
  }
}
