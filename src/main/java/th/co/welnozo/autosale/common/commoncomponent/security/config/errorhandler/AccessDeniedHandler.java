/*
 * Turns a Spring Security access denial into an HTTP 403 answer. The body is a JSON ResponseModel
 * whose code, message and title all come from ResponseCode.FORBIDDEN.
 */
package th.co.welnozo.autosale.common.commoncomponent.security.config.errorhandler;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.access.AccessDeniedException;

import th.co.welnozo.autosale.common.commonmodel.reponse.ResponseCode;
import th.co.welnozo.autosale.common.commonmodel.reponse.ResponseModel;

/**
 * Answers a request that is denied access with status 403 and a JSON ResponseModel whose code is
 * ResponseCode.FORBIDDEN.
 */
public class AccessDeniedHandler
    implements org.springframework.security.web.access.AccessDeniedHandler {

  @Override
  public void handle(HttpServletRequest request, HttpServletResponse response,
      AccessDeniedException accessDeniedException) throws IOException {
    ResponseModel<Void> result = new ResponseModel<Void>();
    result.setCode(ResponseCode.FORBIDDEN.getCode());
    result.setMessage(ResponseCode.FORBIDDEN.getMessage());
    // The title repeats the FORBIDDEN message, so the body carries no distinct title.
    result.setTitle(ResponseCode.FORBIDDEN.getMessage());
    // Status and content type are set before the body is written, because writing may commit the
    // response and freeze its headers.
    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
    response.setContentType("application/json");
    // A fresh ObjectMapper with default settings is built on each call, so the host's configured
    // mapper bean does not shape this body.
    response.getWriter().write(new ObjectMapper().writeValueAsString(result));
  }
}
