/*
 * Shows database cursor rows as list rows, each with a title, a date and an icon chosen by words
 * found in the title. newView inflates the row layout and stores its child views in a ViewHolder
 * tag. bindView is then called for each row with the cursor already on that row, and it reads the
 * "title" and "date" columns into the cached views. getItem moves the adapter's cursor itself to
 * fetch one row's title.
 */
package ralravex.kelbil.Event;

import ralravex.kelbil.R;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CursorAdapter extends android.widget.CursorAdapter {

    LayoutInflater inflater;

    public CursorAdapter(Context context, Cursor c) {
        // Passing true as the third argument asks the base adapter to requery automatically when
        // the cursor reports its content changed.
        super(context, c, true);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();

        View view =
                inflater.inflate(R.layout.list_item, null);
        holder.textTitil =  (TextView)view.findViewById(R.id.titel);
        holder.imageEvent = (ImageView)view.findViewById(R.id.image_event);
        holder.textData = (TextView)view.findViewById(R.id.data);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder stored by newView lets each rebind skip the findViewById lookups.
        ViewHolder holder = (ViewHolder) view.getTag();
        String name =  cursor.getString(cursor.getColumnIndex("title"));
        String data =  cursor.getString(cursor.getColumnIndex("date"));

        // Checks run in order and the first match wins, so a title containing both the first and
        // second word gets the first icon; any title matching none gets the logo.
        if (name.contains("долг")) {
            holder.imageEvent.setImageResource(R.drawable.duty);
        } else if (name.contains("дисциплине")){
            holder.imageEvent.setImageResource(R.drawable.book);
        } else if (name.contains("академические")){
            holder.imageEvent.setImageResource(R.drawable.disciplina);
        } else if (name.contains("оплатили")){
            holder.imageEvent.setImageResource(R.drawable.pay_educ);
        } else {
            holder.imageEvent.setImageResource(R.drawable.logotip);
        }

        holder.textTitil.setText(name);
        holder.textData.setText(data);
    }

    private class ViewHolder {
        TextView  textTitil, textBody, textData;
        ImageView imageEvent;
    }

    public String getItem(int position) {
        Cursor cursor = getCursor();
        // This repositions the same cursor the adapter draws from, so afterwards it sits on this
        // row rather than where bindView left it.
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndex("title"));
    }

}
