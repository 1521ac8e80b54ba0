package cn.braletor.sdk.advert.bean;

/**
 * Data holder for one ad space. No constructor is declared, so all fields start at null or 0.
 */
public class AdspaceBean {

    //the id of ad space
    private String adSpaceId;
    //the name of ad space
    private String name;
    //the type of ad space
    private int adSpaceType;
    //the position of ad space
    private int pPosition;
    //the width of ad space
    private int adSpaceW;
    //the height of ad space
    private int adSpaceH;
    //the play type of current ad space
    private int playType;
    //the sequence of current ad space
    private int seq;
    //the time type of current ad space
    private int timeType;
    //the occurrence point of current ad space
    private String occurrencePoint;

    public int getAdSpaceH() {
        return adSpaceH;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public int getAdSpaceType() {
        return adSpaceType;
    }

    public int getAdSpaceW() {
        return adSpaceW;
    }

    public String getName() {
        return name;
    }

    public String getOccurrencePoint() {
        return occurrencePoint;
    }

    public int getPlayType() {
        return playType;
    }

    public int getSeq() {
        return seq;
    }

    public int getTimeType() {
        return timeType;
    }

    /**
     * The accessor names keep the field's lowercase p, as in getpPosition and setpPosition.
     * Renaming them changes the bean property name that reflection-based tools derive.
     */
    public int getpPosition() {
        return pPosition;
    }

    public void setAdSpaceH(int adSpaceH) {
        this.adSpaceH = adSpaceH;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setAdSpaceType(int adSpaceType) {
        this.adSpaceType = adSpaceType;
    }

    public void setAdSpaceW(int adSpaceW) {
        this.adSpaceW = adSpaceW;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccurrencePoint(String occurrencePoint) {
        this.occurrencePoint = occurrencePoint;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setpPosition(int pPosition) {
        this.pPosition = pPosition;
    }

    @Override
    public String toString() {
        // adSpaceId is printed without quotes, unlike name and occurrencePoint.
        return "AdspaceBean{" +
                "adSpaceId=" + adSpaceId +
                ", name='" + name + '\'' +
                ", adSpaceType=" + adSpaceType +
                ", pPosition=" + pPosition +
                ", adSpaceW=" + adSpaceW +
                ", adSpaceH=" + adSpaceH +
                ", playType=" + playType +
                ", seq=" + seq +
                ", timeType=" + timeType +
                ", occurrencePoint='" + occurrencePoint + '\'' +
                '}';
    }
}
