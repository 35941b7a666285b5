/*
 * ListView adapter showing each TimesModel's description in a list_item_times row. It keeps the
 * caller's list, so getCount and getItem follow that list. getView inflates a row only when none
 * is offered for reuse and keeps its views in a ViewHolder stored as the view's tag.
 */
package ralravex.kelbil.Dekanat;

import ralravex.kelbil.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TimesAdapter extends BaseAdapter {
    Context context;
    ArrayList<TimesModel> list;
    LayoutInflater inflater;

    public TimesAdapter(Context context, ArrayList<TimesModel> list) {
        this.context = context;
        this.list = list;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Every row reports id 0, so the position is the only row identity.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // The text is read before the view is prepared, so position must be a valid index into
        // list.
        String timeDesc=list.get(position).getTimeDesc();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_times, null, true);
            viewHolder = new ViewHolder();

            viewHolder.titel = (TextView) convertView.findViewById(R.id.timeName);
            viewHolder.imageEvent=(ImageView)convertView.findViewById(R.id.image_event);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row never keeps a previous row's text.
        viewHolder.titel.setText(timeDesc);

        return convertView;
    }

    private class ViewHolder {
        TextView titel;
        ImageView imageEvent;
    }
}
