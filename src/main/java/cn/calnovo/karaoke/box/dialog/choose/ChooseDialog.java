/*
 * Base for dialogs that let the user pick from a list. When the dialog builds its view, it
 * inflates a layout holding a multi-column list and a tips label. It then wires an
 * ItemChooseAdapter over an internal list and shows the constructor's title in the label. Finally
 * it fills the list with whatever the subclass returns from loadItems. Subclasses can append more
 * rows later through addItems and can reach the adapter through getAdapter.
 */
package cn.calnovo.karaoke.box.dialog.choose;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calnovo.karaoke.box.adapter.ItemChooseAdapter;
import cn.calnovo.karaoke.box.model.lang.ItemChooseBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.calnovo.ui.dialog.DialogContent;

import java.util.ArrayList;
import java.util.List;

public abstract class ChooseDialog<T extends ItemChooseBean> extends DialogContent
{

    private ItemChooseAdapter adapter;
    /**
     * Created in initAdapter and handed to the adapter, so addItems needs createView to have run
     * first.
     */
    private List              items;
    private String            title;

    public ChooseDialog(String title)
    {
        this.title = title;
    }

    @Override
    public View createView(Context context, ViewGroup container)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose, container, false);
        listView = view.findViewById(R.id.dialog_choose_Lv);
        tipsView = view.findViewById(R.id.dialog_choose_tips);

        // The adapter and its list must exist before addItems runs on the next lines.
        initAdapter();
        bindTitle();

        addItems(loadItems());
        return view;
    }

    protected void addItems(List<T> items)
    {
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach()
    {

    }

    protected abstract List<T> loadItems();

    private void initAdapter()
    {
        items = new ArrayList();
        adapter = new ItemChooseAdapter(dialog.getContext(), items, R.layout.item_choose_base);
        listView.setAdapter(adapter);
    }

    private void bindTitle()
    {
        tipsView.setText(title);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return false;
    }

    protected ItemChooseAdapter getAdapter()
    {
        return adapter;
    }

    FocusStateMultiColumnView listView;
    TextView                  tipsView;

}
