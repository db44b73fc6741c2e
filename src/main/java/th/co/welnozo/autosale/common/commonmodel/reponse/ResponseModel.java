package th.co.welnozo.autosale.common.commonmodel.reponse;

import lombok.Data;

/**
 * The JSON body of a response: a code from ResponseCode, its message and a title.
 */
@Data
public class ResponseModel<T> {
  /**
   * The code is a string, such as "9999" or "403".
   */
  private String code;
  private String message;
  private String title;
}
