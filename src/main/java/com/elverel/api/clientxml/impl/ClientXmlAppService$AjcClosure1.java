/*
 * Lets AspectJ around advice resume an intercepted ClientXmlAppService call, replaying its
 * original arguments from the state array given at construction.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.core.localization.LanguageCode;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure1 extends AroundClosure
{

  public ClientXmlAppService$AjcClosure1(Object[] closureState) {
		super(closureState);
  }  
  
	public Object run(Object[] runArgs) {
		Object args[] = (Object[])this.state;
		ClientXmlAppService.initialUser_aroundBody0((ClientXmlAppService)args[0], (HttpServletRequest)args[1], (String)args[2], (String)args[3], (String)args[4], (String)args[5], (LanguageCode)args[6], (JoinPoint)args[7]);
    // The resumed body returns no value, so proceeding always yields null.
    return null;
	}

}
