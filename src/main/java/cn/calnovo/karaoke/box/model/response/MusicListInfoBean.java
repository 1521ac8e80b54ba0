/*
 * Holds one page of a paged song-list response: paging counters plus two lists of MusicInfo,
 * result and recommend. MusicInfo is a DBFlow BaseModel, so a song can be stored as a table row;
 * the three nested AlterTableMigration classes add integer columns for cryptType, mediaSrc and
 * mediaIsFavorite to that table. Besides the response data, each song carries local play state in
 * public fields. Its actor getters use the flat actor strings when they are set, and otherwise
 * build a value from the ActorInfo list through dealActorInfo. Songs sort by a timestamp that
 * toggleRandomPlayTimes records, and ICompare keys them on their serial number.
 */
package cn.calnovo.karaoke.box.model.response;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.calnovo.karaoke.box.model.lang.ICompare;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * Paging values are stored exactly as the setters receive them; nothing here checks that
 * startIndex, endIndex, pageSize, pageCount and totalCount agree with each other or with the size
 * of result.
 */
public class MusicListInfoBean implements Serializable {

    private int pageCount;

    private String unit;

    private boolean lastPage;

    private int nextPage;

    private int startIndex;

    private int totalCount;

    private int pageSize;

    private boolean firstPage;

    private int endIndex;

    private int currentPage;

    private int previousPage;

    /**
     * Songs of the current page; null until set, and getResult returns this same list object, so a
     * caller that changes the returned list changes this bean.
     */
    private List<MusicInfo> result;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPreviousPage() {
        return previousPage;
    }

    public List<MusicInfo> getRecommend() {
        return recommend;
    }

    public List<MusicInfo> getResult() {
        return result;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPreviousPage(int previousPage) {
        this.previousPage = previousPage;
    }

    public void setRecommend(List<MusicInfo> recommend) {
        this.recommend = recommend;
    }

    public void setResult(List<MusicInfo> result) {
        this.result = result;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Second song list, reached only through getRecommend and setRecommend; the outer toString
     * does not print it.
     */
    private List<MusicInfo> recommend;


    @Override
    public String toString() {
        return "MusicListInfoBean{" +
                "pageCount=" + pageCount +
                ", unit='" + unit + '\'' +
                ", lastPage=" + lastPage +
                ", nextPage=" + nextPage +
                ", startIndex=" + startIndex +
                ", totalCount=" + totalCount +
                ", pageSize=" + pageSize +
                ", firstPage=" + firstPage +
                ", endIndex=" + endIndex +
                ", currentPage=" + currentPage +
                ", previousPage=" + previousPage +
                ", result=" + result +
                '}';
    }

    /**
     * One song. Extending BaseModel lets DBFlow persist it, and the migrations at the end of the
     * class add columns to its table. Comparable orders songs by their last random-play timestamp,
     * while ICompare keys them by serial number.
     */
    public static class MusicInfo extends BaseModel implements ICompare, Comparable<MusicInfo>, Serializable {

        /**
         * Possible values of charge; getCharge returns the stored int unchanged, so callers
         * compare it against these constants themselves.
         */
        public static final int CHARGE_NOT_VIP = 0;
        public static final int CHARGE_VIP = 1;
        public static final int CHARGE_FREE = -1024;
        /**
         * Starts at zero and is raised by one on each playTimesAdd call; being public, other code
         * may also assign it directly.
         */
        public int playTimes = 0;

        /**
         * The only mediaIsFavorite value isCollected accepts; the default 0 and any other value
         * read as not collected.
         */
        public static final int COLLECTED = 1;

        /**
         * Defaults to 1 in new objects; for existing databases its table column is created by
         * MigrationEncryptType.
         */
        public int cryptType = 1;

        /**
         * Defaults to 1 in new objects; for existing databases its table column is created by
         * MigrationMediaSrc.
         */
        public int mediaSrc = 1;

        public boolean useAbsolutePath = false;// 控制使用本地路径
        public String videoAbsolutePath;// 视频本地路径
        public boolean inPlayList = false; // false ，表示视频的id不在播放列表中
        public boolean isCurrentPlay = false;
        public int downPercent = -1;
        private int mediaIsFavorite = 0;// 收藏

        /**
         * Millisecond timestamp written by toggleRandomPlayTimes. It stays 0 until then, so in
         * compareTo a song that was never toggled sorts before any toggled one.
         */
        private long randomPlayTime;

        private String id;
        private String ns;
        private String image;
        private String ottPic;
        private String type;
        private String bcolor;
        private int search;

        private String name;
        private String rankId;
        private String types;
        private String group;
        private TargetBean target;
        private int hd;
        private int org;
        private int acc;
        private String serialNo;
        private String nameNorm;
        private String fileMark;
        private String languageNorm;
        private int volume;
        private float hot;
        private int version;
        private String actorsName;
        private String actorsAbbr;
        private String actorsType;
        private String actorsNo;
        public int mDownState = 0;
        private String abbrNorm;
        private int charge;

        public Date mDownloadTime;

        public String getId() {
            return id;
        }

        public String getNs() {
            return ns;
        }

        public String getImage() {
            return image;
        }

        public String getOttPic() {
            return ottPic;
        }

        public String getType() {
            return type;
        }

        /**
         * 获取歌曲的颜色
         */
        public String getBcolor() {
            return bcolor;
        }

        public int getSearch() {
            return search;
        }

        public String getName() {
            return name;
        }

        public String getRankId() {
            return rankId;
        }

        public String getTypes() {
            return types;
        }

        public String getGroup() {
            return group;
        }

        public TargetBean getTarget() {
            return target;
        }

        public int getHd() {
            return hd;
        }

        public int getOrg() {
            return org;
        }

        public int getAcc() {
            return acc;
        }

        /**
         * Never returns null: both a null and an empty serialNo come back as an empty string. This
         * lets serialNoEquals and compareKey use the result without a null check.
         */
        public String getSerialNo() {
            return TextUtils.isEmpty(serialNo) ? "" : serialNo;
        }

        public String getNameNorm() {
            return nameNorm;
        }

        /**
         * Like getSerialNo, this turns a null fileMark into an empty string so callers need no
         * null check.
         */
        public String getFileMark() {
            return TextUtils.isEmpty(fileMark) ? "" : fileMark;
        }

        public String getLanguageNorm() {
            return languageNorm;
        }

        public int getVolume() {
            return volume;
        }

        public float getHot() {
            return hot;
        }

        public int getVersion() {
            return version;
        }

        /**
         * A non-empty stored actorsName wins. Otherwise the value is built from the actor list;
         * for example, actors whose nameNorm is A and B give "A/B". It returns null when
         * actorsName is empty and the list is null or empty.
         */
        public String getActorsName() {
            if (!TextUtils.isEmpty(actorsName)) return actorsName;
            return dealActorInfo("actors");
        }

        public String getActorsAbbr() {
            // Same fallback as getActorsName, but joining each actor's abbrNorm.
            if (!TextUtils.isEmpty(actorsAbbr)) return actorsAbbr;
            return dealActorInfo("abbr");
        }

        public String getActorsType() {
            // Same fallback, joining each actor's actorTypeNorm.
            if (!TextUtils.isEmpty(actorsType)) return actorsType;
            return dealActorInfo("type");
        }

        public String getActorsNo() {
            // Same fallback, joining each actor's actorNo.
            if (!TextUtils.isEmpty(actorsNo)) return actorsNo;
            return dealActorInfo("no");
        }


        public String getAbbrNorm() {
            return abbrNorm;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNs(String ns) {
            this.ns = ns;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setOttPic(String ottPic) {
            this.ottPic = ottPic;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setBcolor(String bcolor) {
            this.bcolor = bcolor;
        }

        public void setSearch(int search) {
            this.search = search;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRankId(String rankId) {
            this.rankId = rankId;
        }

        public void setTypes(String types) {
            this.types = types;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public void setTarget(TargetBean target) {
            this.target = target;
        }

        public void setHd(int hd) {
            this.hd = hd;
        }

        public void setOrg(int org) {
            this.org = org;
        }

        public void setAcc(int acc) {
            this.acc = acc;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setNameNorm(String nameNorm) {
            this.nameNorm = nameNorm;
        }

        public void setFileMark(String fileMark) {
            this.fileMark = fileMark;
        }

        public void setLanguageNorm(String languageNorm) {
            this.languageNorm = languageNorm;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public void setHot(float hot) {
            this.hot = hot;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setActorsName(String actorsName) {
            this.actorsName = actorsName;
        }

        public void setActorsAbbr(String actorsAbbr) {
            this.actorsAbbr = actorsAbbr;
        }

        public void setActorsType(String actorsType) {
            this.actorsType = actorsType;
        }

        public void setActorsNo(String actorsNo) {
            this.actorsNo = actorsNo;
        }

        public void setAbbrNorm(String abbrNorm) {
            this.abbrNorm = abbrNorm;
        }

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        /**
         * Stamps the current wall-clock time in milliseconds. After this call the song sorts after
         * every song stamped earlier whenever a list is ordered with compareTo.
         */
        public void toggleRandomPlayTimes() {
            randomPlayTime = System.currentTimeMillis();
        }

        /**
         * Package-private so compareTo can read the other song's timestamp.
         */
        long getRandomPlayTime() {
            return randomPlayTime;
        }

        public void playTimesAdd() {
            ++playTimes;
        }


        /**
         * True only when mediaIsFavorite equals COLLECTED (1).
         */
        public boolean isCollected() {
            return mediaIsFavorite == COLLECTED;
        }

        public int getMediaIsFavorite() {
            return mediaIsFavorite;
        }

        public void setMediaIsFavorite(int mediaIsFavorite) {
            this.mediaIsFavorite = mediaIsFavorite;
        }

        /**
         * Compares against the normalized serial number. A song whose serialNo is null therefore
         * matches "" but never matches a null argument, because String.equals(null) is false.
         */
        public boolean serialNoEquals(String serialNo) {
            return getSerialNo().equals(serialNo);
        }

        /**
         * Keyed on the normalized serial number, so songs with a null serialNo and songs with an
         * empty serialNo share the same key.
         */
        @Override
        public String compareKey() {
            return getSerialNo();
        }

        @Override
        public Object compareValue() {
            return "";
        }

        /**
         * Ascending by randomPlayTime, using an explicit three-way test rather than subtracting
         * two longs and casting to int, which could overflow. For example, timestamps 5 and 9 give
         * -1, and 9 and 9 give 0. The result is independent of equals, so two different songs
         * stamped in the same millisecond compare as 0.
         */
        @Override
        public int compareTo(@NonNull MusicInfo o) {
            long rts = this.randomPlayTime;
            long ots = o.getRandomPlayTime();
            return rts < ots ? -1 : (rts == ots ? 0 : 1);
        }


        /**
         * Wraps a single display string. It implements Serializable so that a MusicInfo holding it
         * can still be serialized with Java serialization.
         */
        public static class TargetBean implements Serializable {

            private String display;

            public String getDisplay() {
                return display;
            }

            public void setDisplay(String display) {
                this.display = display;
            }

            @Override
            public String toString() {
                return "TargetBean{" +
                        "display='" + display + '\'' +
                        '}';
            }
        }

        /**
         * Prints the stored fields as they are. The actor strings show null here even when their
         * getters would build a value from the actor list; the randomPlayTime shown is the raw
         * timestamp.
         */
        @Override
        public String toString() {
            return "MusicInfo{" +
                    "playTimes=" + playTimes +
                    ", useAbsolutePath=" + useAbsolutePath +
                    ", videoAbsolutePath='" + videoAbsolutePath + '\'' +
                    ", inPlayList=" + inPlayList +
                    ", isCurrentPlay=" + isCurrentPlay +
                    ", downPercent=" + downPercent +
                    ", randomPlayTime=" + randomPlayTime +
                    ", id='" + id + '\'' +
                    ", ns='" + ns + '\'' +
                    ", image='" + image + '\'' +
                    ", ottPic='" + ottPic + '\'' +
                    ", type='" + type + '\'' +
                    ", bcolor='" + bcolor + '\'' +
                    ", search=" + search +
                    ", name='" + name + '\'' +
                    ", rankId='" + rankId + '\'' +
                    ", types='" + types + '\'' +
                    ", group='" + group + '\'' +
                    ", target=" + target +
                    ", hd=" + hd +
                    ", org=" + org +
                    ", acc=" + acc +
                    ", serialNo='" + serialNo + '\'' +
                    ", nameNorm='" + nameNorm + '\'' +
                    ", fileMark='" + fileMark + '\'' +
                    ", languageNorm='" + languageNorm + '\'' +
                    ", volume=" + volume +
                    ", hot=" + hot +
                    ", version=" + version +
                    ", actorsName='" + actorsName + '\'' +
                    ", actorsAbbr='" + actorsAbbr + '\'' +
                    ", actorsType='" + actorsType + '\'' +
                    ", actorsNo='" + actorsNo + '\'' +
                    ", mDownState=" + mDownState +
                    ", abbrNorm='" + abbrNorm + '\'' +
                    ", charge=" + charge +
                    ", mDownloadTime=" + mDownloadTime +
                    ", is_hot=" + is_hot +
                    ", actor=" + actor +
                    ", mediaIsFavorite=" + mediaIsFavorite +
                    '}';
        }

        public void setActor(List<ActorInfo> actor) {
            this.actor = actor;
        }

        /**
         * Fallback source for the four actor getters, used only when the matching flat actor
         * string is empty.
         */
        private List<ActorInfo> actor;

        /**
         * Public hot flag; IS_HOT is the value that marks a song as hot, and no method in this
         * class reads either of them.
         */
        public int is_hot;

        public static final int IS_HOT = 1;

        public int getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        /**
         * One performer of a song. Each of its four fields feeds one of MusicInfo's actor getters
         * through dealActorInfo.
         */
        public static class ActorInfo extends BaseModel implements Serializable {
            private String actorNo;
            private String nameNorm;
            private String actorTypeNorm;
            private String abbrNorm;

            public String getAbbrNorm() {
                return abbrNorm;
            }

            public String getActorNo() {
                return actorNo;
            }

            public String getActorTypeNorm() {
                return actorTypeNorm;
            }

            public String getNameNorm() {
                return nameNorm;
            }

            public void setAbbrNorm(String abbrNorm) {
                this.abbrNorm = abbrNorm;
            }

            public void setActorNo(String actorNo) {
                this.actorNo = actorNo;
            }

            public void setActorTypeNorm(String actorTypeNorm) {
                this.actorTypeNorm = actorTypeNorm;
            }

            public void setNameNorm(String nameNorm) {
                this.nameNorm = nameNorm;
            }

            @Override
            public String toString() {
                return "ActorInfo{" +
                        "actorNo='" + actorNo + '\'' +
                        ", nameNorm='" + nameNorm + '\'' +
                        ", actorTypeNorm='" + actorTypeNorm + '\'' +
                        ", abbrNorm='" + abbrNorm + '\'' +
                        '}';
            }
        }

        public List<ActorInfo> getActor() {
            return actor;
        }

        // Joins the chosen field of every actor with "/"
        private String dealActorInfo(String tag) {
            // The tag is expected to be "actors", "abbr", "no" or "type". Any other tag matches no
            // case and appends nothing, so the method then returns an empty string instead of
            // null.
            List<ActorInfo> actors = getActor();
            if (actors != null && actors.size() > 0) {
                StringBuilder builder = new StringBuilder();
                // A null field on an actor is appended by StringBuilder as the text "null", so it
                // appears in the joined result.
                for (ActorInfo actor : actors) {
                    switch (tag) {
                        case "actors":
                            builder.append(actor.getNameNorm()).append("/");
                            break;
                        case "abbr":
                            builder.append(actor.getAbbrNorm()).append("/");
                            break;
                        case "no":
                            builder.append(actor.getActorNo()).append("/");
                            break;
                        case "type":
                            builder.append(actor.getActorTypeNorm()).append("/");
                            break;
                    }
                }
                String concactInfo = builder.toString();
                // Only the trailing separator is removed; for example, "A/B/" becomes "A/B", and
                // an empty builder is returned as it is.
                if (!TextUtils.isEmpty(concactInfo) && concactInfo.endsWith("/")) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
            // Reached only when the actor list is null or empty.
            return null;
        }

        /**
         * Adds an INTEGER column named cryptType to the MusicInfo table; the name string has to
         * match the cryptType field for DBFlow to map the column.
         */
        public static class MigrationEncryptType extends AlterTableMigration<MusicInfo> {

            /**
             * Creates an migration for the specified table for altering table.
             */
            public MigrationEncryptType(Class<MusicInfo> table) {
                super(table);
            }

            @Override
            public void onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "cryptType");
            }
        }

        /**
         * Adds an INTEGER column named mediaSrc to the MusicInfo table for the mediaSrc field.
         */
        public static class MigrationMediaSrc extends AlterTableMigration<MusicInfo> {

            /**
             * Creates an migration for the specified table for altering table.
             */
            public MigrationMediaSrc(Class<MusicInfo> table) {
                super(table);
            }

            @Override
            public void onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "mediaSrc");
            }
        }

        /**
         * Adds an INTEGER column named mediaIsFavorite to the MusicInfo table, which stores the
         * value that isCollected checks.
         */
        public static class MigrationMediaIsFavorite extends AlterTableMigration<MusicInfo> {

            /**
             * Creates an migration for the specified table for altering table.
             */
            public MigrationMediaIsFavorite(Class<MusicInfo> table) {
                super(table);
            }

            @Override
            public void onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "mediaIsFavorite");
            }
        }
    }
}
