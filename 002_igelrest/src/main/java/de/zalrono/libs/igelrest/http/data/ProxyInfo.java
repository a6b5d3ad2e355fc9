package de.zalrono.libs.igelrest.http.data;

import java.util.Objects;

/**
 * A proxy and its credentials. Equal values share one cached client in ProxyHttpRequestFactory.
 */
public class ProxyInfo {

    private final String proxyHost;
    private final int proxyPort;
    private final String proxyUser;
    private final String proxyPassword;

    public ProxyInfo(String proxyHost, int proxyPort, String proxyUser, String proxyPassword) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProxyInfo other)) {
            return false;
        }
        return proxyPort == other.proxyPort && Objects.equals(proxyHost, other.proxyHost)
                && Objects.equals(proxyUser, other.proxyUser) && Objects.equals(proxyPassword, other.proxyPassword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(proxyHost, proxyPort, proxyUser, proxyPassword);
    }
}
