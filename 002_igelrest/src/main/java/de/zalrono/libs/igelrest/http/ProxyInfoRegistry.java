/*
 * Thread-safe map from hostname to proxy settings. A host has at most one entry, and putting a
 * hostname again overwrites its entry. getProxy returns an empty Optional for unknown hosts.
 */
package de.zalrono.libs.igelrest.http;

import de.zalrono.libs.igelrest.http.data.ProxyInfo;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyInfoRegistry {

    private final Map<String, ProxyInfo> proxyMap = new ConcurrentHashMap<>();

    public void addOrUpdateProxy(String hostname, ProxyInfo proxyInfo) {
        proxyMap.put(hostname, proxyInfo);
    }

    public Optional<ProxyInfo> getProxy(String hostname) {
        return Optional.ofNullable(proxyMap.get(hostname));
    }

    public void deleteProxy(String hostname) {
        proxyMap.remove(hostname);
    }
}
