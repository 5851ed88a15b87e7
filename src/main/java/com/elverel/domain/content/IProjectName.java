package com.elverel.domain.content;

/**
 * The id and name of a project.
 */
public interface IProjectName
{
    /**
     * Carries no owner or permissions, so it says nothing of what the user may do with the
     * project.
     */
    int getId();

    String getName();
}
