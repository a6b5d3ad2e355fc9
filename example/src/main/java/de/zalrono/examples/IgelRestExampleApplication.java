/*
 * Runs a web service in which every request needs the service authority, decided by the injected
 * JwtConfigurer. Its single status endpoint always reports UP. Once the server is ready, the
 * service calls its own endpoint twice through the HttpBaseClient bean: first with the client's
 * service-auth headers, then with its default headers. It prints each answer's status and body, or
 * only the status for an HTTP error. The server keeps running afterwards.
 */
package de.zalrono.examples;

import de.zalrono.libs.icg.data.UsgInterfaceRestConstants;
import de.zalrono.libs.icg.data.constants.DeviceConnectorCheckStatus;
import de.zalrono.libs.icg.data.dto.DeviceConnectorCheckStatusDto;
import de.zalrono.libs.igelrest.authentication.AuthorityRole;
import de.zalrono.libs.igelrest.http.HttpBaseClient;
import de.zalrono.libs.igelrest.jwt.JwtConfigurer;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.EventListener;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Example service: its one endpoint needs a service token. At start it calls itself through the
 * auto-configured HttpBaseClient with and without the token, prints both answers and stays up.
 */
@SpringBootApplication
@RestController
public class IgelRestExampleApplication {

    /**
     * Read from the server.port property and used to build the self-call URL. A missing property
     * stops the context from starting, and with server.port=0 the URL would carry port 0 rather
     * than the port actually bound.
     */
    @Value("${server.port}")
    private int port;

    public static void main(String[] args) {
        SpringApplication.run(IgelRestExampleApplication.class, args);
    }

    @Bean
    SecurityFilterChain securityFilterChain(HttpSecurity http, JwtConfigurer jwtConfigurer) throws Exception {
        // There is no permitAll exception, so the status endpoint is also protected.
        return http.csrf(csrf -> csrf.disable())
                .authorizeHttpRequests(auth -> auth.anyRequest().hasAuthority(AuthorityRole.AUTHORITY_ROLE_UMS_SERVICE))
                .with(jwtConfigurer, configurer -> { })
                .build();
    }

    @GetMapping(UsgInterfaceRestConstants.MANAGEMENT.DEVICE_CONNECTOR_STATUS)
    public DeviceConnectorCheckStatusDto status() {
        return new DeviceConnectorCheckStatusDto(DeviceConnectorCheckStatus.UP);
    }

    /**
     * ApplicationReadyEvent comes after the embedded server is listening, so the self-calls can
     * connect; they run before the listener returns.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void callOwnEndpoint(ApplicationReadyEvent event) {
        HttpBaseClient client = event.getApplicationContext().getBean(HttpBaseClient.class);
        String url = "http://localhost:" + port + UsgInterfaceRestConstants.MANAGEMENT.DEVICE_CONNECTOR_STATUS;
        // The call with the token comes first so that both outcomes are printed side by side. The
        // second call carries no service token, so the security chain rejects it and call prints
        // only the status code.
        call("with service token", client, url, client.createDefaultHttpHeadersWithServiceAuth());
        call("without token", client, url, client.createDefaultHttpHeaders());
        System.out.println("Still running: curl -i " + url);
    }

    /**
     * Only HTTP error statuses are caught and printed; other failures, such as a refused
     * connection, propagate out of the listener.
     */
    private static void call(String label, HttpBaseClient client, String url, HttpHeaders headers) {
        try {
            ResponseEntity<String> response = client.getForEntity(url, headers, String.class);
            System.out.println("GET " + url + " " + label + ": " + response.getStatusCode().value() + " " + response.getBody());
        } catch (HttpStatusCodeException e) {
            System.out.println("GET " + url + " " + label + ": " + e.getStatusCode().value());
        }
    }
}
