/*
 * Builds the parameters for marking songs collected or uncollected: a type, a userUuid and a
 * growing list of MusicCollect entries. Both constructors end in the two-argument one, so
 * serialNos is never null after construction.
 */
package cn.calnovo.karaoke.box.model.net.post;

import cn.calnovo.karaoke.box.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲收藏/取消收藏提交参数
 */
public class PostMusicCollect implements Serializable {
    public static final int TYPE_COLLECTED = 1; //歌曲已收藏
    public static final int TYPE_UNCOLLECTED = 2; //歌曲取消收藏

    private int type; // 歌曲收藏情况，1:已收藏歌曲,2:已取消收藏歌曲
    private String userUuid;
    private List<MusicCollect> serialNos;

    public PostMusicCollect() {
        this(TYPE_COLLECTED, "");
    }

    public PostMusicCollect(int type, String userUuid) {
        this.type = type;
        this.userUuid = userUuid;
        this.serialNos = new ArrayList<>();
    }

    public void addMusicCollect(MusicCollect m) {
        serialNos.add(m);
    }

    public List<MusicCollect> getSerialNos() {
        return serialNos;
    }

    public int getType() {
        return type;
    }

    public String getUserUuid() {
        return userUuid;
    }

    /**
     * Appends rather than replaces: a null argument is skipped, and each call adds to the entries
     * already present, duplicates included.
     */
    public void setSerialNos(List<MusicCollect> musics) {
        if (musics != null) {
            serialNos.addAll(musics);
        }
    }

    /**
     * Accepts any int and does not check it against TYPE_COLLECTED or TYPE_UNCOLLECTED.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public static class MusicCollect implements Serializable {
        public String favoriteNo;
        public long createTime;

        /**
         * Stamps createTime with the current time from TimeUtils at the moment the entry is built.
         */
        public MusicCollect(String favoriteNo) {
            this(favoriteNo, TimeUtils.getInstance().getCurrentTime());
        }

        public MusicCollect(String favoriteNo, long createTime) {
            this.favoriteNo = favoriteNo;
            this.createTime = createTime;
        }
    }
}
