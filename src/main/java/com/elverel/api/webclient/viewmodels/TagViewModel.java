/*
 * Carries a single tag name in a public final field.
 */
package com.elverel.api.webclient.viewmodels;

public class TagViewModel {

    public final String name;

    public TagViewModel(String name){
        this.name = name;
    }
}
