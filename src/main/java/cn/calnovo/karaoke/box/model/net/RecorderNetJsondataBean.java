package cn.calnovo.karaoke.box.model.net;

import java.util.List;

/**
 * One page of recordings and the total count. After a delete, nextPageData is the record that
 * moves up into the loaded pages.
 */
public class RecorderNetJsondataBean {
    public List<RecorderNetBean> result;
    public int totalCount;
    public RecorderNetBean nextPageData;
}
