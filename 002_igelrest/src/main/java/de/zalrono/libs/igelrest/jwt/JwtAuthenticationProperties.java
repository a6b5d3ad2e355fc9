package de.zalrono.libs.igelrest.jwt;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The keystore that holds the RSA key for service tokens, bound from igel.jwt.services.*.
 * keyStore is a Spring resource location, e.g. file:/etc/keys/service.p12 or classpath:service.p12.
 */
@ConfigurationProperties(prefix = "igel.jwt.services")
public class JwtAuthenticationProperties {

    private String keyStore;
    private String keyStoreType;
    private String keyStorePassword;
    private String keyStoreAlias;
    private String keyPassword;

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(final String keyStore) {
        this.keyStore = keyStore;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(final String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(final String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public String getKeyStoreAlias() {
        return keyStoreAlias;
    }

    public void setKeyStoreAlias(final String keyStoreAlias) {
        this.keyStoreAlias = keyStoreAlias;
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public void setKeyPassword(final String keyPassword) {
        this.keyPassword = keyPassword;
    }
}
