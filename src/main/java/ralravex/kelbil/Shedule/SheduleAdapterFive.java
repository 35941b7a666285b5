/*
 * Binds each row of a schedule Cursor whose columns carry the Five suffix to an item_shedule list
 * view. CursorAdapter calls newView only when no view can be reused. newView inflates the layout
 * and caches its text views in a ViewHolder tag. bindView then fills those views from the cursor's
 * current row. The everyWeekFive number decides whether a week label is shown, and the online
 * marker is hidden on every bind.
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

public class SheduleAdapterFive extends CursorAdapter {
    LayoutInflater inflater;

    public SheduleAdapterFive(Context context, Cursor c) {
        // Passing true for autoRequery makes the adapter requery when the cursor's content
        // changes.
        super(context, c, true);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        ViewHolder holder = new ViewHolder();
        // Inflated with a null parent, so the list's layout params are not applied to the layout
        // root.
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

        holder.dName.setText(cursor.getString(cursor.getColumnIndex("disNameFive")));
        holder.studyTypeName.setText(cursor.getString(cursor.getColumnIndex("studyTypeNameFive")));
        holder.auditoriaNumber.setText(cursor.getString(cursor.getColumnIndex("auditoriaNumberFive")));
        holder.teacherName.setText(cursor.getString(cursor.getColumnIndex("teacherNameSHFive")));
        holder.time.setText(cursor.getString(cursor.getColumnIndex("timeFive")));

        // A value of 0 hides the label, 1 shows "Числ", and any other value, such as 2, shows
        // "Знам". Visibility is set in every branch because the view may be recycled from a row
        // that had a different setting.
        if(cursor.getInt(cursor.getColumnIndex("everyWeekFive"))==0){
            holder.everyWeek.setVisibility(View.GONE);
        }
        else if(cursor.getInt(cursor.getColumnIndex("everyWeekFive"))==1){
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Числ");
        }
        else{
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Знам");
        }
        // Reset on every bind because views are reused.
        holder.schedule_online_txt.setVisibility(View.GONE);
    }

    private class ViewHolder {
        TextView studyTypeName, dName, everyWeek, auditoriaNumber, teacherName, time, schedule_online_txt;
    }

    /**
     * Moves the adapter's own cursor to the given position and leaves it there. It returns the raw
     * everyWeekFive value as a string instead of a row object.
     */
    public String getItem(int position) {
        Cursor cursor=getCursor();
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndex("everyWeekFive"));
    }
}
