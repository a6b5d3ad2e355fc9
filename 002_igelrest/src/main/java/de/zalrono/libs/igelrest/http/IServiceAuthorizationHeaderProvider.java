/*
 * Builds an Authorization header value as prefix, one space, then token; implementations supply
 * the token and may override the Bearer prefix.
 */
package de.zalrono.libs.igelrest.http;

public interface IServiceAuthorizationHeaderProvider {

    default String getTokenTypePrefix() {
        return "Bearer";
    }

    String getTokenValue();

    default String getHeaderValue() {
        return String.format("%s %s", this.getTokenTypePrefix(), this.getTokenValue());
    }

}
