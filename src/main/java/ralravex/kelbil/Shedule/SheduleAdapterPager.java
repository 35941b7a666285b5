/*
 * Fills schedule list rows from a database cursor in which each row carries several sets of
 * columns, and the page number given to the constructor picks which set is shown. newView inflates
 * the row layout once and stores its text views in a holder attached as the view's tag. bindView,
 * which the adapter calls after newView and again each time a view is recycled, reads that tag and
 * copies the chosen columns into it. getItem moves the same cursor to a position and returns the
 * chosen set's week-flag column as text.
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

public class SheduleAdapterPager extends CursorAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Page index fixed at construction: 1 to 5 select the suffixed column sets in bindView and
     * getItem, and any other value, 0 included, selects the unsuffixed columns.
     */
    int frgNo;
    public SheduleAdapterPager(Context context, Cursor c, int fragmentNo) {
        // Passing true turns on CursorAdapter's automatic requery when the cursor's content
        // changes.
        super(context, c, true);
        frgNo = fragmentNo;
    }
    /**
     * Holds the row's text views so each bind reuses them instead of calling findViewById once per
     * field; newView must attach it as the tag before bindView casts it back.
     */
    private class ViewHolder {
        TextView studyTypeName,dName,everyWeek,auditoriaNumber,teacherName,time;

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The inflater is fetched again from the given context on every call, so the field only
        // keeps the most recent one.
        inflater = LayoutInflater.from(context);
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_shedule, null);
        holder.studyTypeName = (TextView) view.findViewById(R.id.studyTypeName);
        holder.dName = (TextView) view.findViewById(R.id.dName);
        holder.everyWeek = (TextView) view.findViewById(R.id.everyWeek);
        holder.auditoriaNumber = (TextView) view.findViewById(R.id.auditoriaNumber);
        holder.teacherName = (TextView) view.findViewById(R.id.teacherName);
        holder.time = (TextView) view.findViewById(R.id.time);

        // bindView depends on this tag, so every row view it receives has to come from this
        // method.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The default label shares case 0's body, so a page number such as 6 or -1 shows the
        // unsuffixed columns instead of leaving the row empty.
        switch(frgNo){
            case 0:
            default:
                // Columns are looked up by name on every bind, so the cursor must contain each
                // name used by the selected set.
                holder.dName.setText(c.getString(c.getColumnIndex("disName")));
                holder.studyTypeName.setText(c.getString(c.getColumnIndex("studyTypeName")));
                holder.auditoriaNumber.setText(c.getString(c.getColumnIndex("auditoriaNumber")));
                holder.teacherName.setText(c.getString(c.getColumnIndex("teacherNameSH")));
                holder.time.setText(c.getString(c.getColumnIndex("time")));
                // Week flag: 0 hides the label, 1 shows "Числ" and any other value shows "Знам"; a
                // flag of 2, for example, gives a visible "Знам". Every branch sets visibility
                // because a recycled view may still be hidden from an earlier row whose flag was
                // 0.
                if(c.getInt(c.getColumnIndex("everyWeek")) == 0){
                                holder.everyWeek.setVisibility(View.GONE);
                            } else if(c.getInt(c.getColumnIndex("everyWeek")) == 1){
                                    holder.everyWeek.setVisibility(View.VISIBLE);
                                holder.everyWeek.setText("Числ");
                            }else{
                                holder.everyWeek.setVisibility(View.VISIBLE);
                                holder.everyWeek.setText("Знам");
                            }
                break;
            case 1:
                // Same five text fields and week label as case 0, read from columns ending in Two.
                holder.dName.setText(c.getString(c.getColumnIndex("disNameTwo")));
                holder.studyTypeName.setText(c.getString(c.getColumnIndex("studyTypeNameTwo")));
                holder.auditoriaNumber.setText(c.getString(c.getColumnIndex("auditoriaNumberTwo")));
                holder.teacherName.setText(c.getString(c.getColumnIndex("teacherNameSHTwo")));
                holder.time.setText(c.getString(c.getColumnIndex("timeTwo")));
                if(c.getInt(c.getColumnIndex("everyWeekTwo")) == 0){
                    holder.everyWeek.setVisibility(View.GONE);
                } else if(c.getInt(c.getColumnIndex("everyWeekTwo")) == 1) {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Числ");
                }else {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Знам");
                }
                break;
            case  2:
                // The text fields for this page come from columns ending in Free.
                holder.dName.setText(c.getString(c.getColumnIndex("disNameFree")));
                holder.studyTypeName.setText(c.getString(c.getColumnIndex("studyTypeNameFree")));
                holder.auditoriaNumber.setText(c.getString(c.getColumnIndex("auditoriaNumberFree")));
                holder.teacherName.setText(c.getString(c.getColumnIndex("teacherNameSHFree")));
                holder.time.setText(c.getString(c.getColumnIndex("timeFree")));
                if(c.getInt(c.getColumnIndex("everyWeekTwo")) == 0){
                    holder.everyWeek.setVisibility(View.GONE);
                } else if(c.getInt(c.getColumnIndex("everyWeekTwo")) == 1) {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Числ");
                }else {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Знам");
                }
                break;

            // Pages 3 to 5 repeat the same pattern with columns ending in Four, Five and Six.
            case  3: holder.dName.setText(c.getString(c.getColumnIndex("disNameFour")));
                holder.studyTypeName.setText(c.getString(c.getColumnIndex("studyTypeNameFour")));
                holder.auditoriaNumber.setText(c.getString(c.getColumnIndex("auditoriaNumberFour")));
                holder.teacherName.setText(c.getString(c.getColumnIndex("teacherNameSHFour")));
                holder.time.setText(c.getString(c.getColumnIndex("timeFour")));
                if(c.getInt(c.getColumnIndex("everyWeekFour")) == 0){
                    holder.everyWeek.setVisibility(View.GONE);
                } else if(c.getInt(c.getColumnIndex("everyWeekFour")) == 1) {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Числ");
                }else {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Знам");
                }
                break;
            case  4: holder.dName.setText(c.getString(c.getColumnIndex("disNameFive")));
                holder.studyTypeName.setText(c.getString(c.getColumnIndex("studyTypeNameFive")));
                holder.auditoriaNumber.setText(c.getString(c.getColumnIndex("auditoriaNumberFive")));
                holder.teacherName.setText(c.getString(c.getColumnIndex("teacherNameSHFive")));
                holder.time.setText(c.getString(c.getColumnIndex("timeFive")));
                if(c.getInt(c.getColumnIndex("everyWeekFive")) == 0){
                    holder.everyWeek.setVisibility(View.GONE);
                } else if(c.getInt(c.getColumnIndex("everyWeekFive")) == 1) {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Числ");
                }else {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Знам");
                }
                break;
            case  5: holder.dName.setText(c.getString(c.getColumnIndex("disNameSix")));
                holder.studyTypeName.setText(c.getString(c.getColumnIndex("studyTypeNameSix")));
                holder.auditoriaNumber.setText(c.getString(c.getColumnIndex("auditoriaNumberSix")));
                holder.teacherName.setText(c.getString(c.getColumnIndex("teacherNameSHSix")));
                holder.time.setText(c.getString(c.getColumnIndex("timeSix")));
                if(c.getInt(c.getColumnIndex("everyWeekSix")) == 0){
                    holder.everyWeek.setVisibility(View.GONE);
                } else if(c.getInt(c.getColumnIndex("everyWeekSix")) == 1) {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Числ");
                }else {
                    holder.everyWeek.setVisibility(View.VISIBLE);
                    holder.everyWeek.setText("Знам");
                }
                break;
        }


    }

    @Override
    public String getItem(int position) {
        Cursor c = getCursor();
        c.moveToPosition(position);
        switch (frgNo){
            case 0:return c.getString(c.getColumnIndex("everyWeek"));
            case 1: return c.getString(c.getColumnIndex("everyWeekTwo"));
            case 2: return c.getString(c.getColumnIndex("everyWeekTwo"));
            case 3: return c.getString(c.getColumnIndex("everyWeekFour"));
            case 4: return c.getString(c.getColumnIndex("everyWeekFive"));
            case 5: return c.getString(c.getColumnIndex("everyWeekSix"));
        }
        // Page numbers outside 0 to 5 fall back to the unsuffixed flag, matching bindView's
        // default branch.
        return c.getString(c.getColumnIndex("everyWeek"));
    }



}
