/*
 * Describes one uploaded recording as public fields. Getters cover only the name, the singers and
 * the duration, and the other fields are read directly. musicTime is kept as text.
 */
package cn.calnovo.karaoke.box.model.net;

import java.util.List;

/**
 * A recording the user uploaded.
 */
public class RecorderNetBean {
    public String uid;
    public String nameNorm;
    public List<ActorBean> actor;
    public String musicTime;
    public String musicUrl;
    public String shareCodeUrl;

    public String getNameNorm() {
        return nameNorm;
    }

    public List<ActorBean> getActor() {
        return actor;
    }

    public String getMusicTime() {
        return musicTime;
    }
}
