/*
 * Feeds a ListView from a list of subject statistics models, inflating R.layout.list_stat rows
 * that show each subject's name beside the same book icon. Rows are recycled through a ViewHolder
 * kept as the view's tag, so findViewById runs only when a row is first inflated.
 */
package ralravex.kelbil.Attendance;

import ralravex.kelbil.R;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AttenStatAdapter extends BaseAdapter{
    Context context;
    ArrayList<AttenStatModel> list;

    LayoutInflater inflater;

    public AttenStatAdapter(Context context, ArrayList<AttenStatModel> list) {
        this.context = context;
        this.list = list;
        // The inflater is fetched once here and reused by every getView call.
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
        // Every row reports id 0, so items cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int ID = list.get(position).getSubjectID();
        String name = list.get(position).getSubjectName();


        ViewHolder holder;

        // A null convertView means no recycled row is available; otherwise the holder saved in its
        // tag is reused and only the name and icon are set again.
        if (convertView==null)
        {
            convertView = inflater.inflate(R.layout.list_stat, null, true);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.subjactName);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imagedis);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.textView.setText(name);
        holder.imageView.setImageResource(R.drawable.book);



        return convertView;
    }
    private class ViewHolder {



        ImageView imageView;
        TextView textView;
        CardView cv;

    }

}
