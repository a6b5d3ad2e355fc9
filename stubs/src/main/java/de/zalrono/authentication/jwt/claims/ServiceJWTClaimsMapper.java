// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.claims;

import com.nimbusds.jwt.JWTClaimsSet;

import de.zalrono.authentication.jwt.api.claims.ServiceJWTClaims;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Maps service claims to a JWT claims set and back: the authentication timeout is the expiration
 * time, the login timeout a claim of its own. Times are in the system zone, to the second.
 */
public class ServiceJWTClaimsMapper {

    private static final String LOGIN_TIMEOUT = "loginTimeout";

    public JWTClaimsSet toClaimsSet(ServiceJWTClaims claims) {
        return new JWTClaimsSet.Builder()
                .subject(claims.getSubject())
                .issuer(claims.getIssuer())
                .expirationTime(toDate(claims.getAuthenticationTimeout()))
                .claim(LOGIN_TIMEOUT, toDate(claims.getLoginTimeout()))
                .build();
    }

    public ServiceJWTClaims fromClaimsSet(JWTClaimsSet claimsSet) throws ParseException {
        return new ServiceJWTClaims(claimsSet.getSubject(), claimsSet.getIssuer(),
                toLocalDateTime(claimsSet.getExpirationTime()), toLocalDateTime(claimsSet.getDateClaim(LOGIN_TIMEOUT)));
    }

    private static Date toDate(LocalDateTime time) {
        return time == null ? null : Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    private static LocalDateTime toLocalDateTime(Date date) {
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}
