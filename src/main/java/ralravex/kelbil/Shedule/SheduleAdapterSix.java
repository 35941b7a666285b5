/*
 * Fills schedule list rows from a cursor, using only the columns whose names end in Six. newView
 * inflates the row layout and stores its text views, the online label included, in a holder set as
 * the view's tag. bindView reads that tag, copies the Six columns in and always hides the online
 * label. getItem moves the shared cursor to a position and returns that row's Six week flag as
 * text.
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

public class SheduleAdapterSix extends CursorAdapter {
    LayoutInflater inflater;

    public SheduleAdapterSix(Context context, Cursor c) {
        // Passing true turns on automatic requery when the cursor's content changes.
        super(context, c, true);
    }

    /**
     * Holds the row's views so a recycled row skips the findViewById lookups; bindView expects
     * newView to have set it as the tag.
     */
    private class ViewHolder {
        TextView studyTypeName,dName,everyWeek,auditoriaNumber,teacherName,time,schedule_online_txt;

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        inflater = LayoutInflater.from(context);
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
    public void bindView(View view, Context context, Cursor c) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.dName.setText(c.getString(c.getColumnIndex("disNameSix")));
        holder.studyTypeName.setText(c.getString(c.getColumnIndex("studyTypeNameSix")));
        holder.auditoriaNumber.setText(c.getString(c.getColumnIndex("auditoriaNumberSix")));
        holder.teacherName.setText(c.getString(c.getColumnIndex("teacherNameSHSix")));
        holder.time.setText(c.getString(c.getColumnIndex("timeSix")));
        // A flag of 0 hides the week label, 1 shows "Числ" and any other value shows "Знам";
        // visibility is set in every branch because recycled rows keep their previous state.
        if(c.getInt(c.getColumnIndex("everyWeekSix")) == 0){
            holder.everyWeek.setVisibility(View.GONE);
        } else if(c.getInt(c.getColumnIndex("everyWeekSix")) == 1) {
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Числ");
        }else {
            holder.everyWeek.setVisibility(View.VISIBLE);
            holder.everyWeek.setText("Знам");
        }
        // Hidden on every bind, so a recycled row never shows this label.
        holder.schedule_online_txt.setVisibility(View.GONE);

    }


    @Override
    public String getItem(int position) {
        Cursor c = getCursor();
        c.moveToPosition(position);
        return c.getString(c.getColumnIndex("everyWeekSix"));
    }
}
