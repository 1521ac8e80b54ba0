/*
 * Base for dialogs that show a single image: createView inflates the guide layout and sets its
 * image from the resource id the subclass returns from getImageResId. Key events are passed on
 * (onKey returns false), and detaching does nothing.
 */
package cn.calnovo.karaoke.box.dialog.choose;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.ui.dialog.DialogContent;

public abstract class GuideDialog extends DialogContent
{

    ImageView guideImage;

    @Override
    public View createView(Context context, ViewGroup viewGroup)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_operational_guide, viewGroup, false);
        guideImage = view.findViewById(R.id.operational_guide);
        // getImageResId is called once per view creation, so the subclass must return a valid
        // drawable id at that point.
        guideImage.setImageResource(getImageResId());
        return view;
    }

    protected abstract int getImageResId();

    @Override
    public void onDetach()
    {

    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
    {
        return false;
    }
}
