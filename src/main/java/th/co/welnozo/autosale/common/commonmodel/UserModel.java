/*
 * Data holder for a user code, th- and en-prefixed name parts, and a first-login flag.
 */
package th.co.welnozo.autosale.common.commonmodel;

import lombok.Data;

@Data
public class UserModel {
  private String userCode;
  private String thFirstName;
  private String thMiddleName;
  private String thLastName;
  private String enFirstName;
  private String enMiddleName;
  private String enLastName;
  private String firstLoginFlag;
}
