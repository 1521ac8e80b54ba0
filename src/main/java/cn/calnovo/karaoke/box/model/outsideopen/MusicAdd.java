package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * "musicAdd": the song list with this id and title is added to the play list.
 */
public class MusicAdd {
    public String id;
    public String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
