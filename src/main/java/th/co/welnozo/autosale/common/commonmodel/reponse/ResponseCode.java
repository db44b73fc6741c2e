/*
 * Lists response outcomes, each pairing a text code with a default message that callers read back
 * through the two getters.
 */
package th.co.welnozo.autosale.common.commonmodel.reponse;

import org.apache.http.HttpStatus;

public enum ResponseCode {
  SUCCESS("0000", "Success"),
  BAD_REQUEST("9996", "Bad request"),
  UNAUTHORIZED("9997", "Unauthorized"),
  /**
   * HTTP status constants become strings by appending an empty string, so this code is "403";
   * other entries use fixed four-digit codes instead.
   */
  FORBIDDEN(HttpStatus.SC_FORBIDDEN + "", "Forbidden"),
  NOT_FOUND(HttpStatus.SC_NOT_FOUND + "", "Data not found!"),
  DUPLICATE(HttpStatus.SC_CONFLICT + "", "Duplicate data"),
  REQUEST_FIELD(HttpStatus.SC_PRECONDITION_FAILED + "", "Request field"),
  Unknown_Exception("9999", "Unknown Exception"),
  DATA_HAS_BEEN_REF(HttpStatus.SC_BAD_GATEWAY + "", "Data has been referenced."),
  INVALID_TOKEN("9998", "Invalid JWT Token");

  String code;
  String message;
  ResponseCode(String code, String msg) {
    this.code = code;
    message = msg;
  }

  public String getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
