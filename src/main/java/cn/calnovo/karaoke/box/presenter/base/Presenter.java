/*
 * attachView binds a view; detachView unbinds it, and in BasePresenter it also cancels pending
 * work.
 */
package cn.calnovo.karaoke.box.presenter.base;

public interface Presenter<V extends BaseView> {

    void attachView(V view);

    void detachView();
}
