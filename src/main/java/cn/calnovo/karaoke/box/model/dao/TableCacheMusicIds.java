package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A song file name found on local storage, kept in the cache database (DbCache).
 */
public class TableCacheMusicIds extends BaseModel {

  public String ids;
}
