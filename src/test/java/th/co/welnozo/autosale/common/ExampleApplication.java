/*
 * Boots a small web host with method security on. It exposes one endpoint for each kind of path
 * the tests exercise: a name echo, an admin-only route and three authentication paths.
 */
package th.co.welnozo.autosale.common;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * An example service that loads the library, as a host of it would; mvn spring-boot:test-run
 * starts it.
 */
@SpringBootApplication
@EnableMethodSecurity
@RestController
public class ExampleApplication {

  public static void main(String[] args) {
    SpringApplication.run(ExampleApplication.class, args);
  }

  @GetMapping("/api/v1/me")
  public String me(Authentication authentication) {
    // When the caller is an AuthenticatedUsers, this name is the token's subject.
    return authentication.getName();
  }

  /**
   * hasRole('ADMIN') needs a ROLE_ADMIN authority, and AuthenticatedUsers grants none. A valid
   * token is therefore still denied here.
   */
  @PreAuthorize("hasRole('ADMIN')")
  @GetMapping("/api/v1/admin")
  public String admin() {
    return "admin";
  }

  /**
   * The tests expect these three paths to pass without any token.
   */
  @PostMapping({"/scb-ast-authen-service/api/v1/login", "/scb-ast-authen-service/api/v1/logout",
      "/scb-ast-authen-service/api/v1/refresh/token"})
  public String authen() {
    return "authen";
  }
}
