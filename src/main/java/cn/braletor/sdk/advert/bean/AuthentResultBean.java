package cn.braletor.sdk.advert.bean;

/**
 * Reply of the terminal registration: data holds the terminal id (tid).
 */
public class AuthentResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long tid;

        public long getTid() {
            return tid;
        }

        public void setTid(long tid) {
            this.tid = tid;
        }
    }
}
