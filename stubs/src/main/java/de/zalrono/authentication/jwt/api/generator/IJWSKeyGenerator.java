// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.generator;

/**
 * The type of the key generator bean; nothing in the callers uses a member of it.
 */
public interface IJWSKeyGenerator {
}
