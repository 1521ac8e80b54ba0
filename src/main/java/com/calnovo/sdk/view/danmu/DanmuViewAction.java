package com.calnovo.sdk.view.danmu;

import java.util.List;

/**
 * What DanmuView asks of the view that draws the text danmu.
 */
public interface DanmuViewAction {

    void addItem(DanmuItem item);

    void addItem(List<DanmuItem> list, boolean async);

    void addItemToHead(DanmuItem item);

    void clear();

    void show();

    void hide();

    boolean isPaused();
}
