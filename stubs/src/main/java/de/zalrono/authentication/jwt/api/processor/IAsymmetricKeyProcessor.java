// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.processor;

import com.nimbusds.jose.jwk.RSAKey;

/**
 * Holds the key that the token provider signs with and the token verifier checks with.
 */
public interface IAsymmetricKeyProcessor {

    void setKey(RSAKey key);

    /**
     * Null until a key is set.
     */
    RSAKey getKey();
}
