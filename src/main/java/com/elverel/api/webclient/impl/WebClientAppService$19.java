/*
 * Orders locale view models by display name with String.compareTo, which is case-sensitive and
 * compares code units rather than using locale-aware collation.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.LocaleViewModel;

import java.util.Comparator;

class WebClientAppService$19 implements Comparator<LocaleViewModel> {
	final WebClientAppService service;

	WebClientAppService$19(WebClientAppService service) {
		this.service = service;
	}

	@Override
	public int compare(LocaleViewModel l1, LocaleViewModel l2) {
		return l1.getDisplayName().compareTo(l2.getDisplayName());
	}
}
