/*
 * Shows a full-screen black error dialog over the current top activity, with an authorization
 * result message and one action button whose behaviour depends on the result's level. Level 1 lets
 * a click dismiss it, level 2 lets the back key through, and level 3 starts a 60-second countdown
 * whose ticks come back through the handler to relabel the button before the process exits. When
 * the dialog closes, dismissDialog either re-shows it, if the field still holds the same dialog,
 * or clears the shared state and then calls the close callback or exits. isShow is meant to be
 * polled so the dialog follows the top activity.
 */
package cn.braletor.terminalsdk.ams.wigdets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.terminalsdk.ams.AmsClient;
import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.config.Constant;
import cn.braletor.terminalsdk.base.utils.ActivityProxy;
import cn.braletor.terminalsdk.base.utils.DisplayUtils;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.bean.AmsAuthResultBean;

public class AmsShowErrorWindow {
    final String TAG = AmsShowErrorWindow.class.getSimpleName();
    /**
     * Single shared instance returned by getInstance; the listener classes reach back into its
     * package-visible fields.
     */
    public static AmsShowErrorWindow mAmsErrorView;
    private CloseShieldLisitener closeShieldListener;//可关闭时的关闭回调
    /**
     * Current dialog; listeners set it to null so that a later dismissDialog call takes the
     * cleanup path rather than re-showing.
     */
    CibnFloatDialog cibnFloatDialog = null; //加载到rootView
    private boolean isClosable = false;//提示框是否可以关闭（否则退出应用）
    private boolean isShowDestopWindow = false;//是否显示
    private Activity shownActivity = null;
    /**
     * Id given to the message text so the button can be laid out below it.
     */
    private int viewId = 1000;
    /**
     * Last remaining-seconds value from the countdown, used to label the button when the dialog is
     * rebuilt mid-countdown.
     */
    int countdownSeconds = 60;
    float[] outerCornerRadiis = null;
    private RectF inset =null;
    private float[] innerRidiis = null;
    Button actionButton;
    private CountDownTimer countDownTimer;
    /**
     * These mirror the timer period, the 60000 ms duration and the 2000 and 1000 message codes
     * that CloseCountDownTimer and MessageCallback use as literals.
     */
    private final long INTERVAL = 985L;
    private final long TIME = 60000L;
    private final int SUCCESS = 2000;
    private final int FINISH = 1000;
    /**
     * Bound to the looper of the thread that creates the instance; countdown messages are handled
     * on it by MessageCallback.
     */
    Handler handler = new Handler(new MessageCallback(this));

    public AmsShowErrorWindow() {
    }
    //取消倒计时
    final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    //dialog关闭时处理：dialog仍存在则重新显示，否则清理状态
    final void dismissDialog(long time) {
        if (cibnFloatDialog != null) {
            Lg.d(TAG, "dismiss-------time-->" + time + "cibnFloatDialog.time---->" + cibnFloatDialog.time);
            if (cibnFloatDialog.time == time) {
                showErrorDialog(CibnBase.mContext, cibnFloatDialog.amsAuthResultBean, isClosable);
            }
        } else {
            isShowDestopWindow = false;
            shownActivity = null;
            cibnFloatDialog = null;
            cancelCountDown();
            Lg.d(TAG, "dismiss-------isClosable-->" + isClosable);
            if (isClosable) {
                if (closeShieldListener != null) {
                    closeShieldListener.onCloseShield();
                }
            } else {
                Log.d(TAG, "dismiss-------System.exit-->");
                System.exit(0);
            }
        }
    }

    /**
     * Builds the view tree in code, sized through DisplayUtils.getPxOnHDpi, attaches it to a new
     * dialog on the top activity and stamps the dialog with the current time, level and bean so
     * dismissDialog and the listeners can recognise and rebuild it.
     */
    private void showErrorDialog(Context mContext, AmsAuthResultBean errorMessage, boolean isClosable) {
        this.isClosable = isClosable;
        Log.d(TAG, "cibnFloatDialog is null");
        RelativeLayout rootView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rlp);
        rootView.setBackgroundColor(Color.BLACK);


        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        msgParams.setMargins(DisplayUtils.getPxOnHDpi(160), DisplayUtils.getPxOnHDpi(304), DisplayUtils.getPxOnHDpi(160), 0);

        final TextView msgText = new TextView(mContext);
        msgText.setText(errorMessage.getMessage());
        msgText.setLineSpacing(DisplayUtils.getPxOnHDpi(28), 1);
        msgText.setId(viewId);

        msgText.setTextColor(Color.parseColor("#e6FFFFFF"));
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(46));
        //设置按钮圆角半径
        int radiusSize = DisplayUtils.getPxOnHDpi(50);
        // Eight values, one x/y pair per corner, all equal, give a pill-shaped button; the zero
        // inset and inner radii make it a solid fill.
        outerCornerRadiis = new float[]{radiusSize, radiusSize, radiusSize, radiusSize, radiusSize,
                radiusSize, radiusSize, radiusSize};
       //内部矩形边距
        inset = new RectF(0f, 0f, 0f, 0f);

        //内部圆角半径
         innerRidiis = new float[]{0, 0, 0, 0, 0,
                 0, 0, 0};
        RoundRectShape rr = new RoundRectShape(outerCornerRadiis,
                inset, innerRidiis);
        final ShapeDrawable drawable = new ShapeDrawable(rr);


        // Closable windows get a solid blue button, others a half-transparent white one.
        if (isClosable) {
            drawable.getPaint().setColor(Color.parseColor("#477EF3"));
        } else {
            drawable.getPaint().setColor(Color.parseColor("#80ffffff"));
        }
        drawable.getPaint().setStyle(Paint.Style.FILL);


        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParams.addRule(RelativeLayout.BELOW, msgText.getId());
        buttonParams.setMargins(0, DisplayUtils.getPxOnHDpi(150), 0, 0);

        actionButton = new Button(mContext);
        actionButton.setAllCaps(false);
        // Levels 1 and 2 stop any running countdown; level 3 labels the button and starts the
        // countdown only if none is running. Other levels leave the button text empty.
        if (errorMessage.getLevel() == 1 ) {
            cancelCountDown();
            actionButton.setText("返回应用");
        } else if (errorMessage.getLevel() ==2) {
            cancelCountDown();
            actionButton.setText("按返回键退出应用");
        } else if (errorMessage.getLevel() == 3) {
            textChange();
        }

        actionButton.setTextColor(Color.parseColor("#e6FFFFFF"));
        actionButton.setWidth(DisplayUtils.getPxOnHDpi(400));
        actionButton.setHeight(DisplayUtils.getPxOnHDpi(90));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(42));
        actionButton.setBackground(drawable);
        actionButton.setOnClickListener(new DismissClickListener(this));
        actionButton.setOnKeyListener(new BackKeyListener(this, errorMessage));

        rootView.addView(msgText, msgParams);
        rootView.addView(actionButton, buttonParams);

        Lg.d(TAG, "createDialogView ----> cibnFloatDialog is no null");
        // Without a top activity no dialog is created, but the shown flag is still set below.
        Activity activity = ActivityProxy.getTopAcitivty();
        shownActivity = activity;
        if (activity != null) {
            cibnFloatDialog = new CibnFloatDialog.Builder(activity).create(rootView);
            cibnFloatDialog.show();
            // The same timestamp goes into the dismiss listener, so a later dismissal can be
            // matched to this dialog.
            long time = System.currentTimeMillis();
            cibnFloatDialog.time = time;
            cibnFloatDialog.level = errorMessage.getLevel();
            cibnFloatDialog.amsAuthResultBean = errorMessage;
            cibnFloatDialog.setOnDismissListener(new DialogDismissListener(this, time));
        }

        isShowDestopWindow = true;

        AmsClient.getInstance().setShowMsg();
    }

    public static AmsShowErrorWindow getInstance() {
        if (mAmsErrorView == null) {
            synchronized (AmsShowErrorWindow.class) {
                if (mAmsErrorView == null) {
                    mAmsErrorView = new AmsShowErrorWindow();
                }
            }
        }
        return mAmsErrorView;
    }

    //设置可关闭时 (isClosable) 的关闭回调
    public void closeShield(CloseShieldLisitener listener) {
        closeShieldListener = listener;
    }

    //不能关闭  !isClosable
    public void init(Context context, AmsAuthResultBean errorMessage) {
        showErrorDialog(context, errorMessage, false);
    }

    public void init(final Context context, final AmsAuthResultBean errorMessage, final boolean isClosable) {
        showErrorDialog(context, errorMessage, isClosable);
    }

    /**
     * Rebuilds the dialog when the activity it was shown on is gone, finishing, or no longer the
     * top activity by class name; calling dismissDialog with the dialog's own timestamp takes the
     * re-show path. While the dialog is showing, setShowMsg is called again as in showErrorDialog.
     */
    public void isShow() {
        if (isShowDestopWindow) {
            Activity activity = ActivityProxy.getTopAcitivty();
            try {
                if (shownActivity == null || (shownActivity.isFinishing() ||
                        (activity != null && !shownActivity.getClass().getName().
                                equals(activity.getClass().getName())))) {
                    if (cibnFloatDialog != null) {
                        Lg.d(TAG, "dismiss-------cibnFloatDialog.time-->" + cibnFloatDialog.time);
                        dismissDialog(cibnFloatDialog.time);
                    }
                }
            } catch (Exception e) {

            }
            if (cibnFloatDialog != null && cibnFloatDialog.isShowing()) {
                AmsClient.getInstance().setShowMsg();
            }
        }
    }

    public boolean isShowDialog() {
        return isShowDestopWindow;
    }

    /**
     * On the first countdown the label reads 60s; on a rebuild it shows the last tick value. The
     * global flag is cleared when the timer starts, so later windows use countdownSeconds. A
     * running timer is kept, and since its messages update whatever actionButton currently holds,
     * the rebuilt button keeps counting down.
     */
    public void textChange() {
        Log.d(TAG, "Constant.isFirst-------->" + Constant.isFirst);
        if (Constant.isFirst) {
            actionButton.setText("60s后应用将关闭");
        } else {
            actionButton.setText(countdownSeconds + "s后应用将关闭");
        }
        if (countDownTimer == null) {
            Constant.isFirst = false;
            countDownTimer = new CloseCountDownTimer(this);
            countDownTimer.start();
        }
    }

    /**
     * Called from dismissDialog when a closable window is closed for good.
     */
    public interface CloseShieldLisitener {
        void onCloseShield();
    }
}
