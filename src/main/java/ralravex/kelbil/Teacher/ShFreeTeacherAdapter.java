/*
 * Binds teacher lesson models to item_shedule cards and, on a tap, opens AttendanceActivity for
 * the tapped lesson only when the current weekday name matches. The adapter passes its own model
 * list and context into each holder, so the position from getAdapterPosition indexes the same list
 * that onBindViewHolder read. On any other day a toast appears and the tapped card is disabled.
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

public class ShFreeTeacherAdapter extends RecyclerView.Adapter<ShFreeTeacherAdapter.SheduleAdapterViewHolder> {

    Context context;
    ArrayList<SheduleModeTwoTeacher> models;

    public ShFreeTeacherAdapter(Context context, ArrayList<SheduleModeTwoTeacher> models) {
        this.models = models;
        this.context = context;

    }
    @Override
    public SheduleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shedule, parent, false);

        // The holder receives the adapter's list and context so its click handler can look up the
        // model and start an activity.
        return new SheduleAdapterViewHolder(view,context,models);
    }

    @Override
    public void onBindViewHolder(SheduleAdapterViewHolder holder, int position) {

        holder.studyTypeName.setText(models.get(position).getStudyTypeName());
        holder.dName.setText(models.get(position).getdName());
        // EveryWeek 0 hides the label, 1 shows the first label, and any other value, for example
        // 2, shows the second label.
        if(models.get(position).getEveryWeek() == 0) {
            holder.everyWeek.setVisibility(View.GONE);
        } else if (models.get(position).getEveryWeek() == 1) {
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Числ");

        }else {
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Знам");

        }
        holder.auditoriaNumber.setText(models.get(position).getAuditoriaNumber());
        // The view with id teacherName displays the group name in this adapter.
        holder.teacherName.setText(models.get(position).getGroupName());
        holder.time.setText(models.get(position).getTime());
        int idTime = models.get(position).getIdTime();
        // INVISIBLE keeps the label's space in the layout while never showing it for these rows.
        holder.schedule_online_txt.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return models.size();
    }


    public class SheduleAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cv;
        TextView studyTypeName;
        TextView dName;
        TextView everyWeek;
        TextView auditoriaNumber;
        TextView teacherName;
        TextView time;
        TextView schedule_online_txt;
        /**
         * This initial empty list is replaced by the adapter's list in the constructor.
         */
        ArrayList<SheduleModeTwoTeacher> models = new ArrayList<>() ;
        Context context;


        public SheduleAdapterViewHolder(View itemView, Context context, ArrayList<SheduleModeTwoTeacher> models) {
            super(itemView);
            // The whole item view routes its clicks to this holder's onClick.
            itemView.setOnClickListener(this);
            this.models = models;
            this.context = context;
            cv = (CardView)itemView.findViewById(R.id.cv);
            studyTypeName = (TextView)itemView.findViewById(R.id.studyTypeName);
            dName = (TextView)itemView.findViewById(R.id.dName);
            everyWeek = (TextView)itemView.findViewById(R.id.everyWeek);
            auditoriaNumber = (TextView)itemView.findViewById(R.id.auditoriaNumber);
            teacherName = (TextView)itemView.findViewById(R.id.teacherName);
            time = (TextView)itemView.findViewById(R.id.time);
            schedule_online_txt = (TextView)itemView.findViewById(R.id.schedule_online_txt);

        }

        @Override
        public void onClick(View view) {
            // The pattern EEEE with Locale.ENGLISH yields the full English day name, such as
            // "Wednesday", which the branches compare against.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            String currentDateandTime = sdf.format(new Date());
            if (currentDateandTime.equals("среда")){
                Log.d("TAG", currentDateandTime);
                // The position is read at click time, so the model matches the row currently shown
                // even after list changes.
                int position = getAdapterPosition();
                SheduleModeTwoTeacher sheduleModel = this.models.get(position);
                // Carries the lesson's name, week, time, group, study type and subject ids, plus
                // the group name, as extras for the attendance screen.
                Intent intent = new Intent(this.context, AttendanceActivity.class);
                intent.putExtra("dName",sheduleModel.getdName());
                intent.putExtra("idWeek",sheduleModel.getId_week());
                intent.putExtra("idTime",sheduleModel.getIdTime());
                intent.putExtra("idGroup",sheduleModel.getGroupID());
                intent.putExtra("idStudyType",sheduleModel.getStudyTypeID());
                intent.putExtra("idSubject",sheduleModel.getSubjectID());
                intent.putExtra("groupName",sheduleModel.getGroupName());
                this.context.startActivity(intent);
            }else if(currentDateandTime.equals("Wednesday")){
                Log.d("TAG", currentDateandTime);
                int position = getAdapterPosition();
                SheduleModeTwoTeacher sheduleModel = this.models.get(position);
                Intent intent = new Intent(this.context, AttendanceActivity.class);
                intent.putExtra("dName",sheduleModel.getdName());
                intent.putExtra("idWeek",sheduleModel.getId_week());
                intent.putExtra("idTime",sheduleModel.getIdTime());
                intent.putExtra("idGroup",sheduleModel.getGroupID());
                intent.putExtra("idStudyType",sheduleModel.getStudyTypeID());
                intent.putExtra("idSubject",sheduleModel.getSubjectID());
                intent.putExtra("groupName",sheduleModel.getGroupName());
                this.context.startActivity(intent);
            } else {
                // After the message, the tapped item view is disabled, so that card stops taking
                // clicks.
                Toast.makeText(this.context, "C\u0435\u0433\u043e\u0434\u043d\u044f \u043d\u0435 \u0441\u0440\u0435\u0434\u0430 ", Toast.LENGTH_SHORT).show();
                view.setEnabled(false);

            }

        }
    }
}
