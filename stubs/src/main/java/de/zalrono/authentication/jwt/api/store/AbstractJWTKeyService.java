// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.store;

/**
 * Base class of key services.
 */
public abstract class AbstractJWTKeyService implements IJWTKeyService {
}
