/*
 * Feeds a ListView with one row per TeacherstatModel and shows only the group name in each row.
 * Rows are recycled through a ViewHolder stored in the view's tag, so the layout is inflated and
 * its TextView looked up only when no old view is passed in.
 */
package ralravex.kelbil.Teacher;

import ralravex.kelbil.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TeacherAtenStatAdapter extends BaseAdapter{
    Context context;
    LayoutInflater inflater ;
    ArrayList<TeacherstatModel> list;

    public TeacherAtenStatAdapter(Context context, ArrayList<TeacherstatModel> list) {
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
        // Returns 0 for every row, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        list.get(position).getGroupID();
        String namegr=list.get(position).getGroupname();
        // A null convertView means there is no row to reuse. In that case the layout is inflated
        // and its holder attached. Otherwise the holder saved earlier is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_teacher_group, null, true);
            holder = new ViewHolder();

            holder.textGroup = (TextView) convertView.findViewById(R.id.idGroup);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and reused rows alike, so a recycled view never shows the previous row's
        // group.
        holder.textGroup.setText(namegr);


        return convertView;

    }

    private class ViewHolder {

        TextView textGroup;


    }
}
