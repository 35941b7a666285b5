/*
 * Binds a list of Stady_model rows to item_study cards. Each card shows the discipline, credit,
 * ball, mark and pass date, and tapping a card opens StudentsDisciplinesActivity with a semester
 * number. The adapter keeps the caller's list, so rows the caller adds appear once it calls
 * notifyDataSetChanged.
 */
package ralravex.kelbil.Study;

import ralravex.kelbil.Activity.StudentsDisciplinesActivity;
import ralravex.kelbil.R;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StadyAdapter extends RecyclerView.Adapter<StadyAdapter.StadyAdapterViewHolder> {

    List<Stady_model> models;
    Context context;
    /**
     * Shared by the whole adapter, not stored per row. Each bind overwrites it, and a click
     * listener reads it only when tapped. In both fragments every row carries the same semester,
     * so the number sent is that semester.
     */
    int semesterID;

    public StadyAdapter(Context context, ArrayList<Stady_model> models) {
        // Keeps a reference to the list, not a copy, so later additions by the fragments reach
        // getItemCount and onBindViewHolder.
        this.models = models;
        this.context = context;
    }

    @Override
    public StadyAdapter.StadyAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_study, viewGroup, false);
        return new StadyAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StadyAdapterViewHolder holder, int i) {
        holder.disciplins.setText(models.get(i).getDisciplina());
        holder.kredit.setText(models.get(i).getKredit());
        holder.ball.setText(models.get(i).getBall());
        holder.mark.setText(models.get(i).getMark());
        holder.data_pass.setText(models.get(i).getData_pass());

        semesterID = models.get(i).getSemester();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the context passed to the constructor to start the activity. The extras are
                // the semester number and a fixed semester label.
                Intent intent = new Intent(context, StudentsDisciplinesActivity.class);
                intent.putExtra("semester", semesterID);
                intent.putExtra("NameSemester","семестр");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so the count is 0 until the reply has been parsed.
        return models.size();
    }

    public class StadyAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView disciplins;
        TextView kredit;
        TextView ball;
        TextView mark;
        TextView data_pass;
        TextView fullname;
        ImageView image;
        CardView cv;

        /**
         * Looks up each view once per holder, so binding a row only sets text.
         */
        public StadyAdapterViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            disciplins = (TextView) itemView.findViewById(R.id.disciplins);
            kredit = (TextView) itemView.findViewById(R.id.kredit);
            ball = (TextView) itemView.findViewById(R.id.ball);
            mark = (TextView) itemView.findViewById(R.id.mark);
            data_pass = (TextView) itemView.findViewById(R.id.data_pass);
            fullname = (TextView) itemView.findViewById(R.id.fullName);

            SimpleDateFormat iFormat = new SimpleDateFormat("MMM dd,yyyy");
        }
    }
}
