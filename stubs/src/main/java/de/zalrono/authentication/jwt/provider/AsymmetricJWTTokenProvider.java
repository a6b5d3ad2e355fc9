// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.provider;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.SignedJWT;

import de.zalrono.authentication.jwt.api.claims.ServiceJWTClaims;
import de.zalrono.authentication.jwt.api.exception.InvalidJWTTokenException;
import de.zalrono.authentication.jwt.api.processor.IAsymmetricKeyProcessor;
import de.zalrono.authentication.jwt.api.provider.IJWTTokenProvider;
import de.zalrono.authentication.jwt.claims.ServiceJWTClaimsMapper;

/**
 * Signs service claims as an RS256 JWT with the private half of the processor's key.
 */
public class AsymmetricJWTTokenProvider implements IJWTTokenProvider<ServiceJWTClaims> {

    private final IAsymmetricKeyProcessor keyProcessor;
    private final ServiceJWTClaimsMapper claimsMapper;

    public AsymmetricJWTTokenProvider(IAsymmetricKeyProcessor keyProcessor, ServiceJWTClaimsMapper claimsMapper) {
        this.keyProcessor = keyProcessor;
        this.claimsMapper = claimsMapper;
    }

    @Override
    public boolean isJWTProcessingInitialized() {
        return keyProcessor.getKey() != null;
    }

    @Override
    public void initializeJWTProcessor(RSAKey key) {
        keyProcessor.setKey(key);
    }

    @Override
    public String createToken(ServiceJWTClaims claims) {
        RSAKey key = keyProcessor.getKey();
        if (key == null) {
            throw new InvalidJWTTokenException("No key to sign the token with");
        }
        try {
            SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(key.getKeyID()).build(),
                    claimsMapper.toClaimsSet(claims));
            jwt.sign(new RSASSASigner(key));
            return jwt.serialize();
        } catch (JOSEException e) {
            throw new InvalidJWTTokenException("Token could not be signed", e);
        }
    }
}
