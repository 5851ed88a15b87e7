/*
 * Supplies the PagingParams argument for handler parameters annotated with RestApiPagingParams. It
 * reads the pageSize and pageNumber request parameters and lets PaginationUtils parse them against
 * its defaults. It then caps the result at 1000 items and turns parse failures into bad request
 * errors that quote the offending raw value.
 */
package com.elverel.api.rest.util;

import com.elverel.api.rest.exceptions.BadRequestRestException;
import com.elverel.api.rest.exceptions.ForbiddenRestException;
import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.InvalidParameterException;

import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * This performs resolution of params marked with {@link RestApiPagingParams}
 */
@Component
public class RestApiPagingParamsResolver implements HandlerMethodArgumentResolver {
	private static final String PAGE_SIZE_NAME = "pageSize";
	private static final String PAGE_NUMBER_NAME = "pageNumber";
	private static final int MAX_PAGE_SIZE = 1000;

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.hasParameterAnnotation(RestApiPagingParams.class);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
								  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		// Either value is null when that parameter is absent from the request.
		String pageSizeParam = webRequest.getParameter(PAGE_SIZE_NAME);
		String pageNumberParam = webRequest.getParameter(PAGE_NUMBER_NAME);

		try {
			PagingParams pagingParams = PaginationUtils.parsePaginationParams(pageNumberParam, pageSizeParam,
					PaginationUtils.getDefaultPageNumber(), PaginationUtils.getDefaultPageSize());

			// The cap is inclusive: a maxItems of 1000 passes, while 1001 is refused with a
			// forbidden error carrying both numbers.
			if (pagingParams.maxItems > MAX_PAGE_SIZE) {
				throw new ForbiddenRestException(RestApiErrorResponseCode.PAGE_SIZE_LIMIT_EXCEEDED,
						"errors.forbidden.detail.page_size_limit_exceeded", pagingParams.maxItems.toString(),
						String.valueOf(MAX_PAGE_SIZE));
			}

			return pagingParams;
		} catch (InvalidParameterException e) {
			// Only the page number error code selects the page number message; any other code from
			// the parser is reported as a bad page size.
			if (e.getErrorCode().getErrorCode() == RestApiErrorCode.INVALID_PAGE_NUMBER.getErrorCode()) {
				throw new BadRequestRestException(RestApiErrorResponseCode.INVALID_PAGE_NUMBER,
						"errors.bad_request.detail.pagination.bad_page_number", e, pageNumberParam);
			} else {
				throw new BadRequestRestException(RestApiErrorResponseCode.INVALID_PAGE_SIZE,
						"errors.bad_request.detail.pagination.bad_page_size", e, pageSizeParam);
			}
		}
	}
}
