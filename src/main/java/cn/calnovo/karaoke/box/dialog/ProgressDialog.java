/*
 * A waiting dialog fragment with an optional message, shown through the FragmentManager given at
 * construction. showAt can centre it on an anchor view: it stores a top-left window position that
 * initView applies once the dialog window exists. A random tag, created on the first show, stops
 * repeated calls from adding the fragment twice. setMessage works before or after binding, because
 * initView runs refreshMessage again. Dismissal reports isDismissed() to an optional listener.
 */
package cn.calnovo.karaoke.box.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.ui.dialog.base.BaseDialogFragment;
import com.calnovo.ui.dialog.constant.DialogConfig;
import com.zhy.autolayout.e.b;

import java.util.UUID;

@SuppressLint("ValidFragment")
public class ProgressDialog extends BaseDialogFragment {

    @BindView(R.id.dialog_progress_tv)
    TextView mTextView;
    /**
     * Fragment tag, given a random UUID on the first show and cleared by release, so the next show
     * after a release uses a new tag.
     */
    private String tag3;
    private String message;
    private FragmentManager fragmentManager;
    private Callback2 dismissListener;
    private boolean windowMode;
    /**
     * Top-left window coordinates for the dialog; null keeps the default placement.
     */
    protected Point position;

    public ProgressDialog(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getStyleRes() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_progress_waitting;
    }

    @Override
    public void initView() throws Exception {
        ButterKnife.bind(this, getView());
        if (position != null) {
            // x and y in the window attributes become offsets from the TOP|LEFT gravity set below.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.x = position.x;
            params.y = position.y;
            getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        }
        // Applies any message that was set before the view was bound.
        refreshMessage();
    }

    @Override
    public void release() {
        tag3 = null;
        message = null;
    }

    @NonNull
    @Override
    public DialogConfig getDialogConfig() {
        DialogConfig config = new DialogConfig();
        // In window mode touches outside reach the windows behind and the dialog takes no focus.
        config.touchable = !windowMode;
        return config;
    }

    public void setWindowMode(boolean windowMode) {
        this.windowMode = windowMode;
    }

    public void setDismissListener(Callback2 callback) {
        this.dismissListener = callback;
    }

    public synchronized void show() {
        showAt(null);
    }

    public synchronized void showAt(View anchor) {
        if (anchor != null) {
            // Example: an anchor at x=200, y=300 sized 100x60, with r = 50, gives the position
            // (200+50-50, 300+30-50) = (200, 280). Subtracting r on both axes puts the top-left r
            // above and left of the anchor's centre. The halves use integer division, and
            // getX/getY are relative to the anchor's parent.
            int r = b.a(100);
            position = new Point((int) (anchor.getX() + anchor.getWidth() / 2 - r), (int) (anchor.getY() + anchor.getHeight() / 2 - r));
        }
        if (TextUtils.isEmpty(tag3)) {
            tag3 = UUID.randomUUID().toString();
        }
        // Shows only when no added fragment carries this tag, so calling show again while the
        // dialog is up does nothing.
        Fragment anchorFragment = fragmentManager.findFragmentByTag(tag3);
        if (anchorFragment == null || !anchorFragment.isAdded()) {
            this.show(fragmentManager, tag3);
            // Runs the show transaction at once, so a later findFragmentByTag in the next call
            // already finds the fragment added.
            fragmentManager.executePendingTransactions();
        }
    }

    public void setMessage(String message) {
        this.message = message;
        refreshMessage();
    }

    /**
     * A null or empty message hides the text view. Before binding mTextView is null and nothing
     * changes; the message is kept for initView.
     */
    private void refreshMessage() {
        if (mTextView != null) {
            if (!TextUtils.isEmpty(message)) {
                mTextView.setText(message);
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_progress);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Runs after the base dismiss handling and passes the base class's isDismissed() state
            // to the listener.
            dismissListener.onResult(isDismissed());
        }
    }

    public interface Callback2 {
        void onResult(boolean state);
    }
}
