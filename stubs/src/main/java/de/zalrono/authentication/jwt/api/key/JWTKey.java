// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.key;

import com.nimbusds.jose.jwk.RSAKey;

/**
 * An RSA key pair that signs and verifies service tokens.
 */
public class JWTKey {

    private final RSAKey asymmetricKey;

    public JWTKey(RSAKey asymmetricKey) {
        this.asymmetricKey = asymmetricKey;
    }

    public RSAKey getAsymmetricKey() {
        return asymmetricKey;
    }
}
