package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The serial number of a song whose file is on local storage.
 */
public class TableMusicIds extends BaseModel {

  public String ids;
}
