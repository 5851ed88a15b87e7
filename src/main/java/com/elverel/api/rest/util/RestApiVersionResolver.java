package com.elverel.api.rest.util;

import com.elverel.api.rest.exceptions.ResourceNotFoundRestException;
import com.elverel.api.util.ClientAppUtils;

import java.util.Map;

import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

@Component
public class RestApiVersionResolver implements HandlerMethodArgumentResolver {
    public static final String API_VERSION_PARAM_NAME = "apiVersion";

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(RestApiVersionParam.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter,
            ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
            WebDataBinderFactory binderFactory) throws Exception {

        // parse the versions of the request and annotation
        Map<String, String> pathVariables = ClientAppUtils
                .getPathVariables(webRequest);
        RestApiMethod apiMethodAnnotation = parameter
                .getMethodAnnotation(RestApiMethod.class);
        // A missing path variable gives null here, which fromString treats as unknown.
        String apiVersionParam = pathVariables.get(API_VERSION_PARAM_NAME);
        RestApiVersion apiVersion = RestApiVersion.fromString(apiVersionParam);

        // Without a RestApiMethod annotation, any version, including an unknown one, is accepted.
        if (apiMethodAnnotation == null) { // the API is not versioned
            if (apiVersion == null || apiVersion == RestApiVersion.undefined) {
                // if the request does not contain a known API version in the
                // path, use the default.
                apiVersion = RestApiVersion.getDefault();
            }
            // if the request contains a version specified, use it.
            return apiVersion;
        } else if (apiVersion == null || apiVersion == RestApiVersion.undefined) {
            // throw a 404 if the version in the URL is unknown and the API is
            // version-specific
            throw new ResourceNotFoundRestException(
                    RestApiErrorResponseCode.VERSION_NOT_FOUND,
                    "errors.resource_not_found.detail.version", apiVersionParam);
        } else {
            // An addedIn of undefined admits every real version, since all sequences exceed 0.
            RestApiVersion addedIn = apiMethodAnnotation.addedIn();
            RestApiVersion droppedIn = apiMethodAnnotation.droppedIn();
            validateSupportedApiVersion(apiVersion, addedIn, droppedIn);
            // return the version that the request came in as the value for
            // this parameter
            return apiVersion;
        }
    }

    /**
     * Throw ResourceNotFoundRestException if the requested api version is not
     * implemented(before addedIn) or deprecated(after or equal to droppedIn).
     * 
     * @param requestedVersion
     * @param addedIn
     * @param droppedIn
     */
    void validateSupportedApiVersion(RestApiVersion requestedVersion,
            RestApiVersion addedIn, RestApiVersion droppedIn) {
        boolean notImplementedInCurrentVersion = requestedVersion
                .isBefore(addedIn);
        // undefined as droppedIn means never dropped; without this guard every version would be
        // treated as dropped.
        boolean alreadyDropped = requestedVersion
                .isEqualToOrAfter(droppedIn)
                && droppedIn != RestApiVersion.undefined;
        if (notImplementedInCurrentVersion || alreadyDropped) {
            throw new ResourceNotFoundRestException(
                    RestApiErrorResponseCode.OPERATION_NOT_SUPPORTED,
                    "errors.resource_not_found.detail.unsupported_operation",
                    requestedVersion.getName());
        }
    }
}
