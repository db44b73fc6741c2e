package th.co.welnozo.autosale.common.commoncomponent.security.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import th.co.welnozo.autosale.common.commonmodel.AuthenticatedUsers;

/**
 * Verifies the HS256-signed Bearer tokens against the key from the setting jwt.secret, and writes
 * response bodies as JSON.
 */
@Service
public class TokenAuthenticationService {

  private final SecretKey key;
  private final ObjectMapper objectMapper;

  public TokenAuthenticationService(@Value("${jwt.secret}") String secret,
      ObjectMapper objectMapper) {
    // The key length counts UTF-8 bytes, not characters. A jwt.secret under 32 bytes (256 bits)
    // makes hmacShaKeyFor throw, so the service fails at startup.
    this.key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
    this.objectMapper = objectMapper;
  }

  /**
   * Throws when the signature is wrong, or the token is malformed or expired.
   */
  public AuthenticatedUsers parseToken(String token) {
    // Unsigned tokens are rejected. A token without exp is accepted with no time limit, which the
    // test relies on.
    Claims claims = Jwts.parser().verifyWith(key).build().parseSignedClaims(token).getPayload();
    AuthenticatedUsers authenticatedUsers = new AuthenticatedUsers();
    // A token without a subject leaves the name null.
    authenticatedUsers.setName(claims.getSubject());
    authenticatedUsers.setToken(token);
    // This is reached only after verification succeeded. No roles are read from the claims.
    authenticatedUsers.setAuthenticated(true);
    return authenticatedUsers;
  }

  public String writeAsString(Object value) throws JsonProcessingException {
    return objectMapper.writeValueAsString(value);
  }
}
