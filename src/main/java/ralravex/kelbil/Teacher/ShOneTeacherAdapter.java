/*
 * Binds a list of SheduleModeTwoTeacher lessons to item_shedule cards and turns a tap on a card
 * into an AttendanceActivity launch. onCreateViewHolder gives each holder the same context and
 * list that the adapter holds, so the holder's click handler can look up the tapped lesson by its
 * adapter position. Whether a tap opens the activity depends on the device's current day name.
 * When neither day check matches, a toast is shown and the tapped card is disabled.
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

public class ShOneTeacherAdapter extends RecyclerView.Adapter<ShOneTeacherAdapter.SheduleAdapterViewHolder> {


    ArrayList<SheduleModeTwoTeacher> models;

    Context context;
    public ShOneTeacherAdapter(Context context, ArrayList<SheduleModeTwoTeacher> models) {
        this.models = models;
        this.context = context;
    }

    @Override
    public SheduleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shedule, parent, false);

        // The holder gets the adapter's own list so that getAdapterPosition in onClick indexes the
        // same rows that were bound.
        return new SheduleAdapterViewHolder(view, context, models);
    }

    @Override
    public void onBindViewHolder(SheduleAdapterViewHolder holder, final int position) {
        holder.studyTypeName.setText(models.get(position).getStudyTypeName());
        holder.dName.setText(models.get(position).getdName());

        // EveryWeek picks the week label: 0 hides it, 1 shows "Числ", and any other value shows
        // "Знам". Both visible branches set VISIBLE again because a recycled holder may have been
        // hidden by an earlier 0 row.
        if (models.get(position).getEveryWeek()==0){
            holder.everyWeek.setVisibility(View.GONE);
        }else {
            if (models.get(position).getEveryWeek()==1){
                holder.everyWeek.setVisibility(View.VISIBLE);
                holder.everyWeek.setText("Числ");
            }else {
                holder.everyWeek.setVisibility(View.VISIBLE);
                holder.everyWeek.setText("Знам");
            }
        }

        holder.auditoriaNumber.setText(models.get(position).getAuditoriaNumber());
        // The layout's teacherName view shows the lesson's group name here.
        holder.teacherName.setText(models.get(position).getGroupName());
        holder.time.setText(models.get(position).getTime());
        int idTime = models.get(position).getIdTime();
        // The online label is hidden on every row but keeps its space, because INVISIBLE, unlike
        // GONE, still takes part in layout.
        holder.schedule_online_txt.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class SheduleAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cv;
        TextView dName,everyWeek,auditoriaNumber,teacherName,time,schedule_online_txt, studyTypeName;
        /**
         * The constructor replaces this empty list with the adapter's list.
         */
        ArrayList<SheduleModeTwoTeacher> models= new ArrayList<>();

        Context context;



        public SheduleAdapterViewHolder(View v, Context context, ArrayList<SheduleModeTwoTeacher> models) {
            super(v);
            // The whole item view is the click target, so a tap anywhere on the card reaches
            // onClick.
            v.setOnClickListener(this);
            this.models = models;
            this.context = context;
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
        public void onClick(View view) {


            // Formats today's full day name in English, e.g. "Monday", and the equals checks below
            // compare against it.
            String dayOfTheWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
            if(dayOfTheWeek.equals("понедельник")){
                Log.d("TAG", dayOfTheWeek);
                //и если нажали на cv
                //и нам узнать позицию поэтому

                int position = getAdapterPosition();
                //сохраняем выбранный раздел в переменную section;
                SheduleModeTwoTeacher section = models.get(position);
                //то мы создаем новое окно
                Intent intent = new Intent(context, AttendanceActivity.class);
                //в котором содержатся удобном формате данные
                intent.putExtra("dName",section.getdName());
                // The extras carry the lesson's name, week-day, time, group, study-type and
                // subject IDs and its group name, under these keys.
                intent.putExtra("idWeek",section.getId_week());
                intent.putExtra("idTime",section.getIdTime());
                intent.putExtra("idGroup",section.getGroupID());
                intent.putExtra("idStudyType",section.getStudyTypeID());
                intent.putExtra("idSubject",section.getSubjectID());
                intent.putExtra("groupName",section.getGroupName());

                //и это окно запускается
                context.startActivity(intent);
            }else {
                // When the day is "Monday", the tapped lesson is looked up and passed on exactly
                // as in the branch above.
                if(dayOfTheWeek.equals("Monday")) {
                    Log.d("TAG", dayOfTheWeek);
                    //и если нажали на cv
                    //и нам узнать позицию поэтому

                    int position = getAdapterPosition();
                    //сохраняем выбранный раздел в переменную section;
                    SheduleModeTwoTeacher section = models.get(position);
                    //то мы создаем новое окно
                    Intent intent = new Intent(context, AttendanceActivity.class);
                    //в котором содержатся удобном формате данные
                    intent.putExtra("dName",section.getdName());
                    intent.putExtra("idWeek",section.getId_week());
                    intent.putExtra("idTime",section.getIdTime());
                    intent.putExtra("idGroup",section.getGroupID());
                    intent.putExtra("idStudyType",section.getStudyTypeID());
                    intent.putExtra("idSubject",section.getSubjectID());
                    intent.putExtra("groupName",section.getGroupName());

                    //и это окно запускается
                    context.startActivity(intent);
            }else {
                    Toast.makeText(context, "Сегодня не понедельник ", Toast.LENGTH_SHORT).show();
                    // A disabled view no longer fires its click listener, so further taps on this
                    // card do nothing.
                    view.setEnabled(false);
                }

            }

        }



    }


}
