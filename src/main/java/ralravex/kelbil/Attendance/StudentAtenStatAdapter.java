/*
 * Feeds a ListView with one row per study type for a student, showing its name, absences over
 * total and the absence percentage. Rows reuse a ViewHolder kept in the view's tag, so lookups
 * happen only when a row is first inflated.
 */
package ralravex.kelbil.Attendance;

import ralravex.kelbil.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StudentAtenStatAdapter extends BaseAdapter{
    Context context;
    ArrayList<StudentAttenStatModel> list;

    LayoutInflater inflater;

    public StudentAtenStatAdapter(Context context, ArrayList<StudentAttenStatModel> list) {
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
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Values are read before the row is prepared; every call sets the same three texts, so a
        // recycled row never keeps another item's values.
        int all = list.get(position).getAllCount();
        int absent = list.get(position).getAbsentCount();
        String name = list.get(position).getStudyName();



        ViewHolder holder;

        if (convertView==null)
        {
            convertView = inflater.inflate(R.layout.list_student_stat, null, true);
            holder = new ViewHolder();
            holder.textType = (TextView) convertView.findViewById(R.id.fio_st);
            holder.textAbsent = (TextView) convertView.findViewById(R.id.stAbsent);
            holder.textProsent = (TextView) convertView.findViewById(R.id.stProcent);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.textType.setText(name);
        holder.textAbsent.setText("Пропуск занятий: "+ absent+"/"+all);
        // The percentage is an integer and truncated: 3 absences out of 8 gives 300/8 = 37%. With
        // no absences the text is fixed at 0% and no division happens, which also covers a total
        // of 0.
        if (absent > 0){
            holder.textProsent.setText("Процент пропуска: "+absent*100/all+"%");
        }else{
            holder.textProsent.setText("Процент пропуска: 0%");
        }




        return convertView;
    }
    private class ViewHolder {



        TextView textType, textAbsent, textProsent;

    }

}
