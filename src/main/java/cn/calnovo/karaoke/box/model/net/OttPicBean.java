/*
 * Holds two picture addresses, a description, a background and a list of RecommendBean entries,
 * each pairing a name and an image with a target of the imported TargetBean type.
 */
package cn.calnovo.karaoke.box.model.net;

import com.calnovo.epg.model.TargetBean;

import java.util.List;

public class OttPicBean {

    public String ottPic1;
    public String ottPic2;
    public String description;
    public String background;
    public List<RecommendBean> recommend;

    public static class RecommendBean {
        /**
         * Uses com.calnovo.epg.model.TargetBean, not the one nested in MusicCategoryItem.
         */
        public TargetBean target;
        public String name;
        public String srcImg;
    }

    /**
     * Leaves out the recommend list, so the logged output does not show the entries.
     */
    @Override
    public String toString() {
        return "OttPicBean{" +
                "ottPic1='" + ottPic1 + '\'' +
                ", ottPic2='" + ottPic2 + '\'' +
                ", description='" + description + '\'' +
                ", background='" + background + '\'' +
                '}';
    }
}
