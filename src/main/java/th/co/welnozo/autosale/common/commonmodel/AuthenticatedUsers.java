package th.co.welnozo.autosale.common.commonmodel;

import java.util.Collection;
import java.util.Collections;

import lombok.Data;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/**
 * The user of a verified token, as the JWT filter stores it in the SecurityContext. The tokens
 * carry no roles, so the user has no authorities.
 */
@Data
public class AuthenticatedUsers implements Authentication {
  private String name;
  private String token;
  /**
   * The Lombok isAuthenticated and setAuthenticated methods implement the Authentication methods
   * of the same names. getName implements Principal.getName.
   */
  private boolean authenticated;

  @Override
  public Collection<? extends GrantedAuthority> getAuthorities() {
    // With no authorities, any hasRole check fails.
    return Collections.emptyList();
  }

  @Override
  public Object getCredentials() {
    // The credentials are the raw token string.
    return token;
  }

  @Override
  public Object getDetails() {
    return null;
  }

  @Override
  public Object getPrincipal() {
    return name;
  }
}
