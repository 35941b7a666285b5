/*
 * Feeds a ListView with one row per student from TeacherGroupModel. Each row shows the student's
 * name, absences over total as "absent/all", and the absence rate as a whole-number percent. Row
 * views are recycled through a ViewHolder kept in the view's tag.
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

public class TeacherGroupAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater ;
    ArrayList<TeacherGroupModel> list;

    public TeacherGroupAdapter(Context context, ArrayList<TeacherGroupModel> list) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int allCount=list.get(position).getAllCount();
        int absentCount=list.get(position).getAbsentCount();
        String FIO=list.get(position).getStFio();
        int pro=0;
        // The layout is inflated and the three TextViews are looked up only when there is no view
        // to recycle. Reused rows take their holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_student_stat, null, true);
            holder = new ViewHolder();

            holder.textFio = (TextView) convertView.findViewById(R.id.fio_st);
            holder.textAbsent = (TextView) convertView.findViewById(R.id.stAbsent);
            holder.textProsent=(TextView)convertView.findViewById(R.id.stProcent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textFio.setText(FIO);
        // For example, 3 absences out of 8 shows "3/8".
        holder.textAbsent.setText(absentCount+"/"+allCount );
        if(absentCount>0){
            // Integer division truncates, so 3 of 8 gives 300/8 = 37%. allCount must be above zero
            // whenever absentCount is positive, because integer division by zero throws
            // ArithmeticException.
            pro=(absentCount*100)/allCount;
            holder.textProsent.setText(pro+"%");
        }
        else {
            // With no absences the rate is shown as 0% without dividing, so an allCount of 0 is
            // fine in this branch.
            holder.textProsent.setText(0+"%");
        }

        return convertView;

    }

    private class ViewHolder {

        TextView textFio,textAbsent,textProsent;


    }
}
