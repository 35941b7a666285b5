/*
 * Shows the schedule for weekday ID 5 in a list backed by a local DataHelper table, and refreshes
 * it from a server when a network is up. On view creation it reads the stored credentials, server
 * host and group name, then posts them as JSON to the schedule endpoint on a background task.
 * Meanwhile it shows the rows the table already holds. When the response arrives, the task updates
 * the stored group, clears and refills the day's rows, and rebuilds the adapter. It also fills
 * scheduleSubjects with per-row IDs so a tapped position can open the materials screen for that
 * subject.
 */
package ralravex.kelbil.Shedule;

import ralravex.kelbil.R;
import ralravex.kelbil.SubjectMaterial.ScheduleSubject;
import ralravex.kelbil.SubjectMaterial.SubjectMaterialsActivity;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SheduleFiveFragment extends Fragment {
    /**
     * Filled by init from the first row of getData; these stay null when that table is empty.
     */
    String login_st, password_st, id;
    TextView group, cemesterName,noShedule;
    ListView rv;
    DataHelper dataHelper;
    SheduleAdapterFive adapter;
    /**
     * Filled only while parsing a server response, so it is empty while the list shows cached
     * rows; list positions index into it directly and must stay in step with the displayed rows.
     */
    ArrayList<ScheduleSubject>scheduleSubjects=new ArrayList<>();
    int idvuz;
    /**
     * ipvuz is inserted verbatim as the host part of the request URL.
     */
    String ipvuz, namevuz;
    /**
     * Scratch values overwritten for each discipline in the parsing loop.
     */
    String dName, teacherName, studyTypeName, auditoriaNumber, time;
    int everyWeek;
    String TAG;
    String groupa;
    boolean connected;
    ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_shedule_one_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressshedule);
        // These reads must run after dataHelper exists and before the request is built, because
        // the JSON body needs id, login and password and the task needs ipvuz.
        init();
        vyz();
        group();
        rv = (ListView)  v.findViewById(R.id.rv);
        cemesterName = (TextView) v.findViewById(R.id.cemesterName);
        noShedule = (TextView) v.findViewById(R.id.no_shedule);
        group = (TextView) v.findViewById(R.id.groupName);
        group.setText(groupa);


        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A request is sent only when mobile or Wi-Fi reports CONNECTED; otherwise a toast asks
        // the user to check the internet and only cached rows are shown.
        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {


            // The body has the shape {"StudentID": id, "authen": {"Login": ..., "Password": ...}};
            // the nested object is filled after being put, and org.json keeps the reference, so
            // the values still appear.
            JSONObject jsonbig = new JSONObject();
            JSONObject jsonobjectinjson = new JSONObject();
            try {
                jsonbig.put("StudentID", id);
                jsonbig.put("authen", jsonobjectinjson);
                jsonobjectinjson.put("Login", login_st);
                jsonobjectinjson.put("Password", password_st);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // execute returns at once, so everything below works on the cached table and the
            // response is handled later in onPostExecute.
            new SendJsonDataToServer().execute(String.valueOf(jsonbig));
            connected=true;
        } else {
            Toast.makeText(getActivity(), "Проверьте интернет", Toast.LENGTH_SHORT).show();
        }
        // The first adapter shows cached rows; onPostExecute replaces it once fresh data is
        // stored.
        adapter = new SheduleAdapterFive(getContext(), dataHelper.getSheduleFive());
        rv.setAdapter(adapter);
        rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a response has filled scheduleSubjects.
                if(scheduleSubjects.size()>0){
                    Log.d("element",scheduleSubjects.get(position).getIdWs()+"--"+scheduleSubjects.get(position).getSubjectID()+"--"+scheduleSubjects.get(position).getEmployeeID()+"--"+id);
                    Intent intent = new Intent(new Intent(getActivity(), SubjectMaterialsActivity.class));
                    intent.putExtra("GroupID",scheduleSubjects.get(position).getGroupID());
                    intent.putExtra("IdWs",scheduleSubjects.get(position).getIdWs());
                    intent.putExtra("SubjectID",scheduleSubjects.get(position).getSubjectID());
                    intent.putExtra("EmployeeID",scheduleSubjects.get(position).getEmployeeID());
                    startActivity(intent);
                }

            }
        });
        // Hides the placeholder when cached rows exist; otherwise it stays visible with the
        // no-lessons text.
        Cursor c=dataHelper.getSheduleFive();
        if(c!=null && c.getCount()>0){
            noShedule.setVisibility(View.GONE);
        }else{
            noShedule.setText("Нет расписания,нет уроков! :)");
        }
        return v;
    }


    /**
     * Takes the student ID and mobile login and password from the first stored row.
     */
    public void init() {
        Cursor c = dataHelper.getData();
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            id = c.getString(c.getColumnIndex("id"));
            login_st = c.getString(c.getColumnIndex("MobileLogin"));
            password_st = c.getString(c.getColumnIndex("MobilePassword"));
            Log.e("IDDD", login_st);
        }
    }

    /**
     * Takes the institution ID, host and name from the first row of getVyz.
     */
    public void vyz() {
        Cursor c = dataHelper.getVyz();
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            idvuz = c.getInt(c.getColumnIndex("idvyz"));
            ipvuz = c.getString(c.getColumnIndex("ipvyz"));
            namevuz = c.getString(c.getColumnIndex("namevyz"));
            Log.e("IDDD", ipvuz);
        }
    }

    /**
     * Takes the saved group name shown in the header before any response arrives.
     */
    public void group() {
        Cursor c = dataHelper.getGT();
        if (c != null && c.getCount() > 0) {

            c.moveToFirst();
            groupa = c.getString(c.getColumnIndex("namegr"));
            Log.e("IDD", groupa);

        }
    }

    /**
     * doInBackground performs the POST off the main thread; onPostExecute runs on the main thread
     * and updates the views and fields set in onCreateView.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;


        @Override
        protected String doInBackground(String... params) {
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            try {
                // If vyz found no row, ipvuz is null and the host becomes the text "null".
                URL url = new URL("http://" + ipvuz + "/api/studyschedule/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Only the connect phase has a limit; reading the response has no timeout set
                // here.
                urlConnection.setConnectTimeout(4000);

                // The body is written and closed before getInputStream, which completes the
                // request and reads the reply; an error status makes getInputStream throw
                // IOException.
                OutputStream outputPost = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputPost, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                writer.close();
                outputPost.close();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                // Lines are rejoined with "\n"; the extra trailing newline does not affect JSON
                // parsing.
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    return "";
                }
                Jsonresponse = buffer.toString();
                return Jsonresponse;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Any IOException ends here with "", which makes new JSONObject throw in onPostExecute
            // and shows the server-unavailable message.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, s);
            Log.e("JSON", s);
            try {
                JSONObject json = new JSONObject(s);
                // A StudentID of 0 means no schedule; the stored rows and group are left
                // unchanged.
                if (json.getInt("StudentID") == 0) {
                    noShedule.setText("Нет расписания,нет уроков!:)");}
                else {
                    JSONObject json1 = new JSONObject(s);
                    String groupName = json1.getString("GroupName");
                    int groupID=json1.getInt("GroupID");
                        String cemesterNamee = json1.getString("CemesterName");

                    int cemesterID= json1.getInt("CemesterID");
                    cemesterName.setText(cemesterNamee);
                    // Upsert: the single group row is updated if one exists, otherwise added.
                    Cursor c = dataHelper.getGT();
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        dataHelper.updateGT(groupID, groupName);
                    } else {
                        dataHelper.addGT(groupID, groupName);
                    }
                    group.setText(groupName);
                    JSONArray array = json1.getJSONArray("WeekDays");
                    // Old rows and subject IDs are both cleared before refilling, so repeated
                    // loads do not duplicate entries or misalign positions.
                    if (dataHelper.getSheduleFive() != null) {
                        dataHelper.deleteSheduleFive();
                    }
                    scheduleSubjects.clear();
                    // Every weekday is visited, but only ID 5 with a non-empty ScheduleDiciples
                    // array adds rows. For example, days 1–6 with three disciplines on day 5 give
                    // three inserts and three subjects. The other days only set the placeholder
                    // text, which stays hidden once a row was added.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject weekDay = array.getJSONObject(i);
                        String dayName = weekDay.getString("WeekDayName");
                        int dayID = weekDay.getInt("WeekDayID");
                        // this fragment shows only the fifth weekday
                        if (dayID == 5 && weekDay.getJSONArray("ScheduleDiciples").length() > 0) {
                            JSONArray disciplines = weekDay.getJSONArray("ScheduleDiciples");
                            JSONObject object2 = disciplines.getJSONObject(0);
                            object2.getString("Name");
                            for (int j = 0; j < disciplines.length(); j++) {
                                JSONObject object = disciplines.getJSONObject(j);
                                studyTypeName = object.getString("StudyTypeName");
                                dName = object.getString("Name");
                                everyWeek = object.getInt("EveryWeek");
                                auditoriaNumber = object.getString("AuditoriaNumber");
                                teacherName = object.getString("TeacherName");
                                time = object.getString("Time");
                                 // Each field is required: a missing key throws JSONException,
                                 // which stops the loop part way and shows the server message with
                                 // only the earlier rows stored.
                                 dataHelper.addShedulerFive(studyTypeName, dName, everyWeek, auditoriaNumber, teacherName, time);
                                noShedule.setVisibility(View.GONE);
                                // The adapter is rebuilt after every insert, so the last rebuild
                                // covers all rows of the day.
                                adapter = new SheduleAdapterFive(getContext(),dataHelper.getSheduleFive());
                                rv.setAdapter(adapter);
                                // Added in the same order as the database inserts, so index j here
                                // corresponds to list position j.
                                scheduleSubjects.add(new ScheduleSubject(groupID,cemesterID,
                                        object.getInt("ID"),object.getInt("TeacherID")));

                            }
                        } else {
                            noShedule.setText("Нет расписания,нет уроков! :)");

                        }
                    }
                    // Notifies whichever adapter is current; it is still the onCreateView one if
                    // no day-5 disciplines were found.
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Reached for malformed or empty responses, including the "" returned after a
                // failed request.
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
            }

        }
    }
}
