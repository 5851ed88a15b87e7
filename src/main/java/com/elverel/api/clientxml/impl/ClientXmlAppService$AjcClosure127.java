/*
 * Lets AspectJ around advice resume a getDatasourceOAuthPageUrl call on ClientXmlAppService.
 */
package com.elverel.api.clientxml.impl;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientXmlAppService$AjcClosure127 extends AroundClosure{
	public ClientXmlAppService$AjcClosure127 (Object[] args){
		super(args);
	}
	
	public Object run(Object[] args){
		Object state[] = (Object[])this.state;
		// Index 2 is passed as a raw List, so its element type is not checked here.
		return ClientXmlAppService.getDatasourceOAuthPageUrl_aroundBody126(
			(ClientXmlAppService)state[0], (IAuthenticatedUser)state[1],
			(List)state[2], (String)state[3], (JoinPoint)state[4]);
	}
}
