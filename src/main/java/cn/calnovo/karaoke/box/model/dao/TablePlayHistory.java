/*
 * Row model for play history: a serialNo key and an updateTime stamp.
 */
package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.sql.Date;

public class TablePlayHistory extends BaseModel {

  public String serialNo;

  public Date updateTime;

  @Override public String toString() {
    return "TablePlayHistory{" +
        "serialNo=" + serialNo +
        ", updateTime=" + updateTime +
        '}';
  }

  /**
   * Sets updateTime to now; the model must still be saved to persist it.
   */
  public void toggleData() {
    updateTime = new Date(System.currentTimeMillis());
  }
}
