package com.elverel.domain.authorization;

/**
 * The resources of one type on which a user holds the asked-for capabilities.
 */
public interface IAuthorizationFilter
{
    /**
     * The resource is looked up by its id; the resource type is fixed when the filter is made.
     */
    boolean isPermissible(int resourceId);

    /** Looks the resource up by its repository url. */
    boolean isPermissible(String repositoryUrl);

    /** @return how many resources pass the filter */
    int size();
}
