package com.elverel.domain.user;

/**
 * What a user administration action did to one user; the value is the number clients receive.
 */
public enum UserActionResultCode
{
    /** The change was made. */
    SUCCESS(0),
    /** The user already was as asked; nothing changed. */
    NO_CHANGE(1),
    /** A new user was created. */
    USER_CREATED(2),
    /** An existing user was added to the site. */
    USER_ADDED_TO_SITE(3),
    /** The user was already a member of the site. */
    USER_ALREADY_ON_SITE(4),
    /** The user's site role was changed. */
    SITE_ROLE_UPDATED(5),
    /** The user was deleted. */
    USER_DELETED(6),
    /** The user owns content, so instead of being deleted it was kept as unlicensed. */
    USER_UNLICENSED_OWNS_CONTENT(7),
    /** The user was removed from the site. */
    USER_REMOVED_FROM_SITE(8);

    /**
     * Clients receive this number and IUserOperationResult.getResultCodes holds it. Never renumber
     * or reuse a value; a new code takes a new number.
     */
    public final int value;

    UserActionResultCode(int value)
    {
        this.value = value;
    }
}
