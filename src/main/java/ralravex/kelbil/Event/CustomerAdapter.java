/*
 * Shows an in-memory list of EventModel as list rows with a title, a date and an icon chosen by
 * words in the title. getView reuses a recycled row when one is passed in; otherwise it inflates a
 * new row and caches its child views in a ViewHolder tag. It then fills the row with the same
 * word-to-icon rules as the cursor-based adapter. getCount and getItem read the list the caller
 * passed in, which is kept by reference. Changes the caller makes to that list appear once the
 * adapter is told to refresh.
 */
package ralravex.kelbil.Event;

import ralravex.kelbil.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomerAdapter extends BaseAdapter{
    LayoutInflater inflater;
    ArrayList<EventModel> list;
    Context context;

    public CustomerAdapter(Context context, ArrayList<EventModel> list){
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        String name = list.get(position).getTitel();
        String data = list.get(position).getDate();
        ViewHolder holder;
        // A null view means nothing is recycled, so a row is built and its child views cached;
        // otherwise the tag from that earlier build is reused.
        if (v == null) {
            // With a null root, the attach flag has no effect and the inflated layout root itself
            // is returned.
            v = inflater.inflate(R.layout.list_item, null, true);
            holder = new ViewHolder();
            holder.titel = (TextView)v.findViewById(R.id.titel);
            holder.date = (TextView)v.findViewById(R.id.data);
            holder.imageEvent = (ImageView)v.findViewById(R.id.image_event);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Text and icon are set on every call, recycled or not, so a reused row never keeps a
        // previous item's values.
        holder.titel.setText(name);
        holder.date.setText(data);

        // Order matters: the first word found decides the icon, e.g. a title with both the third
        // and fourth word gets the third word's drawable, and an unmatched title gets the logo.
        if (name.contains("долг")) {
            holder.imageEvent.setImageResource(R.drawable.duty);
        } else if (name.contains("дисциплине")){
            holder.imageEvent.setImageResource(R.drawable.book);
        } else if (name.contains("академические")){
            holder.imageEvent.setImageResource(R.drawable.disciplina);
        } else if (name.contains("оплатили")){
            holder.imageEvent.setImageResource(R.drawable.pay_educ);
        } else {
            holder.imageEvent.setImageResource(R.drawable.logotip);
        }

        return v;
    }

    private class ViewHolder {
        TextView titel, date;
        ImageView imageEvent;

    }
}
