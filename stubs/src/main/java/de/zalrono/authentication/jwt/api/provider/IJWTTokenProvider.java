// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.provider;

import com.nimbusds.jose.jwk.RSAKey;

/**
 * Signs tokens that carry claims of type T.
 */
public interface IJWTTokenProvider<T> {

    boolean isJWTProcessingInitialized();

    void initializeJWTProcessor(RSAKey key);

    String createToken(T claims);
}
