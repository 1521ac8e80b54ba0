/*
 * Marks list items that report an integer view type through getItemType.
 */
package cn.calnovo.karaoke.box.app;

import cn.calnovo.karaoke.box.interfaces.base.BaseItem;

/**
 * 提供列表项类型
 */

public interface ItemTypeProvider extends BaseItem {
    int getItemType();
}
