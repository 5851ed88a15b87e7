/*
 * Captures the generic type Map<String, Object> so Jackson can deserialize JSON into a
 * string-keyed map.
 */
package com.elverel.api.webclient.impl;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

class WebClientAppService$1 extends TypeReference<Map<String, Object>> {
	final WebClientAppService service;

	WebClientAppService$1(WebClientAppService service) {
		this.service = service;
	}
}
