/*
 * Shows one card per student in a RecyclerView and lets the teacher set each student's attendance
 * value 0, 1 or 2 with three tappable text markers whose visibility and colour show the current
 * value. A tap builds a JSON body with the row's MobileAttendanceID, the new value and the
 * teacher's login and password, which login() reads from the local database. SendJsonDataToServer
 * posts that body in the background to the host that vyz() loaded, while the model and views
 * change at once. If the post ends with an empty string, onPostExecute puts the earlier value back
 * and redraws the list.
 */
package ralravex.kelbil.Attendance;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceModelViewHolder>{
    /**
     * Backing list: swap() refills it in place, and the click handlers change its models directly.
     */
    ArrayList<AttendanceModel> attan;
    Context context;
    /**
     * login and password are filled by login() on each tap. ipvuz is filled by vyz(), which every
     * new view holder calls, so it is set before any tap can build a request.
     */
    String login, ipvuz, password, namevuz, TAG, TAGA;
    int idvuz, idattendance;

    public AttendanceAdapter(Context context, ArrayList<AttendanceModel> attan) {
        this.attan = attan;
        this.context = context;

    }

    @Override
    public AttendanceModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card to the parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_attendance, parent,false);
        return new AttendanceModelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AttendanceModelViewHolder holder, final int position) {

        holder.fio.setText(attan.get(position).getFio_st());

        // The three checks must all run on every bind because together they set each marker's
        // visibility or colour, so a recycled holder shows only this row's value. Order matters
        // for value 2: the first check hides chekOn, then the third shows it again in grey and
        // highlights chekMinus.
        if (attan.get(position).getIdAttandance() == 1) {
            holder.chekOn.setTextColor(ContextCompat.getColor(context, R.color.back));
            holder.chekOn.setVisibility(View.VISIBLE);
        }else{
            holder.chekOn.setVisibility(View.GONE);
        }

        if (attan.get(position).getIdAttandance() == 0) {
            holder.chekOff.setVisibility(View.VISIBLE);
            holder.chekOff.setTextColor(ContextCompat.getColor(context, R.color.back));
        }else{
            holder.chekOff.setVisibility(View.GONE);
        }

        if (attan.get(position).getIdAttandance() == 2) {
            holder.chekMinus.setTextColor(ContextCompat.getColor(context, R.color.back));
            holder.chekOn.setVisibility(View.VISIBLE);
            holder.chekOn.setTextColor(ContextCompat.getColor(context, R.color.main_color_grey_400));
        }else{
            holder.chekMinus.setTextColor(ContextCompat.getColor(context, R.color.main_color_grey_400));
        }


        // Tapping chekMinus sends value 2. The model's current value is passed to the task before
        // setIdAttandance overwrites it, so the task can restore it if the post fails. The views
        // switch at once without waiting for the server.
        holder.chekMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ID = attan.get(position).getMobileAttendanceID();
                // Reloads login and password before they go into the body; if the teacher query
                // returns no row the fields keep whatever they held before.
                login();
                JSONObject jsonObject = new JSONObject();
                JSONObject auth = new JSONObject();
                // A JSONException is only printed here, and the request is still sent with
                // whatever was put so far.
                try {
                    jsonObject.put("MobileAttendanceID", ID);
                    jsonObject.put("IdAttendance", 2);
                    auth.put("Login", login);
                    auth.put("Password", password);
                    jsonObject.put("authen", auth);
                    Log.e(TAGA, "второе имя:" + idattendance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new SendJsonDataToServer(attan.get(position), attan.get(position).getIdAttandance()).execute(String.valueOf(jsonObject));
                attan.get(position).setIdAttandance(2);
                holder.chekOff.setVisibility(View.GONE);
                holder.chekOn.setVisibility(View.VISIBLE);
                holder.chekOn.setTextColor(ContextCompat.getColor(context, R.color.main_color_grey_400));
                holder.chekMinus.setTextColor(ContextCompat.getColor(context, R.color.back));
            }
        });

        // chekOff is visible only while the value is 0; tapping it sends value 1 and switches the
        // row to the value-1 look: chekOn highlighted, chekOff hidden, chekMinus grey.
        holder.chekOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ID = attan.get(position).getMobileAttendanceID();
                login();
                JSONObject jsonObject = new JSONObject();
                JSONObject auth = new JSONObject();
                try {
                    jsonObject.put("MobileAttendanceID", ID);
                    jsonObject.put("IdAttendance", 1);
                    auth.put("Login", login);
                    auth.put("Password", password);
                    jsonObject.put("authen", auth);
                    Log.e(TAGA, "второе имя:" + idattendance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new SendJsonDataToServer(attan.get(position), attan.get(position).getIdAttandance()).execute(String.valueOf(jsonObject));
                attan.get(position).setIdAttandance(1);
                holder.chekOff.setVisibility(View.GONE);
                holder.chekOn.setVisibility(View.VISIBLE);
                holder.chekMinus.setTextColor(ContextCompat.getColor(context, R.color.main_color_grey_400));
                holder.chekOn.setTextColor(ContextCompat.getColor(context, R.color.back));
            }
        });
        // chekOn is shown for values 1 and 2; tapping it sends value 0, hides chekOn and shows
        // chekOff highlighted, with chekMinus grey.
        holder.chekOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int ID = attan.get(position).getMobileAttendanceID();
                login();
                login();
                JSONObject jsonObject = new JSONObject();
                JSONObject auth = new JSONObject();
                try {
                    jsonObject.put("MobileAttendanceID", ID);
                    jsonObject.put("IdAttendance", 0);
                    auth.put("Login", login);
                    auth.put("Password", password);
                    jsonObject.put("authen", auth);
                    Log.e(TAGA, "второе имя:" + idattendance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new SendJsonDataToServer(attan.get(position), attan.get(position).getIdAttandance()).execute(String.valueOf(jsonObject));
                attan.get(position).setIdAttandance(0);
                holder.chekOff.setVisibility(View.VISIBLE);
                holder.chekOn.setVisibility(View.GONE);
                holder.chekMinus.setTextColor(ContextCompat.getColor(context, R.color.main_color_grey_400));
                holder.chekOff.setTextColor(ContextCompat.getColor(context, R.color.back));
            }
        });

    }

    @Override
    public int getItemCount() {
        return attan.size();
    }

    /**
     * Caches the views one card needs so that onBindViewHolder does no lookups.
     */
    public class AttendanceModelViewHolder extends RecyclerView.ViewHolder{
        CardView cvpay;
        TextView fio;
        Button btPresent, btAbsent;
        TextView chekOn, chekOff, chekMinus;
        boolean mChek;




    public AttendanceModelViewHolder(View itemView) {
        super(itemView);
        cvpay = (CardView) itemView.findViewById(R.id.cvpay);
        fio = (TextView) itemView.findViewById(R.id.fio_st);
        chekOn = (TextView) itemView.findViewById(R.id.chekON);
        chekOff = (TextView) itemView.findViewById(R.id.chekOff);
        chekMinus = (TextView) itemView.findViewById(R.id.chekMinus);
        // Loads the server address each time a holder is created, so ipvuz is set before any tap
        // on this holder starts a request.
        vyz();



            }
        }
    /**
     * Posts one JSON body to the attendance endpoint off the main thread. model and before are
     * captured at tap time, so onPostExecute rolls back that same model object even if its card
     * has since been bound to another row.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;
        AttendanceModel model;
        int before;

        SendJsonDataToServer(AttendanceModel model, int before) {
            this.model = model;
            this.before = before;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            InputStream inputStream = null;
            StringBuffer buffer = null;
            // Only the first argument is used; every caller passes exactly one JSON string.
            String json = params[0];
            try {
                URL url = new URL("http://"+ipvuz+"/api/MobileAttendance/PresentOrAbsent");
                // make request to Server
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                OutputStream os = urlConnection.getOutputStream();
                // The body is written as UTF-8 and the streams are closed before getInputStream,
                // which sends the request and waits for the reply.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(json);
                writer.flush();
                writer.close();
                os.close();

                // An HTTP error status makes getInputStream throw an IOException, which ends in
                // the catch and the empty-string result.
                inputStream = urlConnection.getInputStream();


                // getting response to string
                buffer = new StringBuffer();
                // A null result counts as success, because onPostExecute checks only for the empty
                // string.
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                Log.e("TAG", "pro");
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                //response data
                String response = buffer.toString();

                Log.e("TAGA", response);
                //send to post execute
                return response;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Reached only after an IOException; the empty string is the failure signal
            // onPostExecute looks for.
            return "";
        }


        @Override
        protected void onPostExecute(String newJsonresponse) {
            if ("".equals(newJsonresponse)) {
                // not saved: the row shows its mark from before the tap again
                model.setIdAttandance(before);
                // notifyDataSetChanged rebinds every visible card, so the restored value is drawn
                // wherever this model now sits. Example: a row at 1 tapped to 2 shows the minus
                // look at once; on failure before is 1, so chekOn is highlighted again.
                notifyDataSetChanged();
                Toast.makeText(context, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Takes login and password from the first row of the teacher cursor; a null or empty cursor
     * leaves both fields unchanged.
     */
    public void login(){
        Cursor cursor = new DataHelper(context).getTeacher();
        if (cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();
            login = cursor.getString(cursor.getColumnIndex("TeacherLogin"));
            password = cursor.getString(cursor.getColumnIndex("TeacherPassword"));
        }
    }

    /**
     * Copies the first row of the server table into idvuz, ipvuz and namevuz; the request code
     * here uses only ipvuz.
     */
    public void vyz(){
        Cursor cursor = new DataHelper(context).getVyz();
        if (cursor!=null&&cursor.getCount()>0) {
            cursor.moveToFirst();
            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDDD", ipvuz + android.R.attr.id);
        }

    }

    /**
     * Replaces the backing list's contents in place and redraws. A null or empty list is ignored,
     * so the rows already shown stay on screen instead of being cleared.
     */
    public void swap(ArrayList<AttendanceModel> list){
        if (list == null || list.size() == 0)
            return;
        if (attan != null && attan.size() > 0)
            attan.clear();
        attan.addAll(list);
        notifyDataSetChanged();
    }

}
