package cn.calnovo.karaoke.box.model.lang;

/**
 * What a launch by another app opened: isAttach when a page was started, function the command.
 */
public class PageInitState {
    public boolean isAttach;
    public String function;
}
