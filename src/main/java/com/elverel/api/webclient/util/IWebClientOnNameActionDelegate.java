package com.elverel.api.webclient.util;

/**
 *
 * Interface to peform an action on a keyed instance, where the key is to be specified by a string name
 */
public interface IWebClientOnNameActionDelegate extends IWebClientActionDelegate<String>
{
  /**
   * The string key is passed through unchanged, with no conversion.
   */
  @Override
  public void applyTo(String keyTarget) throws Exception;
}
