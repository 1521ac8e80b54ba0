/*
 * Holds four int values for one player control item: a normal and a selected background, and a
 * normal and a selected title, all fixed once built.
 */
package cn.calnovo.karaoke.box.model.lang;

public class PlayerControlBean {

    private int mBgRes;
    private int title;
    private int titleSelected;
    private int mBgResSelected;

    /**
     * Arguments come as background, selected background, title, selected title, not in field
     * order; since all four are int, swapping two still compiles.
     */
    public PlayerControlBean(int mBgRes, int bgResSelected, int title, int titleSelected) {
        this.mBgRes = mBgRes;
        mBgResSelected = bgResSelected;
        this.title = title;
        this.titleSelected = titleSelected;
    }

    public int getBgRes() {
        return mBgRes;
    }

    public int getBgResSelected() {
        return mBgResSelected;
    }

    public int getTitle() {
        return title;
    }

    public int getTitleSelected() {
        return titleSelected;
    }

    @Override
    public String toString() {
        return "PlayerControlBean{" +
                "mBgRes=" + mBgRes +
                ", title='" + title + '\'' +
                ", titleSelected='" + titleSelected + '\'' +
                '}';
    }
}
