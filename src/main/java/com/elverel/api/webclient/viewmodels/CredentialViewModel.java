/*
 * Exposes a keychain entry's id, type and username for output, reading each from the wrapped entry
 * on every call; the id is returned as a string.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.content.IKeychainEntry;

public class CredentialViewModel
{
    final IKeychainEntry m_keychainEntry;
    
    public CredentialViewModel(IKeychainEntry keychainEntry) {
        m_keychainEntry = keychainEntry;
    }
    
    public String getId() {
        return Integer.toString( m_keychainEntry.getId() );
    }
    
    public String getType() {
        return m_keychainEntry.getDbClass();
    }
    
    public String getUsername() {
        return m_keychainEntry.getUsername();
    }
}
