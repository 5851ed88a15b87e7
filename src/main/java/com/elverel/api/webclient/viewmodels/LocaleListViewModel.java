/*
 * Holds a list of locale entries in a public final field, stored as passed.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class LocaleListViewModel
{
    public final List<LocaleViewModel> locales;

    public LocaleListViewModel(List<LocaleViewModel> localeViewModel) {
        locales = localeViewModel;
    }
}
