package de.zalrono.libs.igelrest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.zalrono.authentication.jwt.api.provider.IJWTTokenProvider;
import de.zalrono.libs.igelrest.app.TestApplication;
import de.zalrono.libs.igelrest.http.HttpBaseClient;
import de.zalrono.libs.igelrest.http.IServiceAuthorizationHeaderProvider;
import de.zalrono.libs.igelrest.jwt.AuthenticationService;
import de.zalrono.libs.igelrest.jwt.JwtConfigurer;
import de.zalrono.libs.igelrest.jwt.JwtFilter;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.web.client.HttpClientErrorException;

/**
 * The properties that switch JWT handling and the Authorization header off.
 */
@ExtendWith(OutputCaptureExtension.class)
class FeatureSwitchTest {

    /** Properties as command-line arguments, so they outrank the test's application.properties. */
    static ConfigurableApplicationContext start(String... properties) {
        return new SpringApplicationBuilder(TestApplication.class).run(Stream.of(properties).map(p -> "--" + p).toArray(String[]::new));
    }

    @Test
    void jwtDisabledGivesPlaceholders(CapturedOutput output) {
        try (ConfigurableApplicationContext context = start("igel.jwt.services.enabled=false")) {
            assertThat(context.getBeansOfType(AuthenticationService.class)).isEmpty();
            assertThat(context.getBeansOfType(IJWTTokenProvider.class)).isEmpty();
            assertThat(context.getBean(JwtConfigurer.class)).isNotNull();
            assertThat(context.getBean(SecurityFilterChain.class).getFilters()).noneMatch(JwtFilter.class::isInstance);
            assertThat(context.getBean(IServiceAuthorizationHeaderProvider.class).getTokenValue()).isEmpty();
            assertThat(output).contains("Service authorization header is enabled without a valid jwt configuration");
        }
    }

    @Test
    void authorizationHeaderDisabledGivesAClientWithoutIt() {
        try (ConfigurableApplicationContext context = start("igel.http.client.authorization-header.enabled=false")) {
            assertThat(context.getBeansOfType(IServiceAuthorizationHeaderProvider.class)).isEmpty();
            HttpHeaders headers = context.getBean(HttpBaseClient.class).createDefaultHttpHeadersWithServiceAuth();
            assertThat(headers).doesNotContainKey(HttpHeaders.AUTHORIZATION);
            assertThat(context.getBean(SecurityFilterChain.class).getFilters()).anyMatch(JwtFilter.class::isInstance);
        }
    }

    @Test
    void keystoreThatCannotBeLoadedIsLoggedAndTokensAreRefused(CapturedOutput output) {
        try (ConfigurableApplicationContext context = start("igel.jwt.services.key-store=classpath:missing.p12")) {
            HttpBaseClient client = context.getBean(HttpBaseClient.class);
            HttpHeaders headers = client.createDefaultHttpHeaders();
            headers.set(HttpHeaders.AUTHORIZATION, "Bearer eyJhbGciOiJSUzI1NiJ9.e30.c2ln");
            int port = ((WebServerApplicationContext) context).getWebServer().getPort();

            assertThatThrownBy(() -> client.getForEntity("http://localhost:" + port + "/icg/management/whoami", headers, String.class))
                    .isInstanceOf(HttpClientErrorException.Forbidden.class);
            assertThat(output).contains("Could not load auth service certificate from keystore");
        }
    }
}
