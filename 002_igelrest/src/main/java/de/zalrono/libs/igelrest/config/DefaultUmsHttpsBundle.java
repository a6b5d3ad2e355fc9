/*
 * Gives the SSL bundle name "ums-https-bundle" to the request factories in RestClientConfig and
 * ProxySupportConfig, unless the application defines its own IUmsHttpsBundleNameProvider.
 */
package de.zalrono.libs.igelrest.config;

import de.zalrono.libs.igelrest.http.IUmsHttpsBundleNameProvider;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DefaultUmsHttpsBundle {
    @Bean
    @ConditionalOnMissingBean
    public IUmsHttpsBundleNameProvider umsHttpsBundleNameProvider() {
        return () -> "ums-https-bundle";
    }
}
