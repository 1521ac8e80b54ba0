package cn.calnovo.karaoke.box.model.net;

/**
 * A singer of a recording.
 */
public class ActorBean {
    public String nameNorm;

    public String getNameNorm() {
        return nameNorm;
    }
}
