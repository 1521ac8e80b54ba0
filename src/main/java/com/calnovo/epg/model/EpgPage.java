/*
 * Holds one page of layout data: page-wide text colours, text size, bold flag, top and bottom
 * blanks, a background image and type, plus a list of ItemsBean entries. Each entry carries focus
 * flags, a corner style, a scale ratio, a LayoutBean of four ints, a back image and an optional
 * child payload. FocusColor, NameSrc and ItemsBean implement Cloneable, as do three of ItemsBean's
 * own nested types, so an item can be copied and the copy edited without touching the source.
 * ItemsBean's clone also copies its three style objects but shares its ChildItemBean. Values go in
 * through setters and out through getters, and getBottomBlank is the only getter that alters what
 * it returns.
 */
package com.calnovo.epg.model;

import java.util.List;

public class EpgPage {
    private String screenId; //模板数据ID
    private String ns;
    private String name;
    private String textColorDefault;
    private String textColorSelected;
    private int textSize;
    private boolean isBold;
    private int topBlank; //顶部空白偏移
    private int bottomBlank; //底部空白偏移
    private String id;
    private String bgImage;
    private String type;

    /**
     * Returns the stored FocusColor itself, not a copy; calling clone() on the result gives an
     * independent object holding the same two strings.
     */
    public FocusColor getFocusColor() {
        return focusColor;
    }

    public void setFocusColor(FocusColor focusColor) {
        this.focusColor = focusColor;
    }

    /**
     * Two public colour strings with no accessors; a shallow clone is a full copy here because
     * String values cannot be changed in place.
     */
    public static class FocusColor implements Cloneable {
        public String startColor;
        public String endColor;
        @Override
        public FocusColor clone() {
            // Object.clone copies both fields; since the class implements Cloneable, that call
            // does not throw, so the null return in the catch is not reached in practice.
            try {
               return (FocusColor) super.clone();
            } catch (CloneNotSupportedException e) {
               return null;
            }
        }
    }

    /**
     * Same shape as FocusColor: defaultSrc and selectedSrc are public strings, and the shallow
     * clone below copies both.
     */
    public static class NameSrc implements Cloneable {
        public String defaultSrc;
        public String selectedSrc;
        @Override
        public NameSrc clone() {
            try {
                return (NameSrc) super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    /**
     * Page-level FocusColor object, separate from ItemsBean's plain String field of the same name.
     */
    private FocusColor focusColor;

    /**
     * Stored and returned by reference; neither the getter nor the setter copies the list or its
     * items.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getBgImage() {
        return bgImage;
    }

    /**
     * The clamp writes back into the field, so the first call permanently replaces an out-of-range
     * value. After setBottomBlank(-5) this returns 0 and the field now holds 0; after
     * setBottomBlank(300) it returns 260. toString reads the field directly, so it shows the raw
     * value until this getter has run.
     */
    public int getBottomBlank() {
        // clamp to the range 0..260
        if (bottomBlank < 0) {
            bottomBlank = 0;
        }
        if (bottomBlank > 260) {
            bottomBlank = 260;
        }
        return bottomBlank;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNs() {
        return ns;
    }

    public String getScreenId() {
        return screenId;
    }

    public String getTextColorDefault() {
        return textColorDefault;
    }

    public String getTextColorSelected() {
        return textColorSelected;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Returned exactly as stored, with none of the 0..260 clamping that getBottomBlank applies.
     */
    public int getTopBlank() {
        return topBlank;
    }

    public String getType() {
        return type;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    /**
     * Accepts any int; the range is enforced only when getBottomBlank is next called.
     */
    public void setBottomBlank(int bottomBlank) {
        this.bottomBlank = bottomBlank;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public void setTextColorDefault(String textColorDefault) {
        this.textColorDefault = textColorDefault;
    }

    public void setTextColorSelected(String textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTopBlank(int topBlank) {
        this.topBlank = topBlank;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Page-level NameSrc; like focusColor, it is kept by reference and printed by toString.
     */
    private NameSrc nameSrc;

    public NameSrc getNameSrc() {
        return nameSrc;
    }

    public void setNameSrc(NameSrc nameSrc) {
        this.nameSrc = nameSrc;
    }

    /**
     * FocusColor and NameSrc do not override toString, so nameSrc and focusColor print in Object's
     * default class-name-and-hash form. bottomBlank prints whatever the field last held, either as
     * set or as last clamped by getBottomBlank.
     */
    @Override
    public String toString() {
        return "EpgPage{" +
                "screenId='" + screenId + '\'' +
                ", ns='" + ns + '\'' +
                ", name='" + name + '\'' +
                ", textColorDefault='" + textColorDefault + '\'' +
                ", textColorSelected='" + textColorSelected + '\'' +
                ", textSize=" + textSize +
                ", isBold=" + isBold +
                ", topBlank=" + topBlank +
                ", bottomBlank=" + bottomBlank +
                ", id='" + id + '\'' +
                ", bgImage='" + bgImage + '\'' +
                ", type='" + type + '\'' +
                ", items=" + items +
                ", nameSrc=" + nameSrc +
                ", focusColor=" + focusColor +
                '}';
    }

    /**
     * One item on the page. Apart from positionInViewGroup, which is public with no accessors,
     * every field is private behind a getter and setter.
     */
    public static class ItemsBean implements Cloneable {

        private int focusable;
        private boolean isLeft;
        private boolean isRight;
        private boolean isLeftBoundary;
        private boolean isRightBoundary;
        /**
         * A plain string, unlike the page-level FocusColor object with its separate start and end
         * colours.
         */
        private String focusColor;
        private String cardId;
        private boolean defaultFocusable;
        private CornerStyleBean cornerStyle;
        private ScaleRatioBean scaleRatio;
        private LayoutBean layout;
        private String backImage;
        private ChildItemBean childItem;
        /**
         * Starts at -1 and is written from outside through the public field; clone carries its
         * current value into the new item.
         */
        public int positionInViewGroup = -1;

        /**
         * Starts from Object.clone, which copies every field shallowly, then replaces cornerStyle,
         * scaleRatio and layout with their own clones, so changing those objects on the copy
         * leaves the source untouched. childItem is not cloned: both items share one
         * ChildItemBean, including its dataObject, so edits to it show in both. Style objects that
         * were null stay null in the copy.
         */
        @Override
        public ItemsBean clone() {
            try {
                ItemsBean itemsBean = (ItemsBean)super.clone();
                // The null checks let items that lack a corner style, scale ratio or layout still
                // be cloned, since calling clone on a null reference would throw
                // NullPointerException.
                if(cornerStyle != null){
                    itemsBean.cornerStyle = cornerStyle.clone();
                }
                if(scaleRatio != null){
                    itemsBean.scaleRatio = scaleRatio.clone();
                }
                if(layout != null){
                    itemsBean.layout = layout.clone();
                }
                return itemsBean;
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }

        public String getBackImage() {
            return backImage;
        }

        public String getCardId() {
            return cardId;
        }

        public ChildItemBean getChildItem() {
            return childItem;
        }

        public CornerStyleBean getCornerStyle() {
            return cornerStyle;
        }

        public String getFocusColor() {
            return focusColor;
        }

        public int getFocusable() {
            return focusable;
        }

        public LayoutBean getLayout() {
            return layout;
        }

        public ScaleRatioBean getScaleRatio() {
            return scaleRatio;
        }

        public boolean isDefaultFocusable() {
            return defaultFocusable;
        }

        public boolean isLeft() {
            return isLeft;
        }

        public boolean isLeftBoundary() {
            return isLeftBoundary;
        }

        public boolean isRight() {
            return isRight;
        }

        public boolean isRightBoundary() {
            return isRightBoundary;
        }

        public void setBackImage(String backImage) {
            this.backImage = backImage;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setChildItem(ChildItemBean childItem) {
            this.childItem = childItem;
        }

        public void setCornerStyle(CornerStyleBean cornerStyle) {
            this.cornerStyle = cornerStyle;
        }

        public void setDefaultFocusable(boolean defaultFocusable) {
            this.defaultFocusable = defaultFocusable;
        }

        public void setFocusColor(String focusColor) {
            this.focusColor = focusColor;
        }

        public void setFocusable(int focusable) {
            this.focusable = focusable;
        }

        public void setLayout(LayoutBean layout) {
            this.layout = layout;
        }

        public void setLeft(boolean left) {
            isLeft = left;
        }

        public void setLeftBoundary(boolean leftBoundary) {
            isLeftBoundary = leftBoundary;
        }

        public void setRight(boolean right) {
            isRight = right;
        }

        public void setRightBoundary(boolean rightBoundary) {
            isRightBoundary = rightBoundary;
        }

        public void setScaleRatio(ScaleRatioBean scaleRatio) {
            this.scaleRatio = scaleRatio;
        }

        @Override
        public String toString() {
            return "ItemsBean{" +
                    "focusable=" + focusable +
                    ", isLeft=" + isLeft +
                    ", isRight=" + isRight +
                    ", isLeftBoundary=" + isLeftBoundary +
                    ", isRightBoundary=" + isRightBoundary +
                    ", focusColor='" + focusColor + '\'' +
                    ", cardId='" + cardId + '\'' +
                    ", defaultFocusable=" + defaultFocusable +
                    ", cornerStyle=" + cornerStyle +
                    ", scaleRatio=" + scaleRatio +
                    ", layout=" + layout +
                    ", backImage='" + backImage + '\'' +
                    ", childItem=" + childItem +
                    ", positionInViewGroup=" + positionInViewGroup +
                    '}';
        }

        /**
         * A corner position string and a radius int; the shallow clone is a full copy because
         * neither field can be changed in place. It has no toString, so ItemsBean.toString prints
         * it in Object's default form.
         */
        public static class CornerStyleBean implements Cloneable {

            private String cornerPosition;
            private int cornerRadius;

            @Override
            public CornerStyleBean clone() {
                try {
                    return (CornerStyleBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    return null;
                }
            }

            public String getCornerPosition() {
                return cornerPosition;
            }

            public int getCornerRadius() {
                return cornerRadius;
            }

            public void setCornerPosition(String cornerPosition) {
                this.cornerPosition = cornerPosition;
            }

            public void setCornerRadius(int cornerRadius) {
                this.cornerRadius = cornerRadius;
            }
        }

        /**
         * An int animation time plus separate y and x ratios as floats. The accessors are named
         * getYRatio and getXRatio, and toString prints xRatio before yRatio, although the fields
         * are declared with y first.
         */
        public static class ScaleRatioBean implements Cloneable {

            private int animationTime;
            private float yRatio;
            private float xRatio;

            @Override
            public ScaleRatioBean clone() {
                try {
                    return (ScaleRatioBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    return null;
                }
            }

            public int getAnimationTime() {
                return animationTime;
            }

            public float getYRatio() {
                return yRatio;
            }

            public float getXRatio() {
                return xRatio;
            }

            public void setAnimationTime(int animationTime) {
                this.animationTime = animationTime;
            }

            public void setYRatio(float yRatio) {
                this.yRatio = yRatio;
            }

            public void setXRatio(float xRatio) {
                this.xRatio = xRatio;
            }

            @Override
            public String toString() {
                return "ScaleRatioBean{" +
                        "animationTime=" + animationTime +
                        ", xRatio=" + xRatio +
                        ", yRatio=" + yRatio +
                        '}';
            }
        }

        /**
         * Four int fields, x, w, y and h, all copied by value in clone; toString prints them in
         * the order x, y, w, h.
         */
        public static class LayoutBean implements Cloneable{

            private int x;
            private int w;
            private int y;
            private int h;

            @Override
            public LayoutBean clone() {
                try {
                    return (LayoutBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    return null;
                }
            }

            public int getH() {
                return h;
            }

            public int getW() {
                return w;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public void setH(int h) {
                this.h = h;
            }

            public void setW(int w) {
                this.w = w;
            }

            public void setX(int x) {
                this.x = x;
            }

            public void setY(int y) {
                this.y = y;
            }

            @Override
            public String toString() {
                return "LayoutBean{" +
                        "x=" + x +
                        ", y=" + y +
                        ", w=" + w +
                        ", h=" + h +
                        '}';
            }
        }

        /**
         * Pairs a childType string with a raw data string, plus a public dataObject that has no
         * accessor and is left out of toString. It does not implement Cloneable, and
         * ItemsBean.clone shares it rather than copying it.
         */
        public static class ChildItemBean {

            private String childType;
            private String data;
            /**
             * Held as a plain Object with no accessor, so readers must cast it to whatever type
             * was stored in it.
             */
            public Object dataObject;

            public String getChildType() {
                return childType;
            }

            public String getData() {
                return data;
            }

            public void setChildType(String childType) {
                this.childType = childType;
            }

            public void setData(String data) {
                this.data = data;
            }

            @Override
            public String toString() {
                return "ChildItemBean{" +
                        "childType='" + childType + '\'' +
                        ", data='" + data + '\'' +
                        '}';
            }
        }
    }
}
