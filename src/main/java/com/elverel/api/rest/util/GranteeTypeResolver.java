/*
 * Turns the "granteeType" path variable into a permission grantee type for controller parameters
 * marked with GranteeTypeParam. Spring asks supportsParameter first and then calls resolveArgument
 * for each matching parameter. Only the exact lowercase strings "groups" and "users" are accepted.
 */
package com.elverel.api.rest.util;

import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.util.ClientAppUtils;
import com.elverel.domain.authorization.IPermission;

import java.util.Map;

import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

@Component
public class GranteeTypeResolver implements HandlerMethodArgumentResolver
{
  private static final String GRANTEE_TYPE_PARAM_NAME = "granteeType";
  private static final String GRANTEE_TYPE_GROUP = "groups";
  private static final String GRANTEE_TYPE_USER = "users";

  @Override
  public boolean supportsParameter(MethodParameter parameter)
  {
    return parameter.hasParameterAnnotation(GranteeTypeParam.class);
  }

  @Override
  public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception
  {
    // Reads the path variable rather than a query parameter, so the route template must declare
    // {granteeType}.
    Map<String, String> pathVariables = ClientAppUtils.getPathVariables(webRequest);

    String granteeTypeParam = pathVariables.get(GRANTEE_TYPE_PARAM_NAME);

    // The match is case-sensitive: "Groups" or "user" ends in a bad-request error with a general
    // detail message.
    if (granteeTypeParam.equals(GRANTEE_TYPE_GROUP)) {
      return IPermission.GranteeType.Group;
    } else if (granteeTypeParam.equals(GRANTEE_TYPE_USER)) {
      return IPermission.GranteeType.User;
    } else {
      throw new BadRequestRestException("The grantee type must be a group or user.", RestApiErrorResponseCode.BAD_REQUEST, "errors.bad_request.detail.general");
    }
  }
}
