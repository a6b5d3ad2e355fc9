/*
 * Registers the proxy-aware request factory and its proxy registry, but only when
 * igel.http.client.proxySupport.enabled is set to true; without the property nothing is
 * registered.
 */
package de.zalrono.libs.igelrest.autoconfiguration;

import de.zalrono.libs.igelrest.config.ProxySupportConfig;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@AutoConfiguration
@Import(ProxySupportConfig.class)
@ConditionalOnProperty(prefix = "igel.http.client.proxySupport", value = "enabled", matchIfMissing = false)
public class IgelProxySupportAutoConfiguration {
}
