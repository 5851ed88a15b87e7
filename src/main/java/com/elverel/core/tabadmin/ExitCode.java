package com.elverel.core.tabadmin;

/**
 * How an administration command ended, as the admin service reports it.
 */
public enum ExitCode
{
    /**
     * Only these two outcomes are named; anything that switches on ExitCode handles both.
     */
    SUCCESS,
    OPERATION_IN_PROGRESS
}
