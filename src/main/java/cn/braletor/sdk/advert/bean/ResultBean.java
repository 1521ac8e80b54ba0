package cn.braletor.sdk.advert.bean;

import java.util.List;

/**
 * Reply of the ad list request: the ads in data.
 */
public class ResultBean<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
