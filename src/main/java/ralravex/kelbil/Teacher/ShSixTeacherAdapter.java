/*
 * Binds a list of SheduleModeTwoTeacher lessons to item_shedule cards and lets a tap open
 * AttendanceActivity for that lesson. The adapter and every view holder share the same list
 * reference, so a holder's click handler reads the model at its current adapter position. A tap is
 * acted on only when the current day name matches one of the two checked strings; the name is
 * formatted with an English locale. Otherwise a toast is shown and the tapped card is disabled.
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

public class ShSixTeacherAdapter extends RecyclerView.Adapter<ShSixTeacherAdapter.SheduleAdapterViewHolder> {
    /**
     * Held by reference, so the caller's later additions appear after a notifyDataSetChanged call.
     */
    ArrayList<SheduleModeTwoTeacher> models;
    Context context;

    public ShSixTeacherAdapter(Context context,ArrayList<SheduleModeTwoTeacher> models){
        this.models=models;
        this.context=context;
    }
    @Override

    public SheduleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shedule, parent, false);
        // The adapter's list is handed to each holder so onClick can look up the model for its
        // row.
        return new SheduleAdapterViewHolder(view,context,models);
    }

    @Override
    public void onBindViewHolder(SheduleAdapterViewHolder holder, int position) {
        holder.studyTypeName.setText(models.get(position).getStudyTypeName());
        holder.dName.setText(models.get(position).getdName());
        // EveryWeek picks the week label: 0 hides it, 1 shows Числ and any other value shows Знам.
        // Each branch sets visibility because recycled views keep the previous row's state.
        if(models.get(position).getEveryWeek()==0){
            holder.everyWeek.setVisibility(View.GONE);
        }
        else if(models.get(position).getEveryWeek()==1){
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Числ");
        }
        else{
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Знам");
        }
        holder.auditoriaNumber.setText(models.get(position).getAuditoriaNumber());
        // The view named teacherName shows the group name in this teacher-side list.
        holder.teacherName.setText(models.get(position).getGroupName());
        holder.time.setText(models.get(position).getTime());
        models.get(position).getIdTime();
        // INVISIBLE keeps the label's space in the layout, unlike GONE.
        holder.schedule_online_txt.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class SheduleAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView studyTypeName, everyWeek,  dName, auditoriaNumber, teacherName, time,schedule_online_txt;
        CardView cv;
        Context context;
        /**
         * The initial empty list is replaced by the adapter's list in the constructor.
         */
        ArrayList<SheduleModeTwoTeacher> models = new ArrayList<>();


        public SheduleAdapterViewHolder(View itemView, Context context,ArrayList<SheduleModeTwoTeacher> models) {
            super(itemView);
            // The whole card is the click target, with this holder as its listener.
            itemView.setOnClickListener(this);
            this.models=models;
            this.context=context;
            cv = (CardView)itemView.findViewById(R.id.cv);
            studyTypeName = (TextView)itemView.findViewById(R.id.studyTypeName);
            dName = (TextView)itemView.findViewById(R.id.dName);
            everyWeek = (TextView)itemView.findViewById(R.id.everyWeek);
            auditoriaNumber = (TextView)itemView.findViewById(R.id.auditoriaNumber);
            teacherName= (TextView)itemView.findViewById(R.id.teacherName);
            time = (TextView)itemView.findViewById(R.id.time);
            schedule_online_txt=(TextView)itemView.findViewById(R.id.schedule_online_txt);

        }

        @Override
        public void onClick(View v) {
            // EEEE with Locale.ENGLISH gives the full English day name, such as Saturday.
            String currentDateTimeString = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
            if (currentDateTimeString .equals("суббота")){
                Log.d("TAG", currentDateTimeString);
                int position = getAdapterPosition();
                SheduleModeTwoTeacher sheduleModel = this.models.get(position);
                Intent intent = new Intent(context, AttendanceActivity.class);
                intent.putExtra("dName",sheduleModel.getdName());
                intent.putExtra("idWeek",sheduleModel.getId_week());
                intent.putExtra("idTime",sheduleModel.getIdTime());
                intent.putExtra("idGroup",sheduleModel.getGroupID());
                intent.putExtra("idStudyType",sheduleModel.getStudyTypeID());
                intent.putExtra("idSubject",sheduleModel.getSubjectID());
                intent.putExtra("groupName",sheduleModel.getGroupName());



                context.startActivity(intent);
            }
            else  if (currentDateTimeString .equals("Saturday")){
                Log.d("TAG", currentDateTimeString);
                // The position is read at click time so it matches the row's current place in the
                // list.
                int position = getAdapterPosition();
                SheduleModeTwoTeacher sheduleModel = this.models.get(position);
                // The extras carry the lesson name, week id, time slot id, group id, study type
                // id, subject id and group name to the attendance screen.
                Intent intent = new Intent(context, AttendanceActivity.class);
                intent.putExtra("dName",sheduleModel.getdName());
                intent.putExtra("idWeek",sheduleModel.getId_week());
                intent.putExtra("idTime",sheduleModel.getIdTime());
                intent.putExtra("idGroup",sheduleModel.getGroupID());
                intent.putExtra("idStudyType",sheduleModel.getStudyTypeID());
                intent.putExtra("idSubject",sheduleModel.getSubjectID());
                intent.putExtra("groupName",sheduleModel.getGroupName());



                context.startActivity(intent);
            }
            else{
                Toast.makeText(context, "Cегодня не суббота ", Toast.LENGTH_SHORT).show();
                // A disabled view does not dispatch clicks, so this card ignores further taps;
                // onBindViewHolder never calls setEnabled on the card.
                v.setEnabled(false);
            }


        }
    }
}
