package com.elverel.api.webclient.util;

import com.elverel.api.webclient.impl.WebClientAppUtils;
import com.elverel.api.webclient.viewmodels.BatchedVoidActionResultViewModel;

import java.util.List;

public class ForEachTargetById
{
  /**
   * Lets an id-keyed delegate run over string keys. Each string is converted to an Integer before
   * the wrapped delegate is called.
   */
  private static class DelegateAdaptor implements IWebClientActionDelegate<String>
  {
    private final IWebClientActionDelegate<Integer> m_arg;

    public DelegateAdaptor(IWebClientActionDelegate<Integer> arg)
    {
      m_arg = arg;
    }

    @Override
    public void applyTo(String target) throws Exception
    {
      // If the conversion throws, the exception reaches the executor and is recorded against that
      // string key.
      Integer id = WebClientAppUtils.fromString(target);
      m_arg.applyTo(id);
    }
  }

  /**
   * The result view model is also the exception recorder, so failures end up in the returned
   * object.
   */
  public static BatchedVoidActionResultViewModel execute(IWebClientOnIdActionDelegate action,
                                                         List<String> callTargets)
  {
    BatchedVoidActionResultViewModel result = new BatchedVoidActionResultViewModel();
    DelegateAdaptor adaptor = new DelegateAdaptor(action);
    BatchedActionExecutor<String> apply = new BatchedActionExecutor<String>(result);
    apply.apply(adaptor, callTargets);
    return result;
  }

  public static BatchedVoidActionResultViewModel execute(IWebClientActionDelegate<String> action,
                                                         List<String> callTargets)
  {
    BatchedVoidActionResultViewModel result = new BatchedVoidActionResultViewModel();
    BatchedActionExecutor<String> apply = new BatchedActionExecutor<String>(result);
    apply.apply(action, callTargets);
    return result;
  }

  /**
   * Failures go to the caller's recorder, and nothing is returned.
   */
  public static void execute(IWebClientExceptionRecorder<String> exceptionRecorder,
                             IWebClientOnIdActionDelegate action,
                             List<String> callTargets)
  {
    DelegateAdaptor adaptor = new DelegateAdaptor(action);
    BatchedActionExecutor<String> apply = new BatchedActionExecutor<String>(exceptionRecorder);
    apply.apply(adaptor, callTargets);
  }
}
