/*
 * Shows placeholder content over a screen: either a built-in layout for no data, no data with a QR
 * code, or no network, or a view built by a FillLayerProvider. Each show call clears the old
 * children and makes the layer visible before adding the new content. The layer registers itself
 * as the focus listener on the view chosen for focus, remembers the last view that gained focus,
 * and forwards every focus change to an optional agent listener. The QR bitmap it owns and the
 * current provider are both released when the layer leaves the window.
 */
package cn.calnovo.karaoke.box.view.filllayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.google.zxing.BarcodeFormat;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.e.b;

public class UniformFillLayer extends AutoFrameLayout implements View.OnFocusChangeListener {

    /**
     * Last child seen gaining focus; returned by getDefaultFocusView so callers can restore focus
     * into the layer.
     */
    private View focusedView;
    private View.OnFocusChangeListener agentFocusChangeListener;
    private FillLayerProvider layerProvider;
    /**
     * QR image made by show; recycled before the next show and on detach so that only one is held
     * at a time.
     */
    private Bitmap qrBitmap;

    public UniformFillLayer(Context context) {
        this(context, null);
    }

    public UniformFillLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniformFillLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFocusability();
    }

    //焦点管理，子控件优先获得焦点
    private void setupFocusability() {
        // FOCUS_AFTER_DESCENDANTS lets the focusable children inside the placeholder take focus
        // before the layer itself does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show(cn.calnovo.karaoke.box.view.filllayer.LayerType type) {
        show(type, null);
    }

    public void show(cn.calnovo.karaoke.box.view.filllayer.LayerType type, String hint) {
        show(type, hint, null);
    }

    public void show(cn.calnovo.karaoke.box.view.filllayer.LayerType type, String hint, String qrUri) {
        // The previous content and its focus target are dropped first, so nothing from an earlier
        // layer type is left behind.
        removeAllViews();
        focusedView = null;
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        // Visibility is set before the switch, so the layer is shown even when the hint and QR
        // arguments are empty.
        makeVisible();
        switch (type) {
            case NO_DATA:
                inflate(getContext(), R.layout.fragment_uniform_filllayer_data, this);
                // An empty or null hint keeps the default text from the inflated layout.
                if (!TextUtils.isEmpty(hint)) {
                    ((TextView)findViewById(R.id.tv_filllayer_notice)).setText(hint);
                }
                break;
            case NO_DATA_QR:
                inflate(getContext(), R.layout.fragment_uniform_filllayer_data_qr, this);
                if (!TextUtils.isEmpty(hint)) {
                    ((TextView)findViewById(R.id.tv_filllayer_notice)).setText(hint);
                }
                // With no URI, the QR layout is shown without an image and qrBitmap stays null.
                if (!TextUtils.isEmpty(qrUri)) {
                    ImageView qrView = findViewById(R.id.iv_qr);
                    // The same b.c(300) value is used as both width and height, so the code is
                    // square.
                    int sizeQr = b.c(300);
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher, null);
                    qrBitmap = QrCodeUtils.encodeQrCodeWithLogo(qrUri, BarcodeFormat.QR_CODE, null, sizeQr, sizeQr, null, logoBitmap);
                    qrView.setImageBitmap(qrBitmap);
                    // The URI is kept on the image view so other code can read back what the code
                    // encodes.
                    qrView.setTag(qrUri);
                }
                break;
            case NO_NET:
                inflate(getContext(), R.layout.fragment_uniform_filllayer_net, this);
                if (!TextUtils.isEmpty(hint)) {
                    ((TextView)findViewById(R.id.tv_filllayer_notice)).setText(hint);
                }
                break;
        }

        if (focusedView != null) {
            focusedView.setOnFocusChangeListener(this);
        }
    }

    /**
     * The provider is stored even if it or its view is null, so onDetachedFromWindow may later
     * call recycle on it.
     */
    public void showProvider(FillLayerProvider layerProvider) {
        this.layerProvider = layerProvider;
        if (layerProvider != null) {
            View providerView = layerProvider.createView(getContext(), this);
            if (providerView != null) {
                removeAllViews();
                setVisibility(VISIBLE);
                addView(providerView);
                // The provider chooses the focus target; a null result leaves no default focus
                // view.
                focusedView = layerProvider.getView();
                if (focusedView != null) {
                    focusedView.setOnFocusChangeListener(this);
                }
            }
        }
    }

    // 返回当前是否正在显示填充页
    public boolean isShowing() {
        // Both checks are needed: hide() sets GONE but keeps the children, while a visible layer
        // with no children shows nothing.
        return (getVisibility() == VISIBLE && getChildCount() > 0);
    }

    public void makeVisible() {
        setVisibility(VISIBLE);
    }

    public View getDefaultFocusView() {
        return focusedView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the QR bitmap made by show; the provider's own resources go through its recycle
        // call just after.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        if (layerProvider != null) {
            layerProvider.recycle();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus gains are recorded, so after a loss focusedView still points at the last
        // focused child.
        if (hasFocus) {
            focusedView = view;
        }
        if (agentFocusChangeListener != null) {
            agentFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    public void setAgentFocusChangeListener(OnFocusChangeListener listener) {
        this.agentFocusChangeListener = listener;
    }
}
