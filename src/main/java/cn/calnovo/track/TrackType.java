/*
 * Lists the event kinds the tracker accepts, each with the exact number of string values
 * Track.push requires, and gives the name stored in the event column.
 */
package cn.calnovo.track;

/**
 * 埋点类型
 */
public enum TrackType {
    actor_vod(1),
    media_vod(2),
    /**
     * 视频下载
     */
    media_download(1),
    /**
     * 演员搜索
     */
    actor_search(1),
    /**
     * 视频搜索
     */
    media_search(1),
    /**
     * 无此演员
     */
    actor_nodata_search(1),
    /**
     * 无此视频
     */
    media_nodata_search(1),
    /**
     * 演员分类筛选
     */
    filter_actor_type(2),
    /**
     * 演员字母快速筛选
     */
    filter_actor_abbr(1),
    /**
     * 视频分类筛选
     */
    filter_media_type(2),
    /**
     * 视频字母快速筛选
     */
    filter_media_abbr(1),
    /**
     * 视频语言快速筛选
     */
    filter_media_language(1),
    /**
     * 演员视频快速筛选
     */
    filter_media_actor(1),
    /**
     * 打开网页
     */
    web_open(2),
    /**
     * 打开应用
     */
    apk_open(2),
    /**
     * 关闭页面
     */
    page_close(2),
    /**
     * 进入页面
     */
    page_open1(1),
    /**
     * page_open1 and page_open4 are both stored as page_open, so rows under that name carry either
     * one or four values.
     */
    page_open4(4),

    jump_route(1),
    start_time(1),
    heart_beat(1),
    song_start(1),
    song_end(2),
    song_pause(1),
    song_resume(1),
    song_delete(1),
    song_settop(1),
    song_skip(1),
    song_vocal_ori(1),
    song_vocal_acc(1),
    song_full_selected(1),
    song_full_select(1),
    song_playmode_single(1),
    song_playmode_normal(1),
    song_playmode_recycle(1),
    song_mode_order(1),
    song_mode_random(1),
    song_replay(1),
    song_record_start(1),
    song_record_end(2),
    /**
     * Needs three values, stored as value1 to value3.
     */
    song_download_error(3),

    apk_install(2),
    apk_uninstall(2),

    open_page(4),
    newtv_patting_browse(2),
    epg_tab_selected(1),
    my_music_menu_selected(1);

    public int valueCount;

    TrackType(int valueCount) {
        this.valueCount = valueCount;
    }

    public String getName() {
        String name = name();
        // Every other constant is stored under its enum name unchanged; song_end stays song_end.
        if (page_open1.name().equals(name) || page_open4.name().equals(name)) {
            name = "page_open";
        }
        return name;
    }

}
