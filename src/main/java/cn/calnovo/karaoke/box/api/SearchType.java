/*
 * Each constant carries the string getType returns, e.g. ACTOR_AND_MEDIAS gives "actorAndMedias".
 */
package cn.calnovo.karaoke.box.api;

public enum SearchType {

    MEDIA("media"),
    ACTOR("actor"),
    ACTOR_AND_MEDIAS("actorAndMedias");
    private String mType;

    SearchType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

}
