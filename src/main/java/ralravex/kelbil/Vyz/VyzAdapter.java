/*
 * List adapter over VyzModel rows that shows each name in Android's simple_list_item_1 row. It
 * reports the row's idvyz as the item id, so an item-click listener receives the university id
 * directly rather than the position.
 */
package ralravex.kelbil.Vyz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class VyzAdapter extends BaseAdapter {

    Context context;
    ArrayList<VyzModel> list;

    public VyzAdapter(Context context, ArrayList<VyzModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The int idvyz widens to long, so an id of 7 reaches onItemClick as 7L.
        return list.get(position).getIdvyz();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when the list offers none to reuse; recycled rows just get their
        // text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getNamevyz());
        return convertView;
    }
}
