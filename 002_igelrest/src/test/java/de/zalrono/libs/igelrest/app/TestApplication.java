package de.zalrono.libs.igelrest.app;

import de.zalrono.libs.igelrest.authentication.AuthorityRole;
import de.zalrono.libs.igelrest.jwt.JwtConfigurer;

import java.util.Map;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.http.MediaType;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A service that uses the library as an application does: the jar on its classpath, its own
 * security chain with the auto-configured JwtConfigurer, /icg/management/** for services only.
 */
@SpringBootApplication
@RestController
public class TestApplication {

    /**
     * Returned as JSON; contentType and body are null when the request had no Content-Type header
     * or no body.
     */
    public record Echo(String first, String second, String contentType, String body) {
    }

    @Bean
    SecurityFilterChain securityFilterChain(HttpSecurity http, JwtConfigurer jwtConfigurer) throws Exception {
        // CSRF is disabled so that POST and PUT calls without a CSRF token are not rejected. The
        // management matcher is listed before anyRequest, which must come last.
        return http.csrf(csrf -> csrf.disable())
                .authorizeHttpRequests(auth -> auth.requestMatchers("/icg/management/**")
                        .hasAuthority(AuthorityRole.AUTHORITY_ROLE_UMS_SERVICE).anyRequest().permitAll())
                .with(jwtConfigurer, configurer -> { })
                .build();
    }

    @GetMapping("/icg/management/whoami")
    public String whoami(Authentication authentication) {
        // Reports the runtime class of the authentication object and its authorities, so a test
        // can tell what the JWT configuration built from the request.
        return authentication.getClass().getSimpleName() + " " + authentication.getAuthorities();
    }

    /**
     * One handler serves GET, POST and PUT. Because the header and body are optional, a bodiless
     * GET still returns 200 with null fields.
     */
    @RequestMapping(path = "/echo/{first}/{second}", method = {RequestMethod.GET, RequestMethod.POST, RequestMethod.PUT})
    public Echo echo(@PathVariable String first, @PathVariable String second,
            @RequestHeader(name = "Content-Type", required = false) String contentType,
            @RequestBody(required = false) String body) {
        return new Echo(first, second, contentType, body);
    }

    /**
     * Only form-encoded requests match this handler; Spring answers other content types with 415.
     */
    @PostMapping(path = "/form", consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
    public Map<String, String> form(@RequestParam Map<String, String> form) {
        return form;
    }
}
