package org.byteam.superadapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SuperAdapter (org.byteam.superadapter, not served): one adapter over a list, for
 * ListView/GridView and RecyclerView alike, that inflates one item layout and binds each item
 * through onBind. The list handed in is used, not copied.
 */
public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> implements ListAdapter {
    private final Context context;
    private final List<T> data;
    private final int layoutResId;
    private final DataSetObservable observable = new DataSetObservable();

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.data = items == null ? new ArrayList<>() : items;
        this.layoutResId = layoutResId;
    }

    public abstract void onBind(SuperViewHolder holder, int viewType, int position, T item);

    /** The holder of a row: a new one over the inflated layout, or the recycled row's own. */
    public SuperViewHolder onCreate(View convertView, ViewGroup parent, int viewType) {
        if (convertView == null) {
            return SuperViewHolder.get(null, LayoutInflater.from(context).inflate(layoutResId, parent, false));
        }
        return SuperViewHolder.get(convertView, null);
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetHasChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetHasChanged();
    }

    /** Tells the list views and the recycler views that show this adapter. */
    public void notifyDataSetHasChanged() {
        notifyDataSetChanged();
        observable.notifyChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        SuperViewHolder holder = onCreate(convertView, parent, viewType);
        onBind(holder, viewType, position, getItem(position));
        return holder.itemView;
    }

    /**
     * Fixed at one in this stub, and onCreate inflates the same layout for every view type, unlike
     * SuperAdapter, whose multi-type setup (IMulItemViewType) gives each type its own layout and
     * takes this count from it.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(null, parent, viewType);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBind(holder, getItemViewType(position), position, getItem(position));
    }
}
