/*
 * Exposes a list of language entries through a public final field, and the list reference is
 * stored as passed.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class LanguageListViewModel
{
    public final List<LanguageViewModel> languages;
    public LanguageListViewModel(List<LanguageViewModel> languageViewModel) {
        languages = languageViewModel;
    }
}
