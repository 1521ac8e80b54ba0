package cn.calnovo.karaoke.box.model.net;

import java.util.List;

/**
 * One page of messages and the total count.
 */
public class MessageJsonDataBean {
    public List<MessageBean> result;
    public int totalCount;
}
