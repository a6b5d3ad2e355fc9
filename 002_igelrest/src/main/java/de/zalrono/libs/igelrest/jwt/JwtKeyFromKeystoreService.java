/*
 * Supplies the signing key for service JWTs by reading an RSA key pair from the keystore described
 * by JwtAuthenticationProperties. Each load call reopens the keystore, takes the private key and
 * the certificate's public key under the configured alias, and wraps them in an RSA JWK carrying
 * the requested key ID. Any failure is logged and returned as null, which AuthenticationService
 * treats as no key available.
 */
package de.zalrono.libs.igelrest.jwt;

import com.nimbusds.jose.jwk.RSAKey;

import de.zalrono.authentication.jwt.api.key.JWTKey;
import de.zalrono.authentication.jwt.api.store.AbstractJWTKeyService;

import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ResourceUtils;

public class JwtKeyFromKeystoreService extends AbstractJWTKeyService {

    private static final Logger log = LoggerFactory.getLogger(JwtKeyFromKeystoreService.class);

    private JwtAuthenticationProperties properties;


    public JwtKeyFromKeystoreService(JwtAuthenticationProperties properties) {
        this.properties = properties;
    }


    @Override
    public JWTKey load(long keyId) {

        // ResourceUtils accepts classpath: locations as well as URLs and file paths, and the
        // stream is closed by try-with-resources.
        try (InputStream in = ResourceUtils.getURL(properties.getKeyStore()).openStream()) {
            KeyStore keyStoreInstance = KeyStore.getInstance(properties.getKeyStoreType());
            keyStoreInstance.load(in, properties.getKeyStorePassword().toCharArray());

            Key key = keyStoreInstance
                    .getKey(properties.getKeyStoreAlias(), properties.getKeyPassword().toCharArray());

            Certificate certificate = keyStoreInstance.getCertificate(properties.getKeyStoreAlias());
            // A missing alias yields a null key, which also fails this test and returns null.
            if (!(key instanceof PrivateKey)) {
                log.error("Service Auth Key is not a private key");
                return null;
            }
            // The casts require an RSA key pair. Any other key type throws ClassCastException,
            // which the catch below turns into null.
            RSAKey rsaKey = new RSAKey.Builder((RSAPublicKey) certificate.getPublicKey())
                    .privateKey((RSAPrivateKey) key).keyID(String.valueOf(keyId)).build();

            return new JWTKey(rsaKey);
        } catch (Exception e) {
            log.error("Could not load auth service certificate from keystore! error: {}", e.getMessage());
            log.trace("Exception loading service certificate from keystore", e);
            return null;
        }
    }

    @Override
    public void save(JWTKey jwtKey, long keyId) {
    }

    @Override
    public void delete(long keyId) {
    }
}
