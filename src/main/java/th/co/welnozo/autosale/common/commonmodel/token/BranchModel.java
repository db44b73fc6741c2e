/*
 * Holds a branch's id, code and name, with Lombok generating accessors, equals and toString.
 */
package th.co.welnozo.autosale.common.commonmodel.token;

import lombok.Data;

@Data
public class BranchModel {
  private Integer branchId;
  private String branchCode;
  private String branchName;
}
