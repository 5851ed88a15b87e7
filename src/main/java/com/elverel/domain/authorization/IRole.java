package com.elverel.domain.authorization;

import java.util.List;

/**
 * A named set of capabilities offered together (e.g. Viewer, Editor).
 */
public interface IRole
{
    int getId();

    String getName();

    /**
     * A role's capabilities are granted one by one when a role seeds a new default project's
     * defaults.
     */
    List<ICapability> getCapabilities();
}
