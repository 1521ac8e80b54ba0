package cn.calnovo.karaoke.box.model.event;

/**
 * <p>描述：渲染器Switch消息</p>
 */
public class EventRenderSwitch {
}
