// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.generator;

import de.zalrono.authentication.jwt.api.generator.IJWSKeyGenerator;

/**
 * Exists as the key generator bean; nothing in the callers uses a member of it.
 */
public class JWSKeyGenerator implements IJWSKeyGenerator {
}
