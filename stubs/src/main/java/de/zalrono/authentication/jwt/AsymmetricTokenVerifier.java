// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.SignedJWT;

import de.zalrono.authentication.jwt.api.claims.ServiceJWTClaims;
import de.zalrono.authentication.jwt.api.exception.InvalidJWTTokenException;
import de.zalrono.authentication.jwt.api.processor.IAsymmetricKeyProcessor;
import de.zalrono.authentication.jwt.api.verifier.ITokenVerifier;
import de.zalrono.authentication.jwt.claims.ServiceJWTClaimsMapper;

import java.text.ParseException;

/**
 * Checks a token's signature with the public half of the processor's key and gives its claims
 * back; the timeouts are left to the caller.
 */
public class AsymmetricTokenVerifier implements ITokenVerifier<ServiceJWTClaims> {

    private final IAsymmetricKeyProcessor keyProcessor;
    private final ServiceJWTClaimsMapper claimsMapper;

    public AsymmetricTokenVerifier(IAsymmetricKeyProcessor keyProcessor, ServiceJWTClaimsMapper claimsMapper) {
        this.keyProcessor = keyProcessor;
        this.claimsMapper = claimsMapper;
    }

    @Override
    public ServiceJWTClaims validateToken(String token) {
        RSAKey key = keyProcessor.getKey();
        if (key == null) {
            throw new InvalidJWTTokenException("No key to verify the token with");
        }
        try {
            SignedJWT jwt = SignedJWT.parse(token);
            if (!jwt.verify(new RSASSAVerifier(key.toRSAPublicKey()))) {
                throw new InvalidJWTTokenException("Token signature does not match");
            }
            return claimsMapper.fromClaimsSet(jwt.getJWTClaimsSet());
        } catch (ParseException | JOSEException e) {
            throw new InvalidJWTTokenException("Token could not be verified", e);
        }
    }
}
