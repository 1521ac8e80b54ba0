/*
 * Holds a looping image setup in two parts: a RollStyleBean carrying a switch style string and an
 * int switch time, and a list of ImageGroupBean entries, each with a name, item id, target and
 * image string. Every member is a plain field with a getter and setter and no checks, so nulls and
 * any int pass straight through. toString nests the roll style and the list, whose elements print
 * through their own toString methods.
 */
package com.calnovo.epg.model;

import java.util.List;

public class EpgLoopImage {

    private RollStyleBean rollStyle;
    /**
     * The list is kept by reference: setImageGroup stores the caller's list and getImageGroup
     * hands back that same list, so edits made through either side show in both.
     */
    private List<ImageGroupBean> imageGroup;

    public List<ImageGroupBean> getImageGroup() {
        return imageGroup;
    }

    public RollStyleBean getRollStyle() {
        return rollStyle;
    }

    public void setImageGroup(List<ImageGroupBean> imageGroup) {
        this.imageGroup = imageGroup;
    }

    public void setRollStyle(RollStyleBean rollStyle) {
        this.rollStyle = rollStyle;
    }

    @Override
    public String toString() {
        return "EpgLoopImage{" +
                "rollStyle=" + rollStyle +
                ", imageGroup=" + imageGroup +
                '}';
    }

    public static class RollStyleBean {

        private String switchStyle;
        /**
         * No unit or range is enforced, and a newly constructed bean holds 0 here until
         * setSwitchTime is called.
         */
        private int switchTime;

        public String getSwitchStyle() {
            return switchStyle;
        }

        public int getSwitchTime() {
            return switchTime;
        }

        public void setSwitchStyle(String switchStyle) {
            this.switchStyle = switchStyle;
        }

        public void setSwitchTime(int switchTime) {
            this.switchTime = switchTime;
        }

        @Override
        public String toString() {
            return "RollStyleBean{" +
                    "switchStyle='" + switchStyle + '\'' +
                    ", switchTime=" + switchTime +
                    '}';
        }
    }

    public static class ImageGroupBean {

        private String name;
        private String itemId;
        private TargetBean target;
        private String image;

        public String getImage() {
            return image;
        }

        public String getItemId() {
            return itemId;
        }

        public String getName() {
            return name;
        }

        public TargetBean getTarget() {
            return target;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTarget(TargetBean target) {
            this.target = target;
        }

        @Override
        public String toString() {
            return "ImageGroupBean{" +
                    "name='" + name + '\'' +
                    ", itemId='" + itemId + '\'' +
                    ", target=" + target +
                    ", image='" + image + '\'' +
                    '}';
        }
    }
}
