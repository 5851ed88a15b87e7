package com.elverel.api.clientxml;

/**
 * An enumeration indicating the user intent associated with the request.
 */
public enum Intent
{
    open,
    write,
    /**
     * Used when the request does not state whether it will open or write.
     */
    unknown;
}
