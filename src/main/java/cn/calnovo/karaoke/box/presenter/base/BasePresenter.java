/*
 * Holds the attached view and a CompositeDisposable that subclasses add their requests to.
 */
package cn.calnovo.karaoke.box.presenter.base;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<V extends BaseView> implements Presenter<V> {

    private V view;
    private CompositeDisposable disposables;

    public BasePresenter(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    @Override
    public void detachView() {
        // clear, unlike dispose, cancels pending requests but keeps the container usable for the
        // next attach.
        disposables.clear();
        view = null;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        // Callbacks check this before touching the view.
        return view != null;
    }
}
