/*
 * Exposes a public key as a key id plus a nested Key whose n and e take the key's modulus and
 * exponent values from the given PublicKey.
 */
package com.elverel.api.webclient.viewmodels;

import com.elverel.domain.user.auth.PublicKey;

public class PublicKeyViewModel {

    public String keyId;
    public Key key;

    public class Key {
        public String n;
        public String e;
        
        public Key(String modHex, String pubExpHex)
        {
          n = modHex;
          e = pubExpHex;
        }
    }

    public PublicKeyViewModel(PublicKey publicKey)
    {
        key = new Key(publicKey.getPublicKeyMod(), publicKey.getPublicKeyExp());
        // The key id is the session token, not a value taken from the key itself.
        keyId = publicKey.getSessionToken();
    }
}
