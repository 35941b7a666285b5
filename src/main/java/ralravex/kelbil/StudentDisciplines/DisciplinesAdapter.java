/*
 * Shows a list of DisciplinesModel entries in a RecyclerView, one row per entry, each inflated
 * from item_student_discilines. The adapter keeps the same list object it is given, so rows
 * reflect whatever the caller later adds to that list once the RecyclerView is told about the
 * change. Each view holder looks up its five TextViews once when it is created, and binding only
 * copies the model's values into them.
 */
package ralravex.kelbil.StudentDisciplines;

import ralravex.kelbil.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class DisciplinesAdapter extends RecyclerView.Adapter<DisciplinesAdapter.DisciplinesModelViewHolder>{
    Context context;
    String ipvuz;
    String namevuz;
    String TAG, TAGA;
    String login;
    String password;
    ArrayList<DisciplinesModel> attan;
    int idvuz;
    int idattendance;

    public DisciplinesAdapter(Context context, ArrayList<DisciplinesModel> attan){
        this.attan = attan;
        this.context = context;
    }

    @Override
    public DisciplinesModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_student_discilines, parent, false);
        return new DisciplinesModelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DisciplinesModelViewHolder holder, int position) {
        holder.teacher.setText(attan.get(position).getTeacherName());
        holder.disciplina.setText(attan.get(position).getDisciplineName());
        holder.exam.setText(attan.get(position).getTypeExam());
        holder.potoki.setText(attan.get(position).getPotok());
        // The int credit is joined with an empty string because TextView.setText(int) would treat
        // a bare int as a string resource id; a kredit of 5 is shown as "5".
        holder.kredit.setText(attan.get(position).getKredit()+"");
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return attan.size();
    }

    public class DisciplinesModelViewHolder extends RecyclerView.ViewHolder {
        //views
        TextView disciplina, teacher, potoki, kredit, exam;
        public DisciplinesModelViewHolder(View itemView) {
            super(itemView);
            disciplina = (TextView) itemView.findViewById(R.id.disciplins);
            teacher = (TextView) itemView.findViewById(R.id.teacher);
            potoki = (TextView) itemView.findViewById(R.id.potok);
            kredit = (TextView) itemView.findViewById(R.id.kredit);
            exam = (TextView) itemView.findViewById(R.id.typeExam);
        }
    }
}
