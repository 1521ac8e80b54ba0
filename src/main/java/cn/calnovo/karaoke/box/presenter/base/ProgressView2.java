/*
 * A BaseView that can also be told how far a task has progressed.
 */
package cn.calnovo.karaoke.box.presenter.base;

public interface ProgressView2 extends BaseView {
    /**
     * 进度：当前/总量
     * */
    void onProgress(int progress, int total);
}
