// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.store;

import de.zalrono.authentication.jwt.api.key.JWTKey;

/**
 * Loads, saves and deletes signing keys by id.
 */
public interface IJWTKeyService {

    JWTKey load(long keyId);

    void save(JWTKey jwtKey, long keyId);

    void delete(long keyId);
}
