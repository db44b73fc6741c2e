/*
 * Servlet filter, run once per request, that decides whether a request may reach the rest of the
 * chain. The health path always passes. Any other request needs a non-empty RequestRef header.
 * After that check, the login, logout and refresh-token paths pass as they are. All other paths
 * need a "Bearer " Authorization header whose token TokenAuthenticationService parses into an
 * AuthenticatedUsers, which is stored in the security context before the chain continues. Each
 * rejection writes a JSON ResponseModel, serialized by the same service, and does not continue the
 * chain.
 */
package th.co.welnozo.autosale.common.commoncomponent.security.filter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

import th.co.welnozo.autosale.common.commoncomponent.security.service.TokenAuthenticationService;
import th.co.welnozo.autosale.common.commonmodel.AuthenticatedUsers;
import th.co.welnozo.autosale.common.commonmodel.reponse.ResponseCode;
import th.co.welnozo.autosale.common.commonmodel.reponse.ResponseModel;

@Component
public class JWTAuthenticationFilter extends OncePerRequestFilter {

  private static final Logger log = LoggerFactory.getLogger(JWTAuthenticationFilter.class);
  private final TokenAuthenticationService tokenAuthenticationService;

  public JWTAuthenticationFilter(
      TokenAuthenticationService tokenAuthenticationService) {
    this.tokenAuthenticationService = tokenAuthenticationService;

  }

  @Override
  protected void doFilterInternal(
      @NonNull HttpServletRequest request,
      @NonNull HttpServletResponse response,
      @NonNull FilterChain filterChain)
      throws ServletException, IOException {

    String authorizationHeader = request.getHeader("Authorization");
    // RequestRef is required on every path except health, including login, logout and
    // refresh-token.
    String requestRef = request.getHeader("RequestRef");
    String token = null;
    log.trace("inside filter");
    try {
      // Health probes skip both the RequestRef and the token checks, so they need no headers at
      // all.
      if (request.getServletPath().matches("/scb/autosale/actuator/health")) {
        filterChain.doFilter(request, response);
      } else if (StringUtils.isEmpty(requestRef)) {
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        writeErrorToOutputStream(response, "Add Field RequestRef Please !!", "9999");
      } else {
        if (request.getServletPath()
            .matches("/scb-ast-authen-service/api/v1/login|/scb-ast-authen-service/api/v1/logout"
                + "|/scb-ast-authen-service/api/v1/refresh/token")) {
          // These paths go on without a token but, unlike health, they still needed RequestRef to
          // get here.
          filterChain.doFilter(request, response);
        } else if (!StringUtils.isEmpty(authorizationHeader) && authorizationHeader
            .startsWith("Bearer ")) {
          try {
            // Drops the 7 characters of "Bearer ", so "Bearer abc" yields the token "abc".
            token = authorizationHeader.substring(7);
            AuthenticatedUsers authenticatedUsers = tokenAuthenticationService.parseToken(token);
            log.trace("authenticatedUsers {} ", authenticatedUsers);
            // A token that parses but is not authenticated raises an exception, so it takes the
            // same 401 path as a parse failure.
            if (authenticatedUsers.isAuthenticated()) {
              SecurityContextHolder.getContext()
                      .setAuthentication(authenticatedUsers);
            } else {
              throw new BadCredentialsException("Token is not authenticated");
            }
          } catch (Exception e) {
            // The helper sets the status to 500 before writing the body, so this 401 does not
            // reach the client.
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            writeErrorToOutputStream(response, ResponseCode.UNAUTHORIZED.getMessage(),
                ResponseCode.UNAUTHORIZED.getCode());
            // Returning here keeps the chain from running after the error body has been written.
            return;
          }
          // The chain continues only once the authentication is in the security context.
          filterChain.doFilter(request, response);
        } else {
          // Reached when the Authorization header is missing, empty or not a Bearer header. The
          // status comes from the helper.
          writeErrorToOutputStream(response, ResponseCode.INVALID_TOKEN.getMessage(),
              ResponseCode.INVALID_TOKEN.getCode());
        }
      }
    } catch (Exception ex) {
      // This catches failures from the rest of the chain as well as from the filter's own checks.
      // A response already committed cannot take the error body, so the failure goes on.
      if (response.isCommitted()) {
        throw ex;
      }
      log.error("Request failed", ex);
      writeErrorToOutputStream(response, ResponseCode.Unknown_Exception.getMessage(),
          ResponseCode.Unknown_Exception.getCode());
    }
  }

  /**
   * Builds the shared JSON error body, using the message as both message and title, and writes it
   * through the response writer.
   */
  private void writeErrorToOutputStream(HttpServletResponse response, String errorMessage, String statusCode)
      throws IOException {
    // Every error response leaves with status 500, whatever the caller set before.
    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    ResponseModel<Void> result = new ResponseModel<Void>();
    result.setCode(statusCode);
    result.setMessage(errorMessage);
    result.setTitle(errorMessage);
    response.setContentType("application/json");
    response.getWriter().write(tokenAuthenticationService.writeAsString(result));
  }
}
