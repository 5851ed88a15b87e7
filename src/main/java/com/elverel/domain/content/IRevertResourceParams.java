package com.elverel.domain.content;

import java.util.Locale;

/**
 * What a revert to an earlier version publishes with: the server's address and the caller's locale.
 */
public interface IRevertResourceParams
{
    String getXmlBase();

    String getHost();

    /**
     * The caller's locale, not the server's.
     */
    Locale getLocale();
}
