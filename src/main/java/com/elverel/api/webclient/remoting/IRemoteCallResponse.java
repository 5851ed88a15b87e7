/*
 * Result of a remote call that reports whether it carries an error.
 */
package com.elverel.api.webclient.remoting;

public interface IRemoteCallResponse
{
    boolean hasError();
}
