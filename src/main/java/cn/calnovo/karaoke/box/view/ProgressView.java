/*
 * Shows a loading indicator with an optional message centred in this layout, and toggles its own
 * visibility. Every constructor inflates the same progress layout and installs it as the only
 * child, so setMessage() can be called straight after construction.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.zhy.autolayout.AutoRelativeLayout;

public class ProgressView extends AutoRelativeLayout {

    private TextView messageView;

    public ProgressView(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the root's XML layout parameters are not applied; explicit
        // wrap-content parameters are added below.
        View v = LayoutInflater.from(context).inflate(R.layout.view_progress, null);
        ProgressBar progressBar = v.findViewById(R.id.pb_loading);
        messageView = v.findViewById(R.id.tv_description);

        // Clears any children first so the inflated view is the only one.
        removeAllViews();
        AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which enables the centring rule.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(v, params);
    }

    public ProgressView setMessage(CharSequence message) {
        messageView.setText(message);
        // Null or empty text hides the message view so it takes no space; the method returns this
        // so calls can be chained.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
