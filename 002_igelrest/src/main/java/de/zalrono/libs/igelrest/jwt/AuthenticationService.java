/*
 * Issues and checks service JWTs. For incoming calls, the bearer token is taken from the
 * Authorization header, validated by the verifier and accepted while its authentication timeout
 * lies in the future. On success, a ServicePrincipal with ROLE_UMS_SERVICE is stored in the
 * current thread's SecurityContext. For outgoing calls, getValidToken caches one token and issues
 * a new one when the cached one nears expiry. Both paths first make sure the token provider is
 * initialized with the key loaded under JwtConstants.KEY_ID.
 */
package de.zalrono.libs.igelrest.jwt;

import de.zalrono.authentication.jwt.api.authentication.IJWTAuthenticationService;
import de.zalrono.authentication.jwt.api.claims.ServiceJWTClaims;
import de.zalrono.authentication.jwt.api.exception.InvalidJWTTokenException;
import de.zalrono.authentication.jwt.api.exception.MissingJWTTokenException;
import de.zalrono.authentication.jwt.api.key.JWTKey;
import de.zalrono.authentication.jwt.api.provider.IJWTTokenProvider;
import de.zalrono.authentication.jwt.api.store.IJWTKeyService;
import de.zalrono.authentication.jwt.api.verifier.ITokenVerifier;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Optional;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.lang.NonNull;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
@Scope("singleton")
public class AuthenticationService implements IJWTAuthenticationService {


    private final IJWTTokenProvider<ServiceJWTClaims> jwtTokenProvider;
    private final ITokenVerifier<ServiceJWTClaims> tokenVerifier;
    private final IJWTKeyService jwtKeyService;

    /**
     * Guarded by currentTokenLock, and null until the first getValidToken call.
     */
    private String currentToken = null;
    private final Object currentTokenLock = new Object();
    /**
     * Kept separate from currentTokenLock, so provider initialization and token reuse are
     * serialized independently.
     */
    private final Object initLock = new Object();

    /**
     * Minutes a newly issued token can be used for authentication.
     */
    private static final long TOKEN_VALIDITY_AUTH_TIMEOUT = 60L;

    /**
     * Minutes before expiry at which a cached token is replaced; also the login timeout of new
     * tokens.
     */
    private static final long TOKEN_VALIDITY_LOGIN_TIMEOUT = 5L;

    private final static Log log = LogFactory.getLog(AuthenticationService.class);


    public AuthenticationService(IJWTTokenProvider<ServiceJWTClaims> jwtTokenProvider, IJWTKeyService jwtKeyService,
            ITokenVerifier<ServiceJWTClaims> tokenVerifier) {
        this.jwtTokenProvider = jwtTokenProvider;
        this.jwtKeyService = jwtKeyService;
        this.tokenVerifier = tokenVerifier;
    }

    /**
     * Returns false and leaves the security context untouched when the header has no bearer token
     * or the token is rejected.
     */
    @Override
    public boolean authorizeFromAuthorizationHeader(@NonNull String httpAuthorizationHeader)
            throws AuthenticationException, MissingJWTTokenException, InvalidJWTTokenException {
        Optional<String> jwtOptional = resolveJwtFromAuthorizationHeader(httpAuthorizationHeader);
        if (jwtOptional.isPresent()) {
            boolean isAuthorized = authorizeFromJwt(jwtOptional.get());
            if (isAuthorized) {
                SimpleGrantedAuthority simpleGrantedAuthority = new SimpleGrantedAuthority("ROLE_UMS_SERVICE");
                Authentication authentication = new ServicePrincipal(jwtOptional.get(), Collections.singletonList(simpleGrantedAuthority));
                authentication.setAuthenticated(true);
                // The authentication is bound to the current thread's context, which is what later
                // Spring Security checks in the same request read.
                SecurityContextHolder.getContext().setAuthentication(authentication);
                return true;
            }
        }
        return false;
    }


    /**
     * The check runs under the lock so concurrent callers initialize the provider only once. If no
     * key loads, the provider stays uninitialized and the next call tries again.
     */
    private void reInitializeJWTProcessingIfNecessary() {
        synchronized (initLock) {
            if (!jwtTokenProvider.isJWTProcessingInitialized()) {
                JWTKey jwtKey = jwtKeyService.load(JwtConstants.KEY_ID);
                if (jwtKey != null) {
                    this.jwtTokenProvider.initializeJWTProcessor(jwtKey.getAsymmetricKey());
                } else {
                    log.error("No JwtKey could be loaded. Token provider could not be initialized!");
                }
            }
        }
    }

    public String getValidToken() {
        reInitializeJWTProcessingIfNecessary();
        synchronized (currentTokenLock) {
            //Check current token is valid
            if (currentToken != null) {
                ServiceJWTClaims serviceJWTClaims = this.tokenVerifier.validateToken(currentToken);
                LocalDateTime authenticationTimeout = serviceJWTClaims.getAuthenticationTimeout();
                // A token issued at minute t has an authentication timeout of t+60. At t+54 the
                // check compares t+59 < t+60 and reuses the token. At t+55 the two are equal, so a
                // new token is issued.
                if (LocalDateTime.now().plusMinutes(TOKEN_VALIDITY_LOGIN_TIMEOUT).isBefore(authenticationTimeout)) {
                    //Old one is still valid, return it
                    return currentToken;
                }
            }
            //Create new one. Either the old one was outdated or it was unset
            LocalDateTime tokenAuthTimeout = LocalDateTime.now().plusMinutes(TOKEN_VALIDITY_AUTH_TIMEOUT);
            LocalDateTime tokenLoginTimeout = LocalDateTime.now().plusMinutes(TOKEN_VALIDITY_LOGIN_TIMEOUT);
            String newToken = this.jwtTokenProvider
                    .createToken(new ServiceJWTClaims("connector", null, tokenAuthTimeout, tokenLoginTimeout));
            currentToken = newToken;
            log.trace("Created new token because it was the first one or the old one was outdated");
            return this.currentToken;
        }
    }



    /**
     * Returns false for blank, invalid or expired tokens. Only InvalidJWTTokenException is caught
     * here, so other exceptions from validation reach the caller.
     */
    public boolean authorizeFromJwt(@NonNull String jwt)
            throws AuthenticationException, MissingJWTTokenException, InvalidJWTTokenException {
        if (StringUtils.hasText(jwt)) {
            try {
                reInitializeJWTProcessingIfNecessary();
                ServiceJWTClaims serviceJWTClaims = this.tokenVerifier.validateToken(jwt);
                LocalDateTime authenticationTimeout = serviceJWTClaims.getAuthenticationTimeout();
                // The comparison is strict, so a token whose timeout equals the current instant is
                // refused.
                if (authenticationTimeout.isAfter(LocalDateTime.now())) {
                    //Timeout is not reached yet, thus we can authenticate with the given token
                    log.trace("JWT is valid");
                    return true;
                } else {
                    //Timeout is reached already: No authentication can be done
                    log.trace("Outdated JWT found");
                    return false;
                }
            } catch (InvalidJWTTokenException e) {
                //Invalid token -> token cannot be used to authenticate
                return false;
            }
        }
        //Empty string
        return false;
    }

    private Optional<String> resolveJwtFromAuthorizationHeader(String httpAuthorizationHeader) {
        // The prefix match is case-sensitive, so "bearer x" is rejected. substring(7) drops the
        // seven characters of "Bearer ". A header of exactly "Bearer " yields an empty string,
        // which authorizeFromJwt then refuses as blank.
        if (StringUtils.hasText(httpAuthorizationHeader) && httpAuthorizationHeader.startsWith(JwtConstants.BEARER_PREFIX)) {
            return Optional.of(httpAuthorizationHeader.substring(7));
        }
        return Optional.empty();
    }


}
