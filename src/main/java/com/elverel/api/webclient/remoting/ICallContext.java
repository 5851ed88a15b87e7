/*
 * Joins the request-reading and user-setting sides into the one context a remote call receives.
 */
package com.elverel.api.webclient.remoting;

interface ICallContext extends IRequestContext, IResponseContext
{
}
