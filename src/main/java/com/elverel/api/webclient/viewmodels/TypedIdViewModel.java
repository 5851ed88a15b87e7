package com.elverel.api.webclient.viewmodels;

/**
 * A reference to one object by its type name (e.g. "workbook", "user") and its id sent as a string;
 * used for both the authorizable and the grantee of a permission rule, in replies and in requests.
 */
public class TypedIdViewModel
{
    /**
     * These fields are public and non-final so that a deserializer can fill them after the
     * no-argument constructor.
     */
    public String type;
    public String id;

    /**
     * Kept for JSON deserialisation.
     */
    public TypedIdViewModel()
    {
    }

    public TypedIdViewModel(final String type, final String id)
    {
        this.type = type;
        this.id = id;
    }
}
