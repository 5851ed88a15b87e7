package com.elverel.api.webclient.util;

/**
 *
 * Interface to peform an action on a keyed instance, where the key is to be specified by a dbassigned id
 *
 *
 */
public interface IWebClientOnIdActionDelegate extends IWebClientActionDelegate<Integer>
{
  /**
   * Receives the id already converted from its string key when run through ForEachTargetById.
   */
  @Override
  public void applyTo(Integer dbidTarget) throws Exception;
}
