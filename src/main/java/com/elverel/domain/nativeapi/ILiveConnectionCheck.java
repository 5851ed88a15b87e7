package com.elverel.domain.nativeapi;

import java.util.List;

/**
 * The native library's check that a connection to a database can be made.
 */
public interface ILiveConnectionCheck
{
    /**
     * @return what went wrong, one line each; empty when the connection can be made
     */
    List<String> check(String dbClass, String server, Integer port, String username, String password);
}
