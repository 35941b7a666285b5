/*
 * Binds schedule rows to card views in a RecyclerView and opens an attendance screen when a row is
 * tapped on a matching weekday. The adapter and each holder reference the same list passed in by
 * the caller, so the position from getAdapterPosition indexes the row being shown.
 * onBindViewHolder copies a model's texts into the holder's views. onClick checks today's weekday
 * name before passing the row's ids as extras to AttendanceActivity.
 */
package ralravex.kelbil.Teacher;

import ralravex.kelbil.Activity.AttendanceActivity;
import ralravex.kelbil.R;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShFourTeacherAdapter  extends RecyclerView.Adapter<ShFourTeacherAdapter.SheduleAdapterViewHolder> {
    /**
     * The list is held by reference, so rows the caller adds appear once it notifies the adapter.
     */
    ArrayList<SheduleModeTwoTeacher> models;
    Context context;


    public ShFourTeacherAdapter(Context context, ArrayList<SheduleModeTwoTeacher> l)
    {
        this.models = l;
        this.context = context;
    }


    @Override
    public SheduleAdapterViewHolder onCreateViewHolder(ViewGroup group, int viewType)
    {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_shedule, group, false);
        // Each holder gets the adapter's context and list, so its click handler can look up its
        // own row.
        return new SheduleAdapterViewHolder(view, context, models);
    }

    @Override
    public void onBindViewHolder(SheduleAdapterViewHolder holder, int i)
    {
        holder.studyTypeName.setText(models.get(i).getStudyTypeName());
        holder.dName.setText(models.get(i).getdName());

        // EveryWeek picks the week label: 0 hides it, 1 shows the first label, and any other value
        // shows the second.
        if (models.get(i).getEveryWeek() == 0) {
            holder.everyWeek.setVisibility(View.GONE);
        }
        else if (models.get(i).getEveryWeek() ==1){
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Числ");
        }
        else{
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Знам");
        }
        holder.auditoriaNumber.setText(models.get(i).getAuditoriaNumber());

        // The teacherName view is reused here to show the group name.
        holder.teacherName.setText(models.get(i).getGroupName());
        holder.time.setText(models.get(i).getTime());

        models.get(i).getIdTime();

        // INVISIBLE hides the online label but keeps its space in the card layout.
        holder.schedule_online_txt.setVisibility(View.INVISIBLE);
    }


    @Override
    public int getItemCount() {
        return models.size();
    }


    public class SheduleAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView studyTypeName;
        TextView dName;
        TextView teacherName;
        TextView time;
        TextView everyWeek, auditoriaNumber;
        CardView cv;
        Context context;
        TextView schedule_online_txt;
        /**
         * Replaced by the adapter's list in the constructor.
         */
        ArrayList<SheduleModeTwoTeacher> models = new ArrayList<>();

        public SheduleAdapterViewHolder(View v, Context c, ArrayList<SheduleModeTwoTeacher> l) {
            super(v);
            // The whole item view is the click target, handled by onClick below.
            v.setOnClickListener(this);
            models = l;
            context = c;
            cv = (CardView) v.findViewById(R.id.cv);
            studyTypeName = (TextView) v.findViewById(R.id.studyTypeName);
            dName = (TextView) v.findViewById(R.id.dName);
            everyWeek = (TextView) v.findViewById(R.id.everyWeek);
            auditoriaNumber = (TextView) v.findViewById(R.id.auditoriaNumber);
            teacherName = (TextView) v.findViewById(R.id.teacherName);
            time = (TextView) v.findViewById(R.id.time);
            schedule_online_txt = (TextView) v.findViewById(R.id.schedule_online_txt);
        }

        @Override
        public void onClick(View v) {
            Date date = new Date();
            // With Locale.ENGLISH the full weekday name is formatted in English, for example
            // "Thursday".
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            String nameDay = sdf.format(date);
            // Both matching branches do the same work: they put the tapped row's name, ids and
            // group name into extras and start AttendanceActivity.
            if (nameDay.equals("четверг")) {
                Log.d("TAG", nameDay);
                int position = getAdapterPosition();
                SheduleModeTwoTeacher model = models.get(position);
                Intent intent = new Intent(context, AttendanceActivity.class);
                intent.putExtra("dName", model.getdName());
                intent.putExtra("idWeek", model.getId_week());
                intent.putExtra("idTime", model.getIdTime());
                intent.putExtra("idGroup", model.getGroupID());
                intent.putExtra("idStudyType", model.getStudyTypeID());
                intent.putExtra("idSubject", model.getSubjectID());
                intent.putExtra("groupName", model.getGroupName());
                context.startActivity(intent);

            } else if (nameDay.equals("Thursday")) {
                Log.d("TAG", nameDay);
                int position = getAdapterPosition();
            SheduleModeTwoTeacher model = models.get(position);
            Intent intent = new Intent(context, AttendanceActivity.class);
            intent.putExtra("dName", model.getdName());
            intent.putExtra("idWeek", model.getId_week());
            intent.putExtra("idTime", model.getIdTime());
            intent.putExtra("idGroup", model.getGroupID());
            intent.putExtra("idStudyType", model.getStudyTypeID());
            intent.putExtra("idSubject", model.getSubjectID());
            intent.putExtra("groupName", model.getGroupName());
            context.startActivity(intent);
        } else
        {
            // On any other day the tap only shows a toast and disables this item view, so it stops
            // taking clicks.
            Toast.makeText(context, "C\u0435\u0433\u043e\u0434\u043d\u044f не четверг ", Toast.LENGTH_SHORT).show();
            v.setEnabled(false);
        }


    }
}
}
