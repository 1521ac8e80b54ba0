package cn.calnovo.karaoke.box.model.dao;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.sql.Date;

/**
 * One song of the play queue. The queue is ordered by topTime (newest pin first), then by addTime.
 */
public class TablePlayList extends BaseModel {

  public String serialNo;

  public Date addTime;

  public Date topTime;

  /**
   * Not a column: the song itself is stored in media_info under the same serialNo.
   */
  public MusicListInfoBean.MusicInfo musicInfo;

  public TablePlayList() {
  }

  public TablePlayList(String serialNo) {
    this.serialNo = serialNo;
  }

  public void addTime() {
    addTime = new Date(System.currentTimeMillis());
  }

  public void topTime() {
    topTime = new Date(System.currentTimeMillis());
  }
}
