/*
 * Shows short toasts through one shared Toast and one cached toast layout, both held by a lazily
 * created singleton. Each public show method switches to the main looper and fills the cached view
 * with buildToastView. It then passes that view to showToastView, which creates the Toast only
 * once; later calls just update its duration and gravity and show it again. The toast and view
 * fields are shared and unsynchronized, so all work on them is routed to the main thread.
 */
package cn.calnovo.karaoke.box.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.zhy.autolayout.e.b;

public class DialogManager {
    private Toast toast  = null;
    private View  toastView;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile DialogManager instance;

    private DialogManager() {
    }

    /**
     * 获取 DialogManager 的单例对象
     *
     * @return DialogManager对象的单例模式
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            // 只有第一次实例化时 需要同步
            synchronized (DialogManager.class) {
                // Second check inside the lock: two threads can both pass the outer null test, and
                // only the first one to enter the lock creates the instance.
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reuses one inflated view across calls. icon may be a Bitmap or an Integer resource id; any
     * other type leaves the image visible but unloaded. text may be a String or an Integer string
     * resource id; null text leaves whatever the reused view showed last. Any exception is
     * swallowed and the cached view is returned as it stands, which is null if inflation itself
     * failed.
     */
    private View buildToastView(Context context, Object icon, Object text) {
        try {
            if (toastView == null) {
                // Inflating with the application context keeps the long-lived cached view from
                // holding on to an activity.
                toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_universal, null);
                // A newly inflated view means an existing Toast would still hold the old view, so
                // it is dropped and showToastView builds a new one around this view.
                toast = null;
            }
            ImageView imageView = (ImageView) toastView.findViewById(R.id.toast_img);
            TextView textView = (TextView) toastView.findViewById(R.id.toast_text);

            if (icon == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                if (icon instanceof Bitmap) {
                    Glide.with(context).load((Bitmap) icon).into(imageView);
                } else if (icon instanceof Integer) {
                    Glide.with(context).load((Integer) icon).into(imageView);
                }
            }

            if (text != null) {
                if (text instanceof String) {
                    textView.setText((String) text);
                } else if (text instanceof Integer) {
                    // The Integer goes to setText(int), so it is looked up as a string resource
                    // id, not printed as a number.
                    textView.setText((Integer) text);
                }
            }
        } catch (Exception ignored) {
        }
        return toastView;
    }

    /**
     * Only the exact value Gravity.BOTTOM gets a vertical offset: 100 multiplied by the factor
     * from b.a(). Any other gravity gets 0, including combined flags such as
     * BOTTOM|CENTER_HORIZONTAL, which does not equal BOTTOM.
     */
    private int offsetFor(int gravity) {
        return (int) ((gravity != Gravity.BOTTOM ? 0 : 100) * b.a());
    }

    /**
     * Text only, with no icon; the offset follows the given gravity.
     */
    public void show(Context context, int gravity, Object text) {
        onMainLooper(() -> showToastView(context, buildToastView(context, null, text), gravity, new Point(0, offsetFor(gravity)), Toast.LENGTH_SHORT));
    }

    /** The toast's view is built on the main looper too: calls from other threads are posted there. */
    private static void onMainLooper(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * A null context returns silently. The toastView argument is used only when the Toast is first
     * created; later calls reuse the existing Toast and its view. This works because
     * buildToastView returns the same cached view until it inflates a new one and resets the
     * toast. Off the main thread the work is posted there; exceptions are printed and ignored.
     */
    public void showToastView(Context context, View toastView, int gravity, Point offset, int duration) {
        if (context == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (toast == null) {
                            toast = new Toast(context.getApplicationContext());
                            toast.setView(toastView);
                        }
                        toast.setDuration(duration);
                        // offset.x and offset.y are measured from the edge that the gravity
                        // selects.
                        toast.setGravity(gravity, offset.x, offset.y);
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                if (toast == null) {
                    toast = new Toast(context.getApplicationContext());
                    toast.setView(toastView);
                }
                toast.setDuration(duration);
                toast.setGravity(gravity, offset.x, offset.y);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showMessage(Context context, Object text) {
        showIconText(context, null, text);
    }

    /**
     * Always placed at the bottom, with the offset computed for BOTTOM.
     */
    public void showIconText(Context context, Object image, Object text) {
        onMainLooper(() -> showToastView(context, buildToastView(context, image, text), Gravity.BOTTOM, new Point(0, offsetFor(Gravity.BOTTOM)), Toast.LENGTH_SHORT));
    }
}
