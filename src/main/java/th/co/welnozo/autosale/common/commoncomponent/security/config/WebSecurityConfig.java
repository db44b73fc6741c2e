package th.co.welnozo.autosale.common.commoncomponent.security.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.stereotype.Component;

import th.co.welnozo.autosale.common.commoncomponent.security.config.errorhandler.AccessDeniedHandler;
import th.co.welnozo.autosale.common.commoncomponent.security.filter.JWTAuthenticationFilter;

/**
 * The filter chain below depends on the JWTAuthenticationFilter bean, which Spring injects through
 * the constructor.
 */
@Configuration
@Component
/**
 * If need to ignore any URL of security configuration, please add URL here
 */
@EnableWebSecurity
public class WebSecurityConfig  {

  /**
   * Add URL that need to ignore here to ignore the request
   */
  private static String[] PUBLIC = {"/scb-ast-authen-service/api/v1/login",
                                    "/scb-ast-authen-service/api/v1/logout",
                                    "/scb-ast-authen-service/api/v1/refresh/token",
                                    "/scb/autosale/actuator/health"};

  private final JWTAuthenticationFilter jwtAuthenticationFilter;

  public WebSecurityConfig(JWTAuthenticationFilter jwtAuthenticationFilter) {
    this.jwtAuthenticationFilter = jwtAuthenticationFilter;
  }


  /**
   * The public paths are listed here and again as a regex in JWTAuthenticationFilter. When adding
   * a path, add it in both places, or the filter will still ask for a token.
   */
  @Bean
  public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
    // permitAll only skips the authorization check. The JWT filter still runs for public paths and
    // still requires the RequestRef header on them.
    http
        // Disable CORS
        .cors(cors -> cors.disable())

        // Disable CSRF
        .csrf(csrf -> csrf.disable())

        // Restrict access to our application.
        .authorizeHttpRequests(registry -> registry
        // Allow access to public APIs
        .requestMatchers(PUBLIC).permitAll()
        // All other request require authentication.
        .anyRequest().authenticated())

        // Custom handler for access-denied errors
        .exceptionHandling(exceptionHandling -> exceptionHandling
          .accessDeniedHandler(new AccessDeniedHandler()))

        // Add JWT token filter
        .addFilterBefore(jwtAuthenticationFilter,
            UsernamePasswordAuthenticationFilter.class);

    // The JWT filter is added before UsernamePasswordAuthenticationFilter, so the authentication
    // it sets is already in the context when authorization is checked.
    return http.build();
  }
}
