/*
 * Combines a keyword EditText with input panels that can be swapped: full, T9 and a phone QR
 * panel. Panel input arrives through onInput, which appends the display text to the EditText and
 * the real characters to the EditText's tag. The tag is read back by getRealKeywords and trimmed
 * in step by clear and delete. Button clicks switch panelMode, keep panel visibility and button
 * selection consistent, save the mode in PreferenceStore under KEYBOARD_TYPE, and notify an
 * optional OnKeyboardListener. Phone mode requests a song-choosing QR URL and encodes it into a
 * bitmap, and any pending request is disposed on detach.
 */
package cn.calnovo.karaoke.box.view.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.model.net.QrcodeBean;
import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.zxing.BarcodeFormat;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;
import com.zhy.autolayout.AutoLinearLayout;

import io.reactivex.disposables.Disposable;

/**
 * 搜索键盘
 */
public class KeyboardView extends AutoLinearLayout implements View.OnClickListener, BasePanelView.InputListener {

    /**
     * Optional. Every callback is null-checked before use.
     */
    private OnKeyboardListener listener;

    private EditText etKeywords;
    private TextView btnClear, btnDelete, btnFull, btnT9, btnPhone;
    private ImageView qrImage;

    private FullPanelView fullPanel;
    private T9PanelView t9Panel;
    private View phonePanel;

    /**
     * 0 is the full panel, 1 the T9 panel, 2 the full panel with the traditional label set, and 3
     * the phone panel. Each button returns early when its mode is already active.
     */
    private int panelMode = 0;
    private boolean traditionalMode = false;


    public KeyboardView(Context context) {
        super(context);
        initViews();
    }

    public KeyboardView( Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public KeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated before the edit-mode check so the preview still shows it. In
        // preview all view fields stay null.
        inflate(getContext(), R.layout.layout_keyboard, this);
        if (isInEditMode()) {
            return;
        }
        etKeywords = (EditText) findViewById(R.id.keyboard_et_keywords);
        btnClear = (TextView) findViewById(R.id.keyboard_btn_clear);
        btnDelete = (TextView) findViewById(R.id.keyboard_btn_delete);
        btnFull = (TextView) findViewById(R.id.keyboard_btn_full);
        btnT9 = (TextView) findViewById(R.id.keyboard_btn_t9);
        btnPhone = (TextView) findViewById(R.id.keyboard_btn_phone);

        fullPanel = (FullPanelView) findViewById(R.id.keyboard_panel_full);
        t9Panel = (T9PanelView) findViewById(R.id.keyboard_panel_t9);
        phonePanel = findViewById(R.id.keyboard_panel_phone);
        qrImage = (ImageView) findViewById(R.id.keyboard_panel_qr);

        fullPanel.setInputListener(this);
        t9Panel.setInputListener(this);
        btnClear.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnFull.setOnClickListener(this);
        btnT9.setOnClickListener(this);
        btnPhone.setOnClickListener(this);
        traditionalMode = false;
        // Reads the mode string saved by onClick. In the non-traditional branch "0" selects the
        // full panel and any other value selects T9.
        String HasTraditional = PreferenceStore.getInstance().getString(Preference.KEYBOARD_TYPE, "0");

        // In traditional mode the full button is relabelled for the traditional set and the T9
        // button for the full set. A stored "2", which is also the default here, loads the
        // traditional labels into the full panel.
        if (traditionalMode) {
             btnFull.setText(R.string.keyboard_tw);
             btnT9.setText(R.string.keyboard_full);
            if (PreferenceStore.getInstance().getString(Preference.KEYBOARD_TYPE, "2").equals("2")) {
                btnFull.setSelected(true);
                fullPanel.setLabelsCompact(R.array.keyboard_tw_labels, true);
                panelMode = 2;
            } else {
                btnT9.setSelected(true);
                panelMode = 0;
            }
        } else {
            if (HasTraditional.equals("0")) {
                btnFull.setSelected(true);
            } else {
                btnT9.setSelected(true);
                fullPanel.setVisibility(GONE);
                t9Panel.setVisibility(VISIBLE);
                // panelMode is still 0 here, so this sets it to 1.
                panelMode = panelMode == 2 ? 2 : 1;
            }
        }
    }

    /**
     * Holds the pending QR request so that a newer request or detaching can cancel it.
     */
    private Disposable disposable;

    /**
     * 请求点歌二维码
     */
    private void requestQrCode() {
        // The older request is cancelled first so its late response cannot overwrite the image for
        // the current one.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable=BoxApi.getInstance().getMusicQrCode("choosesong",new ErrorEventCallBack<CacheResult<QrcodeBean>>() {
            @Override
            public void onSuccess(CacheResult<QrcodeBean> result) {
                boolean isSuccess = false;
                // Success needs a non-null result, non-null data and a non-empty musicwxCode.
                if (result != null && result.data != null && (!TextUtils.isEmpty(result.data.musicwxCode))) {
                    isSuccess = true;
                }
                // Because of short-circuiting, showQrCode runs only when isSuccess is true, so
                // result.data is non-null there. A failed encode also falls back to the
                // placeholder image.
                if (!isSuccess || !showQrCode(result.data.musicwxCode)) {
                    qrImage.setImageResource(R.drawable.empty_device_notused);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Network or API errors also show the placeholder, after the base callback has
                // handled the error.
                qrImage.setImageResource(R.drawable.empty_device_notused);
            }
        });
    }

    private boolean showQrCode(String url) {
        Bitmap qr = null;
        if (!TextUtils.isEmpty(url)) {
            // The square side is 600 scaled by com.zhy.autolayout.e.b.a(). For example, a factor
            // of 0.5 gives a 300 by 300 bitmap.
            int wh = (int) (com.zhy.autolayout.e.b.a() * 600);
            qr = QrCodeUtils.encodeQrCode(url, BarcodeFormat.QR_CODE, null, wh, wh, null);
        }
        RequestManager requestManager = Glide.with(qrImage.getContext());
        requestManager.load(qr).into(qrImage);
        // Returns false when there is no URL or encoding failed, which tells the caller to show
        // the placeholder.
        return qr != null;
    }

    /**
     * 隐藏手机按钮
     */
    public void hidePhoneButton() {
        btnPhone.setVisibility(GONE);
    }

    @Override
    public void onInput(String keywords, String realChar) {
        /*搜索字符数达到15个，弹出提醒框*/
        if(etKeywords.getText().length()>=15){
            // Once the displayed text holds 15 or more characters, input is dropped. Neither the
            // tag nor the listener sees it.
            DialogManager.getInstance().showMessage(getContext(), Integer.valueOf(R.string.input_hasmax_length));
            return;
        }

        // The tag builds up the real characters alongside the displayed text, and a null tag
        // counts as empty. For example, tag "ab" with realChar "c" becomes "abc".
        etKeywords.setTag((etKeywords.getTag() == null ? "" : etKeywords.getTag().toString()) + realChar);
        etKeywords.setText(etKeywords.getText().toString() + keywords);
        // The listener is told only after both the text and the tag are updated.
        if (listener != null) {
            listener.onInput(keywords, realChar);
        }
    }

    /**
     * 让当前可见的面板获取默认焦点
     */
    public void focusPanel() {
        // The full panel is checked first. The phone panel has no labels, so in phone mode nothing
        // is focused.
        BasePanelView currentPanel = null;
        if (fullPanel.getVisibility() == VISIBLE) {
            currentPanel = fullPanel;
        } else if (t9Panel.getVisibility() == VISIBLE) {
            currentPanel = t9Panel;
        } else {
            return;
        }
        currentPanel.requestFocusAt(-1);
    }

    /**
     * 获取搜索关键字 EditText
     */
    public EditText getEtKeywords() {
        return etKeywords;
    }

    /**
     * 获取关键字
     */
    public String getRealKeywords() {
        // Returns "" before any input, because the tag starts out null.
        return etKeywords.getTag() != null ? etKeywords.getTag().toString() : "";
    }

    @Override
    public void onClick(View view) {
        BasePanelView lastPanel;
        switch (view.getId()) {
            case R.id.keyboard_btn_clear:
                String keys = etKeywords.getText().toString();
                // Clearing empty text returns early, so onClear fires only when something was
                // removed.
                if (keys.length() < 1) {
                    return;
                }
                // The tag is reset together with the text so the two stay in step.
                etKeywords.setTag("");
                etKeywords.getText().clear();
                if (listener != null) {
                    listener.onClear();
                }
                break;
            case R.id.keyboard_btn_delete:
                keys = etKeywords.getText().toString();
                if (keys.length() < 1) {
                    return;
                }
                // One character is dropped from both. The tag is cut to the displayed length minus
                // one, so text "abc" keeps the tag's first two characters.
                etKeywords.setTag(etKeywords.getTag().toString().substring(0, keys.length() - 1));
                etKeywords.setText(keys.substring(0, keys.length() - 1));
                if (listener != null) {
                    listener.onDelete();
                }
                break;
            case R.id.keyboard_btn_full:
                // In traditional mode this button switches the full panel to traditional labels
                // (mode 2). Otherwise it restores the full labels (mode 0).
                if (traditionalMode) {
                    if (panelMode == 2) {
                        return;
                    }
                    if (panelMode != 2) {
                        fullPanel.setLabelsCompact(R.array.keyboard_tw_labels, true);
                    }
                    panelMode = 2;
                } else {
                    if (panelMode == 0) {
                        return;
                    }
                    if (panelMode != 0) {
                        fullPanel.setLabelsCompact(R.array.keyboard_full_labels, false);
                    }
                    panelMode = 0;
                }
                // The full panel is shown, the other two are hidden, and any open T9 pie menu is
                // closed so it does not stay behind.
                phonePanel.setVisibility(GONE);
                t9Panel.setVisibility(GONE);
                fullPanel.setVisibility(VISIBLE);
                btnT9.setSelected(false);
                btnPhone.setSelected(false);
                btnFull.setSelected(true);
                t9Panel.dismissPieMenu();

                if (listener != null) {
                    if (traditionalMode) {
                        listener.onModeChanged(2);
                    } else {
                        listener.onModeChanged(0);
                    }
                }
                // Saves the mode as a string, such as "0", which initViews reads on the next
                // inflation.
                PreferenceStore.getInstance().putString(Preference.KEYBOARD_TYPE, "" + panelMode);
                break;
            case R.id.keyboard_btn_t9:
                // In traditional mode this button shows the full panel with full labels (mode 0).
                // Otherwise it shows the T9 panel (mode 1).
                if (traditionalMode) {
                    if (panelMode == 0) {
                        return;
                    }
                    if (panelMode != 0) {
                        fullPanel.setLabelsCompact(R.array.keyboard_full_labels, false);
                    }
                    panelMode = 0;
                    phonePanel.setVisibility(GONE);
                    t9Panel.setVisibility(GONE);
                    lastPanel = fullPanel;
                } else {
                    if (panelMode == 1) {
                        return;
                    }
                    panelMode = 1;
                    phonePanel.setVisibility(GONE);
                    fullPanel.setVisibility(GONE);
                    lastPanel = t9Panel;
                }
                // lastPanel is whichever panel the branch above picked.
                lastPanel.setVisibility(VISIBLE);
                btnFull.setSelected(false);
                btnPhone.setSelected(false);
                btnT9.setSelected(true);
                if (listener != null) {
                    if (traditionalMode) {
                        listener.onModeChanged(0);
                    } else {
                        listener.onModeChanged(1);
                    }
                }
                // The T9 choice is saved the same way, for example "1".
                PreferenceStore.getInstance().putString(Preference.KEYBOARD_TYPE, "" + panelMode);
                break;
            case R.id.keyboard_btn_phone:
                // Phone mode is never saved, so the next inflation goes back to the last saved
                // keyboard mode.
                if (panelMode == 3) {
                    return;
                }
                panelMode = 3;
                // The old QR image is cleared before the new request so a stale code is not shown
                // while loading.
                qrImage.setImageResource(0);
                t9Panel.setVisibility(GONE);
                fullPanel.setVisibility(GONE);
                phonePanel.setVisibility(VISIBLE);
                btnFull.setSelected(false);
                btnT9.setSelected(false);
                btnPhone.setSelected(true);
                t9Panel.dismissPieMenu();

                if (listener != null) {
                    listener.onModeChanged(3);
                }
                // A fresh QR code is requested every time the phone panel is opened.
                requestQrCode();
                break;
        }
    }

    /**
     * 取消未完成的二维码请求
     */
    @Override
    protected void onDetachedFromWindow() {
        // Disposing stops a late response from touching qrImage after detach. Setting the field to
        // null lets the next request start clean.
        super.onDetachedFromWindow();
        if (null != disposable) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    /**
     * 设置回调
     */
    public void setOnKeyboardListener(OnKeyboardListener l) {
        // Replaces any earlier listener. Passing null stops all callbacks.
        listener = l;
    }

    /**
     * 回调
     */
    public interface OnKeyboardListener {

        /**
         * 输入字符：显示文本与实际字符
         */
        void onInput(String keywords, String realChar);

        /**
         * 切换键盘模式
         */
        void onModeChanged(int panelMode);

        /**
         * 清空
         */
        void onClear();

        /**
         * 删除
         */
        void onDelete();
    }

}
