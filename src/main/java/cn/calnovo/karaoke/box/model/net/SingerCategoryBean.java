package cn.calnovo.karaoke.box.model.net;

import java.util.List;

/**
 * The singer categories.
 */
public class SingerCategoryBean {
    public List<SingerCategoryData> result;

    public List<SingerCategoryData> getResult() {
        return result;
    }

    /**
     * A category, opened by namespace, type and id; leikeName is its name for tracking.
     */
    public static class SingerCategoryData {
        public String id;
        public String ns;
        public String type;
        public String name;
        public String leikeName;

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

        public String getLeikeName() {
            return leikeName;
        }
    }
}
