package com.elverel.domain.ldap;

/**
 * The groups a directory search found, read one at a time; close it when done.
 */
public interface ILdapGroupIterable extends Iterable<ILdapGroup>, AutoCloseable
{
    /**
     * Redeclared without "throws Exception", so try-with-resources on this type needs no catch for
     * a checked exception.
     */
    @Override
    void close();
}
