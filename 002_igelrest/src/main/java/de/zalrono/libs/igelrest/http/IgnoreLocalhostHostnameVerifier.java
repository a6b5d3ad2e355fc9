/*
 * Accepts the host name localhost in any letter case without checking the certificate, and hands
 * every other name to Apache HttpClient's DefaultHostnameVerifier. That verifier is built with
 * either the given public suffix matcher or the library's default one.
 */
package de.zalrono.libs.igelrest.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.hc.client5.http.psl.PublicSuffixMatcher;
import org.apache.hc.client5.http.psl.PublicSuffixMatcherLoader;
import org.apache.hc.client5.http.ssl.DefaultHostnameVerifier;

public class IgnoreLocalhostHostnameVerifier implements HostnameVerifier {

    DefaultHostnameVerifier defaultHostnameVerifier;

    public IgnoreLocalhostHostnameVerifier(PublicSuffixMatcher publicSuffixMatcher) {
        this.defaultHostnameVerifier = new DefaultHostnameVerifier(publicSuffixMatcher);
    }

    public IgnoreLocalhostHostnameVerifier() {
        this.defaultHostnameVerifier = new DefaultHostnameVerifier(PublicSuffixMatcherLoader.getDefault());
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if ("localhost".equalsIgnoreCase(hostname)) {
            return true;
        }

        return this.defaultHostnameVerifier.verify(hostname, session);
    }

}
