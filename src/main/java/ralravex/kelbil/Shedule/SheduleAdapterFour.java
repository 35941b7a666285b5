/*
 * Binds each row of a schedule Cursor whose columns carry the Four suffix to an item_shedule list
 * view. newView runs only when CursorAdapter has no view to reuse. It inflates the layout and
 * stores its text views in a ViewHolder tag, which bindView reads to fill in the current row. The
 * everyWeekFour number selects the week label, and the online marker is always hidden.
 */
package ralravex.kelbil.Shedule;

import ralravex.kelbil.R;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class SheduleAdapterFour extends CursorAdapter {
    LayoutInflater inflater;

    public SheduleAdapterFour(Context context, Cursor c) {
        // With autoRequery set to true, the adapter requeries when the cursor reports a content
        // change.
        super(context, c, true);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        ViewHolder holder = new ViewHolder();
        // The null parent means the layout root gets no layout params from the list.
        View view = inflater.inflate(R.layout.item_shedule, null);

        holder.studyTypeName = (TextView) view.findViewById(R.id.studyTypeName);
        holder.dName = (TextView) view.findViewById(R.id.dName);
        holder.everyWeek = (TextView) view.findViewById(R.id.everyWeek);
        holder.auditoriaNumber = (TextView) view.findViewById(R.id.auditoriaNumber);
        holder.teacherName = (TextView) view.findViewById(R.id.teacherName);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.schedule_online_txt = (TextView) view.findViewById(R.id.schedule_online_txt);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();

        holder.dName.setText(cursor.getString(cursor.getColumnIndex("disNameFour")));
        holder.studyTypeName.setText(cursor.getString(cursor.getColumnIndex("studyTypeNameFour")));
        holder.auditoriaNumber.setText(cursor.getString(cursor.getColumnIndex("auditoriaNumberFour")));
        holder.teacherName.setText(cursor.getString(cursor.getColumnIndex("teacherNameSHFour")));
        holder.time.setText(cursor.getString(cursor.getColumnIndex("timeFour")));

        // For example, everyWeekFour = 1 shows "Числ", 0 hides the label, and 2 or any other value
        // shows "Знам". Each branch sets visibility explicitly so a recycled view does not keep
        // the previous row's state.
        if(cursor.getInt(cursor.getColumnIndex("everyWeekFour"))==0){
            holder.everyWeek.setVisibility(View.GONE);
        }
        else if(cursor.getInt(cursor.getColumnIndex("everyWeekFour"))==1){
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Числ");
        }
        else{
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Знам");
        }
        // Repeated on each bind since recycled views could otherwise keep a different visibility.
        holder.schedule_online_txt.setVisibility(View.GONE);
    }

    private class ViewHolder {
        TextView studyTypeName, dName, everyWeek, auditoriaNumber, teacherName, time, schedule_online_txt;
    }

    /**
     * Repositions the shared cursor to the given position as a side effect. It returns only the
     * everyWeekFour column as a string.
     */
    public String getItem(int position) {
        Cursor cursor=getCursor();
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndex("everyWeekFour"));
    }
}
