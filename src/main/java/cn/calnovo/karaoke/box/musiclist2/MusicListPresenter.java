/*
 * Presenter contract for song list screens, bound to a MusicListView; declares no members of its
 * own.
 */
package cn.calnovo.karaoke.box.musiclist2;

import cn.calnovo.karaoke.box.presenter.base.Presenter;

public interface MusicListPresenter<V extends MusicListView> extends Presenter<V> {

}
