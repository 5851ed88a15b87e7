package com.elverel.domain.admin;

/**
 * Whether the server has been initialized (its first administrator made), kept in the store.
 */
public interface IServerInitializationService
{
    /**
     * Also false when no state has ever been stored.
     */
    boolean isServerInitializated();

    /** @return true when the server was reset and is being initialized again */
    boolean isServerInResetMode();

    /**
     * Also ends reset mode.
     */
    void setServerAsInitialized();
}
