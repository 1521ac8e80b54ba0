/*
 * Orders AdInfoBean objects ascending by getSeq, so seq 3 sorts before seq 5 and equal seq values
 * compare as 0.
 */
package cn.braletor.sdk.advert.bean;

import java.util.Comparator;


public class SortBySeq implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // As a raw Comparator, any argument that is not an AdInfoBean throws ClassCastException
        // here.
        AdInfoBean a1 = (AdInfoBean) o1;
        AdInfoBean a2 = (AdInfoBean) o2;
        if (a1.getSeq() > a2.getSeq()) {
            return 1;
        } else if (a1.getSeq() < a2.getSeq()) {
            return -1;
        }
        return 0;
    }
}
