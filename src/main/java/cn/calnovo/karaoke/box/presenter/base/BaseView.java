package cn.calnovo.karaoke.box.presenter.base;

/**
 * A view that a presenter reports the course of its requests to.
 */
public interface BaseView {

    void onRequestPrepared(boolean clearList);

    void onRequestSuccess();

    void onRequestFailed(int requestCode, String message);
}
