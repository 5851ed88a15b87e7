package com.elverel.domain.user;

import com.elverel.domain.content.IResource;

/**
 * A workbook or view a user marked as a favorite, with the name it had then.
 */
public interface IFavorite
{
    /**
     * The favorite's own id, not the id of the workbook or view it points to.
     */
    int getId();

    IResource.Type getType();

    int getTargetId();

    String getTargetName();
}
