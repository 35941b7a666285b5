/*
 * Binds schedule entries to item_shedule cards and opens AttendanceActivity when a lesson is
 * tapped. The same list is passed by reference to the adapter and to each view holder, so a holder
 * reads the tapped entry from the list the adapter binds from. A tap formats the current weekday
 * name. On Tuesday it passes the entry's names and its week, time, group, study-type and subject
 * IDs as extras. On any other day it shows a toast and disables the tapped view.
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

public class ShTwoTeacherAdapter extends RecyclerView.Adapter<ShTwoTeacherAdapter.SheduleAdapterViewHolder> {
    ArrayList<SheduleModeTwoTeacher> models;
    Context context;
    public ShTwoTeacherAdapter(Context context, ArrayList<SheduleModeTwoTeacher> models) {
        this.models = models;
        this.context = context;

    }

    @Override
    public SheduleAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_shedule, viewGroup, false);
        // The holder gets the adapter's context and list so onClick can start the activity and
        // look up its entry without going back through the adapter.
        return new SheduleAdapterViewHolder(itemView,context,models);
    }

    @Override
    public void onBindViewHolder(final SheduleAdapterViewHolder holder1, int i) {
        holder1.studyTypeName.setText(models.get(i).getStudyTypeName());
        holder1.dName.setText(models.get(i).getdName());
        // EveryWeek 0 hides the label, 1 shows one text and any other value shows the other text.
        // Visibility is set in every branch because a recycled holder keeps the previous row's
        // state.
        if (models.get(i).getEveryWeek() == 0) {
            holder1.everyWeek.setVisibility(View.GONE);
        } else if (models.get(i).getEveryWeek() == 1) {
            holder1.everyWeek.setVisibility(View.VISIBLE);
            holder1.everyWeek.setText("Числ");
        } else {
            holder1.everyWeek.setVisibility(View.VISIBLE);
            holder1.everyWeek.setText("Знам");
        }
        holder1.auditoriaNumber.setText(models.get(i).getAuditoriaNumber());
        // The view named teacherName shows the group name here.
        holder1.teacherName.setText(models.get(i).getGroupName());
        holder1.time.setText(models.get(i).getTime());
        int time=models.get(i).getIdTime();
        // Reset on every bind so the online marker never carries over to a recycled row.
        holder1.schedule_online_txt.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return models.size();
    }
    public class SheduleAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView studyTypeName, dName, everyWeek, auditoriaNumber, teacherName, time,schedule_online_txt;
        ArrayList<SheduleModeTwoTeacher>models = new ArrayList<>();
        CardView cv;
        Context context;

        public SheduleAdapterViewHolder(View itemView, Context ctx, ArrayList<SheduleModeTwoTeacher> Models) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.models =Models;
            this.context =ctx;

            cv = (CardView) itemView.findViewById(R.id.cv);
            studyTypeName = (TextView) itemView.findViewById(R.id.studyTypeName);
            dName = (TextView) itemView.findViewById(R.id.dName);
            everyWeek = (TextView) itemView.findViewById(R.id.everyWeek);
            auditoriaNumber = (TextView) itemView.findViewById(R.id.auditoriaNumber);
            teacherName=(TextView)itemView.findViewById(R.id.teacherName);
            time = (TextView) itemView.findViewById(R.id.time);
            schedule_online_txt=itemView.findViewById(R.id.schedule_online_txt);
        }

        @Override
        public void onClick(View view) {
            // Locale.ENGLISH makes the pattern produce English names such as "Tuesday", whatever
            // the device language.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH); // full name of the day of the week
            Date now = new Date();
            String dayofWeek = simpleDateformat.format(now);

            if (dayofWeek.equals("вторник")) {
                Log.d("TAG",dayofWeek);
                // The position is read at tap time, so it matches the entry currently bound to
                // this holder.
                int position =getAdapterPosition();
                SheduleModeTwoTeacher sheduleMode = this.models.get(position);
                // The extras copy the entry's fields; idWeek is whatever week ID the model holds.
                Intent intentImage =new Intent(context, AttendanceActivity.class);
                intentImage.putExtra("dName",sheduleMode.getdName());
                intentImage.putExtra("idWeek", sheduleMode.getId_week());
                intentImage.putExtra("idTime", sheduleMode.getIdTime());
                intentImage.putExtra("idGroup", sheduleMode.getGroupID());
                intentImage.putExtra("idStudyType", sheduleMode.getStudyTypeID());
                intentImage.putExtra("idSubject", sheduleMode.getSubjectID());
                intentImage.putExtra("groupName",sheduleMode.getGroupName());
                context.startActivity(intentImage);

            }else if (dayofWeek.equals("Tuesday")) {
                Log.d("TAG",dayofWeek);
                int position =getAdapterPosition();
                SheduleModeTwoTeacher sheduleMode = this.models.get(position);
                Intent intentImage =new Intent(context, AttendanceActivity.class);
                intentImage.putExtra("dName",sheduleMode.getdName());
                intentImage.putExtra("idWeek", sheduleMode.getId_week());
                intentImage.putExtra("idTime", sheduleMode.getIdTime());
                intentImage.putExtra("idGroup", sheduleMode.getGroupID());
                intentImage.putExtra("idStudyType", sheduleMode.getStudyTypeID());
                intentImage.putExtra("idSubject", sheduleMode.getSubjectID());
                intentImage.putExtra("groupName",sheduleMode.getGroupName());
                context.startActivity(intentImage);

            }else {
                // Any day other than Tuesday ends here, without reading the tapped entry.
                Toast.makeText(context, "Cегодня не вторник ", Toast.LENGTH_SHORT).show();
                view.setEnabled(false);

            }
        }
    }

}
