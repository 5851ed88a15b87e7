package com.elverel.domain.user.auth;

/** The sessions of signed-in users, kept in the store. */
public interface ISessionService
{
    /** Ends the session; an unknown id is ignored. */
    void deleteSession(String sessionId);
}
