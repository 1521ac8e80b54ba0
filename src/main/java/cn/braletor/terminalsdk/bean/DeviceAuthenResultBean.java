/*
 * Holds the parsed registration reply: a status code and a nested object with the app id and
 * terminal id, each with a getter and setter for a JSON mapper.
 */
package cn.braletor.terminalsdk.bean;

/**
 * The registration answer: {"code", "data": {"appId", "termId"}}.
 */
public class DeviceAuthenResultBean {
    private int code;
    /**
     * Null unless a reply sets it, so check getData before reading its ids.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String appId;
        private String termId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getTermId() {
            return termId;
        }

        public void setTermId(String termId) {
            this.termId = termId;
        }
    }
}
