/*
 * Data holder pairing an object id with a code, with Lombok accessors.
 */
package th.co.welnozo.autosale.common.commonmodel;

import lombok.Data;

@Data
public class ObjectModel {
  private Integer objectId;
  private String objectCode;
}
