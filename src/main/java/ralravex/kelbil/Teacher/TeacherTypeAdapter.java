/*
 * Adapts a list of TeacherTypeModel entries to a ListView, showing each entry's group name in a
 * row inflated from list_teacher_group. Rows are recycled: a holder caching the text view is
 * stored in each view's tag and reused when Android passes back an old view.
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

public class TeacherTypeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<TeacherTypeModel> list;
    public TeacherTypeAdapter(Context context, ArrayList <TeacherTypeModel> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return  list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports ID 0, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view,ViewGroup viewGroup) {
        int groupID = list.get(i).getGroupID();
        String groupname = list.get(i).getGroupname();


        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_teacher_group, null, true);
            holder = new ViewHolder();
            holder.textGroup = (TextView) view.findViewById(R.id.idGroup);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textGroup.setText(groupname);

        return view;
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView textGroup;
    }
}
