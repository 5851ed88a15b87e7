/*
 * Pairs a type with a list of ids; the empty constructor and public fields allow filling field by
 * field, the other builds it directly.
 */
package com.elverel.api.webclient.viewmodels;

import java.util.List;

public class TypedIdsViewModel {

    public String type;
    public List<String> ids;

    public TypedIdsViewModel() {}

    public TypedIdsViewModel(String type, List<String> ids) {
        this.type = type;
        this.ids = ids;
    }

    public List<String> getIds() {
        return ids;
    }

    public String getType() {
        return type;
    }
}
