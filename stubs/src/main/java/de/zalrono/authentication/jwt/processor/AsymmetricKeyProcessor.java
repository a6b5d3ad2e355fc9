// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.processor;

import com.nimbusds.jose.jwk.RSAKey;

import de.zalrono.authentication.jwt.api.processor.IAsymmetricKeyProcessor;

public class AsymmetricKeyProcessor implements IAsymmetricKeyProcessor {

    private volatile RSAKey key;

    @Override
    public void setKey(RSAKey key) {
        this.key = key;
    }

    @Override
    public RSAKey getKey() {
        return key;
    }
}
