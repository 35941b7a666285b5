/*
 * Feeds FacultyRateModel rows to a ListView, one item_shedule_dekanat view per row. It reads from
 * the same ArrayList the activity fills, so counts and rows follow that list after
 * notifyDataSetChanged. getView inflates a view only when none is given for reuse and caches its
 * TextViews in a ViewHolder stored as the view's tag. It then writes the subject, room, teacher
 * and group names, plus a short label for the study type.
 */
package ralravex.kelbil.Dekanat;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class FacultyRateAdapter extends BaseAdapter {
    Context context;
    ArrayList<FacultyRateModel> list;
    LayoutInflater inflater;
    DataHelper dataHelper;
    int direction = 0;

    public FacultyRateAdapter(Context context, ArrayList<FacultyRateModel> list) {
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
        // Every row reports id 0; callers that need a row identity must use the position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are read by position straight from the shared list, so position must be below
        // list.size().
        final ViewHolder viewHolder;

        String nameGroup=list.get(position).getNameGroup();
        int groupID=list.get(position).getGroupID();
        String nameDisipline=list.get(position).getNameDisipline();
        int disiplineID=list.get(position).getDisiplineID();
        String employeeName=list.get(position).getEmployeeName();
        int employeeID=list.get(position).getEmployeeID();
        String aud=list.get(position).getAud();
        int studyTypeID=list.get(position).getStudyTypeID();
        int timeID=list.get(position).getTimeID();
        int weekDayID=list.get(position).getWeekDayID();


        // Inflating and looking up views only for a new convertView; a recycled view brings its
        // holder back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shedule_dekanat, null, true);
            viewHolder = new ViewHolder();
            viewHolder.studyTypeName = (TextView) convertView.findViewById(R.id.studyTypeName);
            viewHolder.dName = (TextView) convertView.findViewById(R.id.dName);
            viewHolder.everyWeek=(TextView)convertView.findViewById(R.id.everyWeek);
            viewHolder.auditoriaNumber=(TextView)convertView.findViewById(R.id.auditoriaNumber);
            viewHolder.teacherName=(TextView)convertView.findViewById(R.id.teacherName);
            viewHolder.time=(TextView)convertView.findViewById(R.id.time);
            viewHolder.grName=(TextView)convertView.findViewById(R.id.grName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.dName.setText(nameDisipline);
        viewHolder.auditoriaNumber.setText(aud);
        viewHolder.teacherName.setText(employeeName);
        viewHolder.grName.setText(nameGroup);

        // Maps studyTypeID 1 to 5 to short labels, for example 3 gives "Пр."; any other value sets
        // no text, so a recycled view keeps the label it showed before.
        if (studyTypeID==1) {
            viewHolder.studyTypeName.setText("Лк.");
        }
        else if (studyTypeID==2){
            viewHolder.studyTypeName.setText("Лб.");
        }
        else if (studyTypeID==3){
            viewHolder.studyTypeName.setText("Пр.");
        }
        else if (studyTypeID==4){
            viewHolder.studyTypeName.setText("Экз.");
        }
        else if (studyTypeID==5){
            viewHolder.studyTypeName.setText("Зчт.");
        }


        return convertView;
    }

    private class ViewHolder {
        Button buttonSend;
        TextView dName, teacherName, everyWeek, chekOff, chekOn;
        TextView auditoriaNumber, studyTypeName ,time ;
        TextView grName;

    }
}
