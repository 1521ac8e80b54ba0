/*
 * Drives the progress dialog around a cache-clearing stream: the dialog is shown on subscribe and
 * dismissed on error or completion.
 */
package cn.calnovo.karaoke.box.fragment.base;

import cn.calnovo.karaoke.box.xiaomi.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class ClearCacheObserver implements Observer<String> {
    final BaseSettingsFragment fragment;

    ClearCacheObserver(BaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        fragment.showEmptyProgress();
    }

    @Override
    public void onNext(String s) {
    }

    @Override
    public void onError(Throwable e) {
        fragment.dismissProgressDialog();
    }

    @Override
    public void onComplete() {
        this.fragment.dismissProgressDialog();
        // Only completion posts the success message; an error just closes the dialog, and emitted
        // values are ignored.
        this.fragment.handleEvent((Object) this.fragment.getString(R.string.clearsucced));
    }
}
