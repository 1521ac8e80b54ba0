/*
 * Pairs a timeStamp with a list of Serializable SplashPicItem entries. pics stays null until
 * setPics is called, and getPics returns the stored list itself, not a copy.
 */
package cn.braletor.sdk.advert.bean;

import java.io.Serializable;
import java.util.List;


public class SplashPicList implements Serializable{
    private long timeStamp;

    public List<SplashPicItem> getPics() {
        return pics;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setPics(List<SplashPicItem> pics) {
        this.pics = pics;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    private List<SplashPicItem> pics;

}
