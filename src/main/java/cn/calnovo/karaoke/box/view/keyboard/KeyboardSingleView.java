/*
 * Builds a full-screen keyboard: a label panel, a keywords field, and clear and delete buttons.
 * The field shows the label texts, while its tag builds up the matching label tags, which
 * getRealKeywords returns. Input, clear and delete each change both the text and the tag, so the
 * two stay in step.
 */
package cn.calnovo.karaoke.box.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.zhy.autolayout.AutoFrameLayout;

public class KeyboardSingleView extends AutoFrameLayout implements View.OnClickListener, BasePanelView.InputListener {

    private FullPanelView panelView;
    private EditText keywordsEdit;
    private TextView clearButton;
    private TextView deleteButton;

    public KeyboardSingleView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public KeyboardSingleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public KeyboardSingleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_keyboard_fullscreen, this);
        // In the layout editor the lookups are skipped and the fields stay null, which is why
        // clearKeywords checks for null.
        if(this.isInEditMode())
            return;
        keywordsEdit = findViewById(R.id.keyboard_et_keywords);
        clearButton = findViewById(R.id.keyboard_btn_clear);
        deleteButton =  findViewById(R.id.keyboard_btn_delete);
        panelView =  findViewById(R.id.keyboard_panel_full);
        panelView.setInputListener(this);
        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void clearKeywords() {
        if (keywordsEdit != null) {
            keywordsEdit.setTag("");
            keywordsEdit.getText().clear();
        }
    }

    @Override
    public void onInput(String keywords, String tag) {
        // The check comes before appending: text already 15 characters long is refused with a
        // message, while text of 14 still takes one more label of any length.
        if (keywordsEdit.getText().length() >= 15) {
            DialogManager.getInstance().showMessage(getContext(), R.string.input_hasmax_length);
            return;
        }
        // A null tag counts as empty, so the first input starts the tag at that label's tag alone.
        keywordsEdit.setTag((null == keywordsEdit.getTag() ? "" : keywordsEdit.getTag().toString()) + tag);
        keywordsEdit.setText(keywordsEdit.getText().toString() + keywords);
    }

    public void resetPanel() {
        panelView.requestFocusAt(-1);
    }

    public EditText getEtKeywords() {
        return keywordsEdit;
    }

    public String getRealKeywords() {
        // Returns the built-up label tags instead of the shown text, or "" when no tag was ever
        // set.
        return keywordsEdit.getTag() != null ? keywordsEdit.getTag().toString() : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_btn_clear:
                // Clearing an empty field does nothing, so the tag is left as it was.
                if (keywordsEdit.getText().toString().length()< 1 )return;
                keywordsEdit.setTag("");
                keywordsEdit.getText().clear();
                break;
            case R.id.keyboard_btn_delete:
                String keywordsText = keywordsEdit.getText().toString();
                if (keywordsText.length()< 1 )return;
                // One character is cut from both by the shown text's length; for example text "AB"
                // with tag "ab" becomes "A" and "a".
                keywordsEdit.setTag(keywordsEdit.getTag().toString().substring(0, keywordsText.length()-1));
                keywordsEdit.setText(keywordsText.substring(0,keywordsText.length()-1));
                break;
        }
    }
}
