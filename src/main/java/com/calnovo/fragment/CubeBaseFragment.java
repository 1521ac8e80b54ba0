/*
 * Tracks whether a fragment is shown to the user and defers its first data load until it resumes.
 * Visibility comes from three sources: hide/show, the user-visible hint, and resume/pause. All
 * three go through two guards that fire onVisible or onInvisible only on a real change. On the
 * first resume after creation, or after the view is destroyed, loadData is posted to the
 * main-thread handler with the saved instance state. The base loadData clears the first-load flag,
 * so later resumes only refresh visibility, and posted work is dropped on pause, view destruction
 * and destroy.
 */
package com.calnovo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calnovo.activity.CubeFragmentActivity;

public abstract class CubeBaseFragment extends Fragment{

    /**
     * Created lazily by getHandler on the main looper; the lifecycle methods clear its queue only
     * if it already exists.
     */
    private Handler handler;
    /** 保存当前Fragment的可见状态 */
    protected boolean visible;
    /** 保存当前Fragment的暂停状态 */
    protected boolean paused;
    private boolean firstLoad = true; // 保证只初始化一次
    /**
     * Holds the saved instance state from onCreate, null on a fresh start; it is the bundle that
     * loadData receives.
     */
    private Bundle savedArguments; // 保存Bundle

    private void notifyInvisible() {
        if (visible) {
            visible = false;
            onInvisible();
        }
    }

    private void notifyVisible() {
        if (!visible) {
            visible = true;
            onVisible();
        }
    }

    protected Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public boolean isFragmentVisible() {
        return visible;
    }

    public void onLazyCreate() {
    }

    public void onLazyStop() {
    }

    public void onLazyDestroy() {
    }

    public void onInvisible() {

    }

    public void onVisible() {

    }

    public boolean isBackHandled() {
        return false;
    }

    public void initArguments(Bundle savedInstanceState) {
        setArguments(savedInstanceState);
    }

    public void onDataReady(Object data) {

    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * Subclasses that override this need to call super, otherwise firstLoad stays true and
     * onResume posts loadData again on every resume.
     */
    public void loadData(@Nullable Bundle savedInstanceState) {
        firstLoad = false;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object data;

    @Override
    public CubeFragmentActivity getContext(){
        return (CubeFragmentActivity)getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) { // 恢复数据
            savedArguments = savedInstanceState;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Resetting here makes a fragment whose view is rebuilt, e.g. when it comes back from the
        // back stack, load its data again on the next resume.
        firstLoad = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            notifyInvisible();
        } else {
            notifyVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // This also drops a loadData post that has not run yet; since firstLoad is still true,
            // the next onResume posts it again.
            handler.removeCallbacksAndMessages(null);
        }
        paused = true;
        notifyInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (firstLoad) {
            notifyVisible();
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Exceptions thrown by loadData are printed here.
                    try {
                        loadData(savedArguments);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else if (!isHidden()) {
            // A fragment hidden with hide() stays invisible when its activity resumes.
            notifyVisible();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        onLazyStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            notifyVisible();
        } else {
            notifyInvisible();
        }
    }

}
