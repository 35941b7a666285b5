/*
 * Drives an ExpandableListView in which each group is a subject shown by name and each child is
 * one StatModelChild line with a study name, absences over total and a percentage. Group and child
 * rows are reused when convertView is given, but the child TextViews are looked up again on every
 * call.
 */
package ralravex.kelbil.Attendance;

import ralravex.kelbil.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<StatModel> groups;


    public ExpandableListAdapter(Context context, ArrayList<StatModel> groups){
        this.context = context;
        this.groups = groups;

    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both indexes come from the list widget, which keeps them within the groups list and each
        // group's items.
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; because hasStableIds returns true, the widget treats the same
        // position as the same item after data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        StatModelChild child = (StatModelChild) getChild(groupPosition, childPosition);
        View view = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_stat, null);
        }
        TextView vidzantia = (TextView) view.findViewById(R.id.vidzantia);
        TextView stProcent = (TextView) view.findViewById(R.id.stProcent);
        TextView stAbsent = (TextView) view.findViewById(R.id.stAbsent);
        int all = child.getAllCount();
        int absent = child.getAbsentCount();
        vidzantia.setText(child.getStudyName());
        stAbsent.setText(absent + "/" + all);
        // The percentage uses integer division, so it is truncated: 2 absences out of 7 gives
        // 200/7 = 28%. When there are no absences the text is fixed at 0% and no division happens,
        // which also covers a total of 0.
        if (absent>0){
            stProcent.setText(absent*100/all+"%");

        }else{
            stProcent.setText("0%");
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = convertView;
        StatModel group = (StatModel) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_group, null);
        }
        TextView subjactName = (TextView) view.findViewById(R.id.subjactName);
        subjactName.setText(group.getSubjectName());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
