package org.byteam.superadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for SuperAdapter's SuperViewHolder (org.byteam.superadapter, not served): a row's views
 * by id, each kept once found (so an inflated ViewStub is still the row's stub), and the setters
 * the adapters call under their minified name a(...). The holder is kept under the row view's tag
 * key superadapter_holder (its own id, values/ids.xml) so a recycled row finds it again and the
 * app's own tags can't clash with it.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    private SuperViewHolder(View itemView) {
        super(itemView);
        itemView.setTag(R.id.superadapter_holder, this);
    }

    /** The recycled row's holder, or a new one for itemView when there is none. */
    public static SuperViewHolder get(View convertView, View itemView) {
        return convertView == null ? new SuperViewHolder(itemView) : (SuperViewHolder) convertView.getTag(R.id.superadapter_holder);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V a(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /** Text of a TextView. */
    public void a(int viewId, CharSequence text) {
        ((TextView) a(viewId)).setText(text);
    }

    /** Visibility of a view. */
    public void a(int viewId, int visibility) {
        a(viewId).setVisibility(visibility);
    }

    /** Tag of a view. */
    public void a(int viewId, Object tag) {
        a(viewId).setTag(tag);
    }
}
