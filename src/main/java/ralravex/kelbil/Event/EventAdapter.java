/*
 * Shows notices from a list of EventModel in a RecyclerView, each with date, title, a Glide-loaded
 * icon chosen by words in the title, and a remove button. Tapping remove opens a yes/no dialog. On
 * yes, init and vyz read the login, password and server host from the local DataHelper database. A
 * JSON body with the notice ID and those credentials is then POSTed by an AsyncTask, and the row
 * is removed from the list straight away. If the task ends with an empty string, the notice is put
 * back and a toast is shown. ipvuz, login_st and password_st are shared state, written by init and
 * vyz and read by the task, so both must run before it executes.
 */
package ralravex.kelbil.Event;

import ralravex.kelbil.R;
import ralravex.kelbil.other.CircleTransform;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public  class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventModelViewHolder> {
    ArrayList<EventModel> eventdetals;
    Context context;
    /**
     * Stay null until init or vyz find a row; a later call that finds no row leaves the previous
     * values in place.
     */
    String  ipvuz, namevuz, login_st, password_st;
    /**
     * Replaced each time a remove button is tapped, so it holds only the most recent dialog.
     */
    AlertDialog alert;


    public EventAdapter(Context context, ArrayList<EventModel> eventdetals) {
        this.eventdetals = eventdetals;
        this.context = context;
    }

    @Override
    public EventModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        return new EventModelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EventModelViewHolder viewHolder, final int i) {
        viewHolder.date.setText(eventdetals.get(i).getDate());
        viewHolder.title.setText(eventdetals.get(i).getTitel());
        // The remove button's icon is reloaded on every bind and cropped round by CircleTransform.
        Glide.with(context)
                .load(R.drawable.ic_remove)
                .transform(new CircleTransform(context))
                .into(viewHolder.imageRemove);

        // The first word found picks the icon; only this branch applies the round crop, and the
        // branch for the fifth word loads the same drawable as the default.
        if (eventdetals.get(i).titel.contains("долг")) {
            Glide.with(context)
                    .load(R.drawable.ic_bank)
                    .transform(new CircleTransform(context))
                    .into(viewHolder.imageevent);
        } else if (eventdetals.get(i).titel.contains("дисциплине")){
            Glide.with(context)
                    .load(R.drawable.ic_book)
                    .into(viewHolder.imageevent);
        } else if (eventdetals.get(i).titel.contains("академические")) {
            Glide.with(context)
                    .load(R.drawable.ic_book)
                    .into(viewHolder.imageevent);
        } else if (eventdetals.get(i).titel.contains("оплатили")){
            Glide.with(context)
                    .load(R.drawable.ic_bank)
                    .into(viewHolder.imageevent);
        } else if (eventdetals.get(i).titel.contains("разработчик")){
            Glide.with(context)
                    .load(R.drawable.ic_universitet)
                    .into(viewHolder.imageevent);
        }  else {
            Glide.with(context)
                    .load(R.drawable.ic_universitet)
                    .into(viewHolder.imageevent);

        }
        viewHolder.imageRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                 alert = alertDialogBuilder.create();
                alert.setMessage("Хотите удалить уведомление? ");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Да",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The notice is looked up by the captured position, so the ID sent
                                // is that of the row shown when this holder was last bound.
                                String id = eventdetals.get(i).getMobileAnnounceDetailID();
                                // init then vyz must run before the task starts, because
                                // doInBackground builds its URL from ipvuz and the body needs
                                // login_st and password_st.
                                init();
                                vyz();
                                JSONObject params = new JSONObject();
                                JSONObject auth = new JSONObject();

                                try {

                                    params.put("ID",id);
                                    // org.json drops a key whose value is null, so if init found
                                    // no row the authen object is sent without Login or Password.
                                    auth.put("Login", login_st);
                                    auth.put("Password",password_st);
                                    params.put("authen", auth);
                                } catch (JSONException e) {
                                    // A failed put is only logged, and whatever was added so far
                                    // is still sent.
                                    e.printStackTrace();
                                }
                                // String.valueOf yields the JSON text; for ID "42" the body holds
                                // ID "42" plus an authen object with Login and Password. The model
                                // and position go along so a failed request can restore the row.
                                new SendJsonDataToServer(eventdetals.get(i), i).execute(String.valueOf(params));
                                // Removal happens before the server answers; remove(Object)
                                // matches by equals, which EventModel leaves as identity, so
                                // exactly this instance goes.
                                eventdetals.remove(eventdetals.get(i));
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Нет",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alert.show();
                // The dialog's buttons exist only once it is shown, so their colour has to be set
                // after show.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

            }
        });

    }


    @Override
    public int getItemCount() {
        return eventdetals.size();
    }


    public class EventModelViewHolder extends RecyclerView.ViewHolder {
        TextView date, title;
        CardView cvevent;
        ImageView imageevent, imageRemove;

        EventModelViewHolder(View itemView) {
            super(itemView);
            cvevent = (CardView) itemView.findViewById(R.id.cvevent);
            date = (TextView) itemView.findViewById(R.id.data);
            title = (TextView) itemView.findViewById(R.id.titel);
            imageevent = (ImageView) itemView.findViewById(R.id.image_event);
            imageRemove = (ImageView) itemView.findViewById(R.id.remove);


        }
    }

    /**
     * Reads the first row of getVyz into ipvuz and namevuz from the ipvyz and namevyz columns; an
     * empty or null cursor changes nothing.
     */
    public void vyz() {
        DataHelper dbHelper = new DataHelper(context);
        Cursor cursorVyz = dbHelper.getVyz();

        if (null != cursorVyz && cursorVyz.getCount() > 0) {
            cursorVyz.moveToFirst();


            ipvuz = cursorVyz.getString(cursorVyz.getColumnIndex("ipvyz"));
            namevuz = cursorVyz.getString(cursorVyz.getColumnIndex("namevyz"));

            Log.e("IDDD", ipvuz + android.R.attr.id);

        }
    }
    /**
     * Reads MobileLogin and MobilePassword from the first row of getData; an empty or null cursor
     * keeps the earlier values.
     */
    public void init() {
        DataHelper dbHelper = new DataHelper(context);
        Cursor cursor = dbHelper.getData();

        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));


            Log.e("IDD", login_st);
        }
    }

    /**
     * Runs one removal request off the main thread; its result string tells onPostExecute whether
     * to restore the notice.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        String Jsonresponse = null;
        EventModel event;
        int position;

        /**
         * Keeps the removed model and its former position so onPostExecute can put it back.
         */
        SendJsonDataToServer(EventModel event, int position) {
            this.event = event;
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {

            // Only the first argument is used; it is the JSON text built in the dialog handler.
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            try {
                // Create URL
                URL url = new URL("http://" + ipvuz + "/api/Announce/AnnounceStatus");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Output must be enabled before getOutputStream can be called to write the request
                // body.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                // Send the JSON we created
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                writer.close();
                outputStream.close();

                // Read the response

                // Get Response
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                // getInputStream throws an IOException for an HTTP error status, so server errors
                // reach the catch and end as "", not here.
                if (inputStream == null) {

                    // Null differs from "", so returning here leaves the notice removed.
                    return null;
                }
                Log.e("TAG", "pro");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a newline back, so one line "ok" gives "ok\n".
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // An empty body also returns null, which onPostExecute treats as success.
                    return null;
                }
                String result = buffer.toString();

                Log.e("TAGA", result);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Reached only after an IOException; this empty string is the marker onPostExecute
            // checks for.
            return "";

        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only "" restores the notice; null or any text leaves it removed. Math.min keeps the
            // index in range, e.g. a notice removed from position 5 while the list now has 3 items
            // goes back at index 3, the end.
            if ("".equals(s)) {
                // not removed on the server: the notice shows again
                eventdetals.add(Math.min(position, eventdetals.size()), event);
                notifyDataSetChanged();
                Toast.makeText(context, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }


        }

    }

}
