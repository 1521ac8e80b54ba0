package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.sql.Date;

/**
 * A collected song waiting to be posted to the server, with the time it was collected.
 */
public class TableMusicCollection extends BaseModel {

  public String serialNo;

  public Date updateTime;
}
