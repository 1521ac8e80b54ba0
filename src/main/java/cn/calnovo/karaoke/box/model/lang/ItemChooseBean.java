package cn.calnovo.karaoke.box.model.lang;

/**
 * An entry of a choose dialog: its source and whether it is the chosen one.
 */
public class ItemChooseBean {
    public String source;
    public boolean selected;

    public String getSource() {
        return source;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
