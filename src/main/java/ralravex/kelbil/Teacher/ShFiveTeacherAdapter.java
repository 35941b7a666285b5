/*
 * Shows a teacher's schedule rows in a RecyclerView and, when a row is tapped on a Friday, opens
 * AttendanceActivity for that row. The adapter and every view holder share the one list passed to
 * the constructor. onBindViewHolder reads display text from it by bind position, while onClick
 * reads IDs from the holder's reference to the same list by adapter position. Each accepted tap
 * builds an Intent carrying the row's day name, week, time, group, study type, subject and group
 * name as extras; on other days the tap only shows a message.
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

public class ShFiveTeacherAdapter extends RecyclerView.Adapter<ShFiveTeacherAdapter.SheduleAdapterViewHolder> {
    /**
     * The same list reference is handed to every holder, so after changing it the matching notify
     * call is needed to keep positions and data in step.
     */
    ArrayList<SheduleModeTwoTeacher> models;
    /**
     * Used both to start AttendanceActivity and to show the Toast; starting an activity from a
     * non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    Context context;

    public ShFiveTeacherAdapter(Context context,ArrayList<SheduleModeTwoTeacher> models) {
        this.models = models;
        this.context = context;
    }

    @Override
    public SheduleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shedule,parent,false);
        return new SheduleAdapterViewHolder(view, context, models);
    }

    @Override
    public void onBindViewHolder(SheduleAdapterViewHolder holder, int position) {
        holder.studyTypeName.setText(models.get(position).getStudyTypeName());
        holder.dName.setText(models.get(position).getdName());
        // A value of 0 hides the label with GONE so it takes no space, 1 shows "Числ", and any
        // other value, e.g. 2 or -1, shows "Знам". The visible branches set VISIBLE again because
        // a recycled holder may still carry GONE from an earlier row.
        if(models.get(position).getEveryWeek()==0){
            holder.everyWeek.setVisibility(View.GONE);
        }
        else if(models.get(position).getEveryWeek()==1){
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Числ");
        }
        else {
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Знам");
        }
        holder.auditoriaNumber.setText(models.get(position).getAuditoriaNumber());
        // The view named teacherName receives the group name here.
        holder.teacherName.setText(models.get(position).getGroupName());
        holder.time.setText(models.get(position).getTime());
        int idTime = models.get(position).getIdTime();
        // INVISIBLE keeps the label's space in the layout, unlike GONE, so every row keeps the
        // same height.
        holder.schedule_online_txt.setVisibility(View.INVISIBLE);

    }


    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return models.size();
    }

    public class SheduleAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cv;
        TextView studyTypeName, dName, everyWeek, auditoriaNumber, teacherName, time;
        TextView schedule_online_txt;
        /**
         * This initial empty list is replaced by the adapter's list in the constructor.
         */
        ArrayList<SheduleModeTwoTeacher> models = new ArrayList<>();
        Context context;

        public SheduleAdapterViewHolder(View itemView, Context context, ArrayList<SheduleModeTwoTeacher> models) {
            super(itemView);
            // The holder is the click listener for the whole row view, so a tap anywhere on the
            // card reaches onClick.
            itemView.setOnClickListener(this);
            this.models = models;
            this.context = context;

            // The item_shedule layout must contain each of these ids; a missing one leaves its
            // field null and fails later when onBindViewHolder sets text on it.
            cv = (CardView) itemView.findViewById(R.id.cv);
            studyTypeName = (TextView) itemView.findViewById(R.id.studyTypeName);
            dName = (TextView) itemView.findViewById(R.id.dName);
            everyWeek = (TextView) itemView.findViewById(R.id.everyWeek);
            auditoriaNumber = (TextView) itemView.findViewById(R.id.auditoriaNumber);
            teacherName = (TextView) itemView.findViewById(R.id.teacherName);
            time = (TextView) itemView.findViewById(R.id.time);
            schedule_online_txt = (TextView) itemView.findViewById(R.id.schedule_online_txt);

        }

        // Attendance opens only on Friday (the day name is formatted in English on any device locale)
        @Override
        public void onClick(View v) {
            // The day name is formatted in English whatever the device's locale, so the English
            // name matches on every device.
            String currentDate = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
            if (currentDate.equals("пятница")) {
                Log.d("TAG", currentDate);
                // The current adapter position can differ from the bind position if the list
                // changed since binding, and the row data below is read at this position.
                int position = getAdapterPosition();

                String dName = models.get(position).getdName();
                int id_week = models.get(position).getId_week();
                int idTime = models.get(position).getIdTime();
                int idGroup = models.get(position).getGroupID();
                int idStudyType = models.get(position).getStudyTypeID();
                int idSubject = models.get(position).getSubjectID();
                String groupName = models.get(position).getGroupName();

                // Extra keys are plain strings and a reader must use these exact spellings; for
                // example, the week ID goes under "idWeek", not "id_week".
                Intent intent = new Intent(context, AttendanceActivity.class);
                intent.putExtra("dName", dName);
                intent.putExtra("idWeek", id_week);
                intent.putExtra("idTime", idTime);
                intent.putExtra("idGroup", idGroup);
                intent.putExtra("idStudyType", idStudyType);
                intent.putExtra("idSubject", idSubject);
                intent.putExtra("groupName", groupName);
                context.startActivity(intent);
            }
            else if (currentDate.equals("Friday")) {
                Log.d("TAG", currentDate);
                int position = getAdapterPosition();

                String dName = models.get(position).getdName();
                int id_week = models.get(position).getId_week();
                int idTime = models.get(position).getIdTime();
                int idGroup = models.get(position).getGroupID();
                int idStudyType = models.get(position).getStudyTypeID();
                int idSubject = models.get(position).getSubjectID();
                String groupName = models.get(position).getGroupName();

                Intent intent = new Intent(context, AttendanceActivity.class);
                intent.putExtra("dName", dName);
                intent.putExtra("idWeek", id_week);
                intent.putExtra("idTime", idTime);
                intent.putExtra("idGroup", idGroup);
                intent.putExtra("idStudyType", idStudyType);
                intent.putExtra("idSubject", idSubject);
                intent.putExtra("groupName", groupName);
                context.startActivity(intent);
            }
            else{
                // The Toast tells the user that today is not Friday.
                Toast.makeText(context,"Cегодня не пятница ",Toast.LENGTH_SHORT).show();
                 // A disabled view no longer performs clicks, so later taps on this card are
                 // ignored. onBindViewHolder does not reset the enabled state, so it stays with
                 // the view when the holder is reused for another row.
                 v.setEnabled(false);
            }
        }
    }
}
