package com.elverel.api.webclient.util;

/**
 *
 * Interface to "operate" on a keyed instance. The type of the key can be specified in the types passed to a class - for example
 * <XYZ implements IWebClientActionDelegate<String>
 * - would indicate the key that is passed into applyTo is a String.
 *
 *
 */
public interface IWebClientActionDelegate<T>
{
  /**
   * A thrown exception is expected to be caught per key by the batch executor, not to abort the
   * batch.
   */
  public void applyTo(T keyedInstance) throws Exception;
}
