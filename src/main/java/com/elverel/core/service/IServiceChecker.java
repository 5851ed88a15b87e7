package com.elverel.core.service;

/**
 * Checks whether a service the server depends on answers.
 */
public interface IServiceChecker
{
    /**
     * The service's name, for the log.
     */
    String getServiceName();

    /**
     * A RuntimeException thrown here counts as not answering.
     */
    boolean isServiceAvailable();
}
