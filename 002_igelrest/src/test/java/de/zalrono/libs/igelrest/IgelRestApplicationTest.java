package de.zalrono.libs.igelrest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jose.util.Base64URL;

import de.zalrono.authentication.jwt.api.claims.ServiceJWTClaims;
import de.zalrono.authentication.jwt.api.provider.IJWTTokenProvider;
import de.zalrono.authentication.jwt.claims.ServiceJWTClaimsMapper;
import de.zalrono.authentication.jwt.processor.AsymmetricKeyProcessor;
import de.zalrono.authentication.jwt.provider.AsymmetricJWTTokenProvider;
import de.zalrono.libs.igelrest.app.TestApplication;
import de.zalrono.libs.igelrest.app.TestApplication.Echo;
import de.zalrono.libs.igelrest.exception.ParseObjectException;
import de.zalrono.libs.igelrest.http.HttpBaseClient;
import de.zalrono.libs.igelrest.http.IServiceAuthorizationHeaderProvider;
import de.zalrono.libs.igelrest.http.IUmsHttpsBundleNameProvider;
import de.zalrono.libs.igelrest.http.SslContextReloadingHttpRequestFactory;
import de.zalrono.libs.igelrest.jwt.AuthenticationService;
import de.zalrono.libs.igelrest.jwt.JwtConfigurer;

import java.time.LocalDateTime;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ssl.SslBundles;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Beans, outgoing and incoming service authentication and error responses in an application
 * that has the library on its classpath.
 */
@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IgelRestApplicationTest {

    @LocalServerPort
    private int port;
    @Autowired
    private HttpBaseClient client;
    @Autowired
    private AuthenticationService authenticationService;
    @Autowired
    private IJWTTokenProvider<ServiceJWTClaims> tokenProvider;

    private String url(String path) {
        return "http://localhost:" + port + path;
    }

    private int whoamiStatus(String authorization) {
        HttpHeaders headers = client.createDefaultHttpHeaders();
        headers.set("Authorization", authorization);
        try {
            return client.getForEntity(url("/icg/management/whoami"), headers, String.class).getStatusCode().value();
        } catch (HttpStatusCodeException e) {
            return e.getStatusCode().value();
        }
    }

    @Test
    void autoConfigurationGivesTheBeans(@Autowired RestTemplate restTemplate, @Autowired IUmsHttpsBundleNameProvider bundleName,
            @Autowired IServiceAuthorizationHeaderProvider headerProvider, @Autowired JwtConfigurer jwtConfigurer,
            @Autowired SslBundles sslBundles) {
        assertThat(restTemplate.getRequestFactory()).isInstanceOf(SslContextReloadingHttpRequestFactory.class);
        assertThat(bundleName.getUmsHttpsBundleName()).isEqualTo("ums-https-bundle");
        // Not configured here, so the empty bundle stands in.
        assertThat(sslBundles.getBundle("ums-https-bundle").getStores().getTrustStore()).isNotNull();
        assertThat(headerProvider.getHeaderValue()).isEqualTo("Bearer " + authenticationService.getValidToken());
        assertThat(jwtConfigurer).isNotNull();
    }

    @Test
    void serviceTokenLetsTheCallInAsServicePrincipal() {
        String body = client.getForEntity(url("/icg/management/whoami"), client.createDefaultHttpHeadersWithServiceAuth(), String.class)
                .getBody();

        assertThat(body).isEqualTo("ServicePrincipal [ROLE_UMS_SERVICE]");
        assertThat(authenticationService.getValidToken()).isEqualTo(authenticationService.getValidToken());
        assertThatThrownBy(() -> client.getForEntity(url("/icg/management/whoami"), client.createDefaultHttpHeaders(), String.class))
                .isInstanceOf(HttpClientErrorException.Forbidden.class);
    }

    @Test
    void tamperedForeignAndExpiredTokensAreRefused() throws Exception {
        String[] parts = authenticationService.getValidToken().split("\\.");
        String tampered = parts[0] + "." + Base64URL.encode("{\"sub\":\"intruder\",\"exp\":4102444800}") + "." + parts[2];

        AsymmetricJWTTokenProvider foreignProvider = new AsymmetricJWTTokenProvider(new AsymmetricKeyProcessor(), new ServiceJWTClaimsMapper());
        foreignProvider.initializeJWTProcessor(new RSAKeyGenerator(2048).keyID("1").generate());
        LocalDateTime now = LocalDateTime.now();
        String foreign = foreignProvider.createToken(new ServiceJWTClaims("connector", null, now.plusHours(1), now.plusMinutes(5)));
        String expired = tokenProvider.createToken(new ServiceJWTClaims("connector", null, now.minusMinutes(1), now.minusMinutes(10)));

        assertThat(whoamiStatus("Bearer " + tampered)).isEqualTo(403);
        assertThat(whoamiStatus("Bearer " + foreign)).isEqualTo(403);
        assertThat(whoamiStatus("Bearer " + expired)).isEqualTo(403);
        assertThat(whoamiStatus("Bearer not-a-token")).isEqualTo(403);
        assertThat(whoamiStatus(authenticationService.getValidToken())).isEqualTo(403);
    }

    @Test
    void bodiesAndUriVariablesReachTheServer() {
        HttpHeaders json = client.createDefaultHttpHeaders();
        Echo positional = client.postForEntity(url("/echo/{first}/{second}"), json, Map.of("at", LocalDateTime.of(2026, 1, 2, 3, 4, 5)),
                Echo.class, "a", "b").getBody();
        Echo named = client.putForEntity(url("/echo/{first}/{second}"), json, null,
                new ParameterizedTypeReference<Echo>() { }, Map.of("first", "x", "second", "y")).getBody();

        assertThat(positional).isEqualTo(new Echo("a", "b", "application/json", "{\"at\":\"2026-01-02T03:04:05\"}"));
        assertThat(named).isEqualTo(new Echo("x", "y", "application/json", null));

        HttpHeaders formHeaders = new HttpHeaders();
        formHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "a b&c");
        assertThat(client.postForEntity(url("/form"), formHeaders, form, String.class).getBody()).isEqualTo("{\"name\":\"a b&c\"}");

        assertThatThrownBy(() -> client.post(url("/echo/a/b"), json, new Object())).isInstanceOf(ParseObjectException.class);
    }

    @Test
    void mvcErrorsAreAnsweredByTheGlobalExceptionHandler() {
        assertThatThrownBy(() -> client.delete(url("/echo/a/b"), client.createDefaultHttpHeaders(), String.class))
                .isInstanceOfSatisfying(HttpClientErrorException.MethodNotAllowed.class, e -> {
                    assertThat(e.getResponseHeaders().getContentType()).isEqualTo(MediaType.APPLICATION_PROBLEM_JSON);
                    assertThat(e.getResponseBodyAsString()).contains("\"status\":405");
                });
    }
}
