/*
 * Starts the example host on a random port and sends real HTTP requests through TestRestTemplate.
 * Each request carries a RequestRef header and, optionally, an Authorization header. Tokens are
 * signed with the same jwt.secret the service verifies against, so only the cases that are meant
 * to fail do fail. The last test calls the JWT filter bean directly with mock requests and a chain
 * that throws.
 */
package th.co.welnozo.autosale.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import jakarta.servlet.ServletException;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import th.co.welnozo.autosale.common.commoncomponent.security.filter.JWTAuthenticationFilter;

/**
 * Runs the example host on a random port and checks what the library does over real HTTP.
 */
@SpringBootTest(classes = ExampleApplication.class,
    webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SecurityTest {

  private static final String LOGIN = "/scb-ast-authen-service/api/v1/login";

  @Autowired
  private TestRestTemplate rest;

  @Autowired
  private JWTAuthenticationFilter filter;

  /**
   * This is the same setting TokenAuthenticationService turns into its HMAC key, so tokens built
   * from it pass verification.
   */
  @Value("${jwt.secret}")
  private String secret;

  /**
   * A null expiration leaves out the exp claim, so the token never expires. The key is derived
   * from UTF-8 bytes, just as the service derives it.
   */
  private String token(String secret, Date expiration) {
    return Jwts.builder().subject("somchai").expiration(expiration)
        .signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();
  }

  private <T> ResponseEntity<T> call(HttpMethod method, String path, String authorization,
      Class<T> type) {
    HttpHeaders headers = new HttpHeaders();
    // Every call sends RequestRef, because without it the request is refused before the token is
    // even looked at.
    headers.set("RequestRef", "ref-1");
    if (authorization != null) {
      headers.set("Authorization", authorization);
    }
    return rest.exchange(path, method, new HttpEntity<>(headers), type);
  }

  @Test
  void healthPassesWithoutHeaders() {
    // The health path needs neither RequestRef nor a token.
    ResponseEntity<Map> response = rest.getForEntity("/scb/autosale/actuator/health", Map.class);
    assertThat(response.getStatusCode().value()).isEqualTo(200);
    assertThat(response.getBody()).containsEntry("status", "UP");
  }

  @Test
  void missingRequestRefIsRefused() {
    ResponseEntity<Map> response = rest.getForEntity("/api/v1/me", Map.class);
    // A missing RequestRef is expected to give status 500 with code 9999, not a 4xx status.
    assertThat(response.getStatusCode().value()).isEqualTo(500);
    assertThat(response.getBody()).containsEntry("code", "9999")
        .containsEntry("message", "Add Field RequestRef Please !!");
  }

  @Test
  void authenPathPassesWithoutToken() {
    ResponseEntity<String> response = call(HttpMethod.POST, LOGIN, null, String.class);
    assertThat(response.getStatusCode().value()).isEqualTo(200);
    assertThat(response.getBody()).isEqualTo("authen");
  }

  @Test
  void validTokenReachesEndpoint() {
    ResponseEntity<String> response = call(HttpMethod.GET, "/api/v1/me",
        "Bearer " + token(secret, null), String.class);
    assertThat(response.getStatusCode().value()).isEqualTo(200);
    assertThat(response.getBody()).isEqualTo("somchai");
  }

  @Test
  void badSignatureAndExpiredTokenAreUnauthorized() {
    // The other secret is 35 bytes long. JJWT's hmacShaKeyFor rejects keys shorter than 256 bits,
    // so a shorter string would fail here instead of producing a wrongly signed token.
    String otherKey = token("another-secret-of-at-least-32-bytes", null);
    // The expiry is set one minute in the past, so parsing the token fails on its exp claim.
    String expired = token(secret, new Date(System.currentTimeMillis() - 60_000));
    for (String token : new String[] {otherKey, expired}) {
      ResponseEntity<Map> response = call(HttpMethod.GET, "/api/v1/me", "Bearer " + token,
          Map.class);
      // Both failures are expected as status 500 with code 9997, not 401.
      assertThat(response.getStatusCode().value()).isEqualTo(500);
      assertThat(response.getBody()).containsEntry("code", "9997");
    }
  }

  @Test
  void missingOrNonBearerAuthorizationIsInvalid() {
    // A null value sends no Authorization header at all, and the second value uses a scheme other
    // than Bearer.
    for (String authorization : new String[] {null, "Basic c29tY2hhaTpwdw=="}) {
      ResponseEntity<Map> response = call(HttpMethod.GET, "/api/v1/me", authorization,
          Map.class);
      assertThat(response.getStatusCode().value()).isEqualTo(500);
      assertThat(response.getBody()).containsEntry("code", "9998");
    }
  }

  @Test
  void deniedAccessGetsForbiddenBody() {
    // The token is valid but carries no roles, so the request passes the filter and @PreAuthorize
    // then denies it.
    ResponseEntity<Map> response = call(HttpMethod.GET, "/api/v1/admin",
        "Bearer " + token(secret, null), Map.class);
    assertThat(response.getStatusCode().value()).isEqualTo(403);
    assertThat(response.getBody()).containsEntry("code", "403");
  }

  private MockHttpServletRequest request(String path, String authorization) {
    MockHttpServletRequest request = new MockHttpServletRequest("POST", path);
    // MockHttpServletRequest does not derive the servlet path from the URI, so it is set
    // explicitly for code that reads getServletPath.
    request.setServletPath(path);
    request.addHeader("RequestRef", "ref-1");
    if (authorization != null) {
      request.addHeader("Authorization", authorization);
    }
    return request;
  }

  @Test
  void failureInChainIsUnknownException() throws Exception {
    // Covers one authentication path without a token and one protected path with a valid token, so
    // the chain is reached both ways.
    for (MockHttpServletRequest request : new MockHttpServletRequest[] {request(LOGIN, null),
        request("/api/v1/me", "Bearer " + token(secret, null))}) {
      MockHttpServletResponse response = new MockHttpServletResponse();
      // The chain throws before writing anything. The filter is expected to answer 500 with the
      // Unknown Exception body.
      filter.doFilter(request, response, (req, res) -> {
        throw new ServletException("chain failed");
      });
      assertThat(response.getStatus()).isEqualTo(500);
      assertThat(response.getContentAsString()).contains("\"code\":\"9999\"")
          .contains("\"message\":\"Unknown Exception\"");
    }
    // Here the chain flushes output before throwing, so the response is already committed. The
    // test expects the exception to propagate and the partial body to stay as written.
    MockHttpServletResponse committed = new MockHttpServletResponse();
    assertThatThrownBy(() -> filter.doFilter(request(LOGIN, null), committed, (req, res) -> {
      res.getWriter().write("partial");
      res.flushBuffer();
      throw new ServletException("chain failed");
    })).isInstanceOf(ServletException.class);
    assertThat(committed.getContentAsString()).isEqualTo("partial");
  }
}
