/*
 * Binds a list of FacultyModel objects to the rows of a ListView, showing only each faculty's
 * name. The list reference is kept, not copied, so the owner appends to it and calls
 * notifyDataSetChanged to refresh.
 */
package ralravex.kelbil.Dekanat;

import ralravex.kelbil.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FacultyAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * This is the owner's own list, so its size and order decide what getCount and getView show.
     */
    ArrayList<FacultyModel> list;

    public FacultyAdapter(Context context, ArrayList<FacultyModel> list) {
        this.context = context;
        this.list = list;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // Every row reports ID 0, so callers identify rows by position rather than by ID.
        return 0;
    }
    private class ViewHolder {
        TextView textName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String name =list.get(position).getNameFaculty();
        int id =list.get(position).getFacultyID();
        if(convertView==null){
            convertView=inflater.inflate(R.layout.list_faculty,null,true);
            holder=new ViewHolder();
            holder.textName=(TextView) convertView.findViewById(R.id.nameFaculty);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        holder.textName.setText(name);
        return convertView;
    }
}
