/*
 * Wraps a response with an int status, a message and a DataBean of two ints, timeGap and
 * uploadCount. All fields are private with plain getters and setters, and toString nests
 * DataBean's own toString, printing data=null when no data was set.
 */
package cn.calnovo.karaoke.box.model.net;

public class KaraokeTrackResult {

    private DataBean data;
    private String msg;
    private int status;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "KaraokeTrackResult{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Both ints are 0 until set, so a 0 timeGap or uploadCount cannot be told apart from one that
     * was never filled.
     */
    public static class DataBean {
        private int timeGap;
        private int uploadCount;

        public int getTimeGap() {
            return timeGap;
        }

        public int getUploadCount() {
            return uploadCount;
        }

        public void setTimeGap(int timeGap) {
            this.timeGap = timeGap;
        }

        public void setUploadCount(int uploadCount) {
            this.uploadCount = uploadCount;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "timeGap=" + timeGap +
                    ", uploadCount=" + uploadCount +
                    '}';
        }
    }
}
