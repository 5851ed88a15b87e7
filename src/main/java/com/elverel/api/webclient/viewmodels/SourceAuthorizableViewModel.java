package com.elverel.api.webclient.viewmodels;

/**
 * The object whose permissions an authorizable follows (e.g. the project of a locked workbook): its
 * id sent as a string, its type name and its name.
 */
public class SourceAuthorizableViewModel
{
    /**
     * The fields are final and set only by the constructor. Unlike TypedIdViewModel, this class
     * has no no-argument constructor.
     */
    public final String id;
    public final String type;
    public final String name;

    public SourceAuthorizableViewModel(final String id, final String type, final String name)
    {
        this.id = id;
        this.type = type;
        this.name = name;
    }
}
