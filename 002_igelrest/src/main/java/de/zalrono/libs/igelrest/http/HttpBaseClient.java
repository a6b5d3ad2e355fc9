/*
 * Wraps a RestTemplate with one public method per HTTP verb and URI-variable style, each
 * funnelling into a private exchange helper. Class response types are turned into a
 * ParameterizedTypeReference. The body is then either passed on as form data when it is a
 * MultiValueMap, or serialized to a JSON string with the shared ObjectMapper before the call.
 * Callers build headers with the createDefault helpers, which set a JSON content type and, when a
 * provider was given, an Authorization header. The plain post and put methods return the raw
 * response body as a String.
 */
package de.zalrono.libs.igelrest.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.zalrono.libs.igelrest.exception.ParseObjectException;

import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * The constructors set all fields, and nothing afterwards changes them.
 */
public class HttpBaseClient {
    private final RestTemplate restTemplate;
    private final ObjectMapper objectMapper;

    /**
     * This field is null with the two-argument constructor, and
     * createDefaultHttpHeadersWithServiceAuth then adds no Authorization header.
     */
    private IServiceAuthorizationHeaderProvider serviceAuthorizationHeaderProvider;

    public HttpBaseClient(RestTemplate restTemplate, ObjectMapper objectMapper) {
        this.restTemplate = restTemplate;
        this.objectMapper = objectMapper;
    }

    /**
     * Chains to the two-argument constructor first, then stores the provider, which may itself be
     * null.
     */
    public HttpBaseClient(
            RestTemplate restTemplate,
            ObjectMapper objectMapper,
            IServiceAuthorizationHeaderProvider serviceAuthorizationHeaderProvider
    ) {
        this(restTemplate, objectMapper);
        this.serviceAuthorizationHeaderProvider = serviceAuthorizationHeaderProvider;
    }

    ///////////////////////////////////////////////////
    // POST
    ///////////////////////////////////////////////////

    public ResponseEntity<String> post(String url, HttpHeaders httpHeaders, Object dto) {
        // Passing String.class makes RestTemplate hand back the response body as raw text without
        // mapping it to a type.
        return exchange(url, HttpMethod.POST, httpHeaders, dto, String.class);
    }

    /**
     * Java chooses this varargs overload only when no fixed-arity overload fits, so passing a Map
     * goes to the Map overload below instead.
     */
    public ResponseEntity<String> post(String url, HttpHeaders httpHeaders, Object dto, Object... uriVariables) {
        return exchange(url, HttpMethod.POST, httpHeaders, dto, String.class, uriVariables);
    }


    /**
     * Map keys fill {name} placeholders in the URL; for example, key id with value 7 turns
     * /items/{id} into /items/7.
     */
    public ResponseEntity<String> post(String url, HttpHeaders httpHeaders, Object dto, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.POST, httpHeaders, dto, String.class, uriVariables);
    }

    ///////////////////////////////////////////////////
    // POST FOR ENTITY
    ///////////////////////////////////////////////////

    public <T> ResponseEntity<T> postForEntity(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType) {
        // Goes through the Class-based exchange, which wraps responseType as a
        // ParameterizedTypeReference so every call reaches RestTemplate the same way.
        return exchange(url, HttpMethod.POST, httpHeaders, dto, responseType);
    }

    /**
     * Positional values replace placeholders in order, so /a/{x}/{y} with 1 and 2 becomes /a/1/2.
     */
    public <T> ResponseEntity<T> postForEntity(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.POST, httpHeaders, dto, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> postForEntity(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.POST, httpHeaders, dto, responseType, uriVariables);
    }

    /**
     * Use this overload for generic responses such as List<Item>, which a Class cannot express
     * because of type erasure.
     */
    public <T> ResponseEntity<T> postForEntity(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType) {
        return exchange(url, HttpMethod.POST, httpHeaders, dto, responseType);
    }

    public <T> ResponseEntity<T> postForEntity(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.POST, httpHeaders, dto, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> postForEntity(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.POST, httpHeaders, dto, responseType, uriVariables);
    }

    ///////////////////////////////////////////////////
    // PUT
    ///////////////////////////////////////////////////

    public ResponseEntity<String> put(String url, HttpHeaders httpHeaders, Object dto) {
        // Works the same as post but with PUT, and the body goes through the same choice between
        // form data and JSON in exchange.
        return exchange(url, HttpMethod.PUT, httpHeaders, dto, String.class);
    }


    /**
     * With no extra arguments, a call binds to the fixed-arity put above rather than to this one.
     */
    public ResponseEntity<String> put(String url, HttpHeaders httpHeaders, Object dto, Object... uriVariables) {
        return exchange(url, HttpMethod.PUT, httpHeaders, dto, String.class, uriVariables);
    }

    public ResponseEntity<String> put(String url, HttpHeaders httpHeaders, Object dto, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.PUT, httpHeaders, dto, String.class, uriVariables);
    }

    ///////////////////////////////////////////////////
    // PUT FOR ENTITY
    ///////////////////////////////////////////////////

    public <T> ResponseEntity<T> putForEntity(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType) {
        // Like postForEntity, this one maps the response into responseType instead of returning
        // raw text.
        return exchange(url, HttpMethod.PUT, httpHeaders, dto, responseType);
    }

    public <T> ResponseEntity<T> putForEntity(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.PUT, httpHeaders, dto, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> putForEntity(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.PUT, httpHeaders, dto, responseType, uriVariables);
    }

    /**
     * This one takes a type reference for generic response bodies, matching the POST variant.
     */
    public <T> ResponseEntity<T> putForEntity(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType) {
        return exchange(url, HttpMethod.PUT, httpHeaders, dto, responseType);
    }

    public <T> ResponseEntity<T> putForEntity(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.PUT, httpHeaders, dto, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> putForEntity(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.PUT, httpHeaders, dto, responseType, uriVariables);
    }

    ///////////////////////////////////////////////////
    // DELETE FOR ENTITY
    ///////////////////////////////////////////////////

    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, Class<T> responseType) {
        // A null body makes createHttpEntityForJsonBody build an entity that carries only the
        // headers.
        return exchange(url, HttpMethod.DELETE, httpHeaders, null, responseType);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, Class<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, null, responseType, uriVariables);
    }

    /**
     * Named URI variables are used, and no request body is sent.
     */
    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, Class<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, null, responseType, uriVariables);
    }

    /**
     * Five arguments reach the varargs ParameterizedTypeReference exchange with an empty
     * uriVariables array.
     */
    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, ParameterizedTypeReference<T> responseType) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, null, responseType);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, ParameterizedTypeReference<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, null, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, null, responseType, uriVariables);
    }

    ///////////////////////////////////////////////////
    // DELETE FOR ENTITY (WITH BODY)
    ///////////////////////////////////////////////////

    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType) {
        // Unlike the overloads above, these send a body with DELETE, serialized the same way as
        // for POST.
        return exchange(url, HttpMethod.DELETE, httpHeaders, dto, responseType);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, dto, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, dto, responseType, uriVariables);
    }

    /**
     * Same body handling, but with a type reference for generic responses.
     */
    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, dto, responseType);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, dto, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> delete(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.DELETE, httpHeaders, dto, responseType, uriVariables);
    }

    ///////////////////////////////////////////////////
    // GET FOR ENTITY
    ///////////////////////////////////////////////////

    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, Class<T> responseType) {
        // A GET without a body still sends every header the caller passed, including a JSON
        // Content-Type if present.
        return exchange(url, HttpMethod.GET, httpHeaders, null, responseType);
    }

    /**
     * Positional URI variables are used, and no body is sent.
     */
    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, Class<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.GET, httpHeaders, null, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, Class<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.GET, httpHeaders, null, responseType, uriVariables);
    }


    /**
     * These GET overloads attach dto as a request body, built exactly as for POST.
     */
    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType) {
        return exchange(url, HttpMethod.GET, httpHeaders, dto, responseType);
    }

    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.GET, httpHeaders, dto, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, Object dto, Class<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.GET, httpHeaders, dto, responseType, uriVariables);
    }


    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, ParameterizedTypeReference<T> responseType) {
        return exchange(url, HttpMethod.GET, httpHeaders, null, responseType);
    }

    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, ParameterizedTypeReference<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.GET, httpHeaders, null, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.GET, httpHeaders, null, responseType, uriVariables);
    }


    /**
     * This one sends a body and reads a generic response through the type reference.
     */
    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType) {
        return exchange(url, HttpMethod.GET, httpHeaders, dto, responseType);
    }

    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType, Object... uriVariables) {
        return exchange(url, HttpMethod.GET, httpHeaders, dto, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> getForEntity(String url, HttpHeaders httpHeaders, Object dto, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, HttpMethod.GET, httpHeaders, dto, responseType, uriVariables);
    }

    ///////////////////////////////////////////////////
    // HELPER
    ///////////////////////////////////////////////////

    private <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpHeaders httpHeaders, Object body, Class<T> responseType) {
        // Five arguments match only the varargs ParameterizedTypeReference overload, so this call
        // reaches it with an empty uriVariables array, while the Map overload needs six arguments.
        return exchange(url, method, httpHeaders, body, ParameterizedTypeReference.forType(responseType));
    }

    private <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpHeaders httpHeaders, Object body, Class<T> responseType, Object... uriVariables) {
        // ParameterizedTypeReference.forType makes the Class and type-reference paths share the
        // two methods below.
        return exchange(url, method, httpHeaders, body, ParameterizedTypeReference.forType(responseType), uriVariables);
    }

    /**
     * A Map argument keeps the call on the named-variable path after the conversion.
     */
    private <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpHeaders httpHeaders, Object body, Class<T> responseType, Map<String, ?> uriVariables) {
        return exchange(url, method, httpHeaders, body, ParameterizedTypeReference.forType(responseType), uriVariables);
    }

    /**
     * Core path for positional URI variables: the chosen entity and the variables go to
     * RestTemplate unchanged.
     */
    private <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpHeaders httpHeaders, Object body, ParameterizedTypeReference<T> responseType, Object... uriVariables) {
        // Form data is sent as is, everything else is serialized to JSON
        if (body instanceof MultiValueMap<?, ?> rawbody) {
            // The map goes into the entity unwrapped, so RestTemplate's message converters can
            // write it as form data, and the Content-Type in the caller's headers is left as
            // given.
            HttpEntity<?> httpEntity = new HttpEntity<>(rawbody, httpHeaders);

            return this.restTemplate.exchange(url, method, httpEntity, responseType, uriVariables);
        }

        // Every non-map body, null included, goes through JSON creation, and a serialization
        // failure stops the call before any request is sent.
        HttpEntity<?> httpEntity = this.createHttpEntityForJsonBody(body, httpHeaders);

        return this.restTemplate.exchange(url, method, httpEntity, responseType, uriVariables);
    }

    /**
     * Follows the same steps as the varargs version, except that URI variables are looked up by
     * name, so placeholder order does not matter.
     */
    private <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpHeaders httpHeaders, Object body, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) {
        // Form data is sent as is, everything else is serialized to JSON
        if (body instanceof MultiValueMap<?, ?> rawbody) {
            // The entity type is a wildcard because the map's key and value types are unknown
            // here.
            HttpEntity<?> httpEntity = new HttpEntity<>(rawbody, httpHeaders);

            return this.restTemplate.exchange(url, method, httpEntity, responseType, uriVariables);
        }

        HttpEntity<String> httpEntity = this.createHttpEntityForJsonBody(body, httpHeaders);

        return this.restTemplate.exchange(url, method, httpEntity, responseType, uriVariables);
    }

    /**
     * Being protected, this method can be overridden by a subclass to change JSON body creation
     * for every call that does not send a form.
     */
    protected HttpEntity<String> createHttpEntityForJsonBody(Object dto, HttpHeaders httpHeaders) {
        HttpEntity<String> request;
        if (dto != null) {
            try {
                // The body travels as an already-built JSON string, so a DTO with field name set
                // to "x" is sent as {"name":"x"}, and the Content-Type comes only from the
                // caller's headers.
                request = new HttpEntity<>(this.objectMapper.writeValueAsString(dto), httpHeaders);
            } catch (JsonProcessingException e) {
                // Serialization failures are rethrown as ParseObjectException, built from e,
                // before RestTemplate is called.
                throw new ParseObjectException(e);
            }
        } else {
            // A null dto yields a body-less entity rather than the JSON text null, so GET and
            // DELETE calls without a body send nothing.
            request = new HttpEntity<>(null, httpHeaders);
        }

        return request;
    }

    ///////////////////////////////////////////////////
    // HEADERS
    ///////////////////////////////////////////////////

    public HttpHeaders createDefaultHttpHeaders() {
        // Each call creates new headers, so callers can add entries without affecting other
        // requests.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add("Content-Type", "application/json");
        return httpHeaders;
    }

    public HttpHeaders createDefaultHttpHeadersWithServiceAuth() {
        // Starting from the JSON defaults means both helpers set the same Content-Type.
        HttpHeaders httpHeaders = this.createDefaultHttpHeaders();
        if (this.serviceAuthorizationHeaderProvider != null) {
            // Example: with the default prefix and token value t, the header reads Authorization:
            // Bearer t.
            httpHeaders.add("Authorization", this.serviceAuthorizationHeaderProvider.getHeaderValue());
        }

        return httpHeaders;
    }

}
