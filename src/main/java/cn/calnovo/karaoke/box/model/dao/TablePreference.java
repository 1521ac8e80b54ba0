package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One stored setting of PreferenceStore, keyed by key.
 */
public class TablePreference extends BaseModel {

  public String key;

  public String value;
}
