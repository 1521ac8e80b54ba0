package cn.calnovo.karaoke.box.utils;

/**
 * Kinds of play record uploaded by BoxApi.uploadPlayRecord.
 */
public class ReportObjTool {

    public enum Type {
        HISTORY("history"), LIST("list");

        public final String typeName;

        Type(String typeName) {
            this.typeName = typeName;
        }
    }
}
