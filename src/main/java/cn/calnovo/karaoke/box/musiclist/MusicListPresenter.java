/*
 * Presenter contract for the music list screen, bound to a MusicListView.
 */
package cn.calnovo.karaoke.box.musiclist;

import cn.calnovo.karaoke.box.presenter.base.Presenter;

public interface MusicListPresenter<V extends MusicListView> extends Presenter<V> {

}
