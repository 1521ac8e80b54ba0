/*
 * Models one page of menu entries. Each entry carries the namespace, type and id that open it,
 * along with its display name, tracking name and images. firstPage marks the first page.
 */
package cn.calnovo.karaoke.box.model.response;

import java.util.List;

/**
 * One page of menu entries.
 */
public class MenuBean {
    public boolean firstPage;
    public List<MenuItemBean> result;

    public boolean isFirstPage() {
        return firstPage;
    }

    public List<MenuItemBean> getResult() {
        return result;
    }

    /**
     * A menu entry, opened by namespace, type and id; leikeName is its name for tracking.
     */
    public static class MenuItemBean {
        public String id;
        public String ns;
        public String type;
        public String name;
        public String leikeName;
        /**
         * ottPic1 has a getter, but background has none and is read as the field.
         */
        public String ottPic1;
        public String background;

        public String getId() {
            return id;
        }

        public String getNs() {
            return ns;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        /**
         * name is the only field with a setter. The shown label can therefore be replaced after
         * loading while leikeName keeps the tracked name.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getLeikeName() {
            return leikeName;
        }

        public String getOttPic1() {
            return ottPic1;
        }
    }
}
