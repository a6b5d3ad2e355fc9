/*
 * Wires the JWT pieces: a token provider, a token verifier, a key generator and a key service
 * backed by the configured keystore properties. The provider and the verifier receive the same key
 * processor bean, and each gets its own ServiceJWTClaimsMapper. Every bean yields to an
 * application-defined bean of the same type. The component scan also registers the annotated
 * classes of the igelrest.jwt package.
 */
package de.zalrono.libs.igelrest.config;

import de.zalrono.authentication.jwt.AsymmetricTokenVerifier;
import de.zalrono.authentication.jwt.api.claims.ServiceJWTClaims;
import de.zalrono.authentication.jwt.api.generator.IJWSKeyGenerator;
import de.zalrono.authentication.jwt.api.processor.IAsymmetricKeyProcessor;
import de.zalrono.authentication.jwt.api.provider.IJWTTokenProvider;
import de.zalrono.authentication.jwt.api.store.IJWTKeyService;
import de.zalrono.authentication.jwt.api.verifier.ITokenVerifier;
import de.zalrono.authentication.jwt.claims.ServiceJWTClaimsMapper;
import de.zalrono.authentication.jwt.generator.JWSKeyGenerator;
import de.zalrono.authentication.jwt.processor.AsymmetricKeyProcessor;
import de.zalrono.authentication.jwt.provider.AsymmetricJWTTokenProvider;
import de.zalrono.libs.igelrest.jwt.JwtAuthenticationProperties;
import de.zalrono.libs.igelrest.jwt.JwtKeyFromKeystoreService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@EnableConfigurationProperties(value = {JwtAuthenticationProperties.class})
@Configuration
@ComponentScan("de.zalrono.libs.igelrest.jwt")
public class AuthenticationConfig {

    // Signs tokens through the injected key processor, which is the same bean the verifier below
    // uses.
    @Bean
    @ConditionalOnMissingBean
    public IJWTTokenProvider<ServiceJWTClaims> jwtTokenProvider(final IAsymmetricKeyProcessor keyProcessor) {
        return new AsymmetricJWTTokenProvider(keyProcessor, new ServiceJWTClaimsMapper());
    }

    // Shared by jwtTokenProvider and tokenVerifier; overriding this bean changes the key handling
    // for both of them.
    @Bean
    @ConditionalOnMissingBean
    public IAsymmetricKeyProcessor keyProcessor() {
        return new AsymmetricKeyProcessor();
    }

    @Bean
    @ConditionalOnMissingBean
    public IJWSKeyGenerator jwsKeyGenerator() {
        return new JWSKeyGenerator();
    }

    // Uses the same claims mapper type as the provider, so claims written when signing are read
    // back the same way when verifying.
    @Bean
    @ConditionalOnMissingBean
    public ITokenVerifier<ServiceJWTClaims> tokenVerifier(final IAsymmetricKeyProcessor keyProcessor) {
        return new AsymmetricTokenVerifier(keyProcessor, new ServiceJWTClaimsMapper());
    }

    // Keys are resolved from the keystore settings bound into JwtAuthenticationProperties.
    @Bean
    @ConditionalOnMissingBean
    public IJWTKeyService jwtKeyService(JwtAuthenticationProperties properties) {
        return new JwtKeyFromKeystoreService(properties);
    }

}
