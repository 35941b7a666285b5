/*
 * Shows a student's schedule entries for week day 4 in a list, from a local copy and from the
 * server. When the view is created, stored credentials, server address and group name are read
 * from the database. If mobile data or Wi-Fi is up, a JSON request holding the student ID and
 * login is posted on a background task. The response refreshes the group and semester labels,
 * replaces the stored day-4 rows and rebuilds the adapter. Tapping a row opens the materials
 * screen for the ScheduleSubject at the same position.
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

public class SheduleFourFragment extends Fragment {
    String TAG;
    SheduleAdapterFour adapter;
    ListView rv;
    ProgressBar mProgressBar;
    TextView group, cemesterName;
    DataHelper dataHelper;
    TextView noShedule;
    /**
     * Scratch fields overwritten for each parsed discipline before it is written to the database;
     * after parsing they hold the last entry's values.
     */
    String login_st, password_st, studyTypeName, dName, auditoriaNumber, teacherName, time;
    String id, groupa, namevuz, ipvuz;
    int idvuz;
    int everyWeek;
    boolean connected;
    /**
     * Filled only in onPostExecute, one entry per stored discipline, so list positions line up
     * with it; it stays empty while only the stored copy is shown.
     */
    ArrayList<ScheduleSubject> scheduleSubjects = new ArrayList<>();
    public SheduleFourFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_shedule_one_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressshedule);
        // Must run before the request is sent, because doInBackground builds its URL from ipvuz
        // and the body from id, login_st and password_st.
        init();
        vyz();
        group();
        rv = (ListView) view.findViewById(R.id.rv);
        cemesterName = (TextView) view.findViewById(R.id.cemesterName);

        noShedule = (TextView) view.findViewById(R.id.no_shedule);
        group = (TextView) view.findViewById(R.id.groupName);

        group.setText(groupa);
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The device counts as offline only when mobile is absent or not connected and Wi-Fi is
        // not connected; either link being connected sends the request.
        if ((mMobile == null || mMobile.getState() != NetworkInfo.State.CONNECTED) && mWifi.getState() != NetworkInfo.State.CONNECTED) {

            Toast.makeText(getActivity(), "Проверьте интернет", Toast.LENGTH_SHORT).show();

        } else {
            JSONObject json = new JSONObject();
            JSONObject Js = new JSONObject();
            // Js is attached to json before it is filled; org.json keeps the object reference, so
            // the body becomes {"StudentID":id,"authen":{"Login":…,"Password":…}}.
            try {
                json.put("StudentID", id);
                json.put("authen", Js);
                Js.put("Login", login_st);
                Js.put("Password", password_st);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendJsonDataToServer s = new SendJsonDataToServer();
            s.execute(String.valueOf(json));
            connected = true;
        }
        // Built from the stored rows right away, so the last saved schedule appears before, or
        // without, a server response.
        adapter = new SheduleAdapterFour(getContext(), dataHelper.getSheduleFour());
        rv.setAdapter(adapter);
        rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Guards against taps on rows shown from the stored copy before any response, when
                // there is no matching ScheduleSubject for position i.
                if(scheduleSubjects.size() > 0){
                    Log.d("element", scheduleSubjects.get(i).getIdWs()+"--"+scheduleSubjects.get(i).getSubjectID()+"--"+ scheduleSubjects.get(i).getEmployeeID()+"--"+id);
                    Intent intent = new Intent(new Intent(getActivity(), SubjectMaterialsActivity.class));
                    intent.putExtra("GroupID", scheduleSubjects.get(i).getGroupID());
                    intent.putExtra("IdWs", scheduleSubjects.get(i).getIdWs());
                    intent.putExtra("SubjectID", scheduleSubjects.get(i).getSubjectID());
                    intent.putExtra("EmployeeID", scheduleSubjects.get(i).getEmployeeID());
                    startActivity(intent);
                }
            }
        });

        // A separate query used only to choose between hiding the empty-schedule label and setting
        // its text.
        Cursor cursorShedule = dataHelper.getSheduleFour();
        if (cursorShedule != null && cursorShedule.getCount() > 0) {
            noShedule.setVisibility(View.GONE);
        }else{
            noShedule.setText("Нет расписания,нет уроков! :)");
        }

        Log.d("TAG", "onCr");
        return view;


    }
    /**
     * Takes the first row of getData; if the table is empty, id and both credentials stay null and
     * are sent as such.
     */
    public void init() {
        Cursor cursor = dataHelper.getData();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));
            Log.e("IDDD", login_st);
        }
    }

    /**
     * Takes the first row of getVyz; ipvuz becomes the host part of the request URL.
     */
    public void vyz() {
        Cursor cursor = dataHelper.getVyz();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDDD", ipvuz);
        }
    }

    /**
     * The stored group name fills the label until a response replaces it.
     */
    public void group() {
        Cursor cursor = dataHelper.getGT();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            groupa = cursor.getString(cursor.getColumnIndex("namegr"));
            Log.e("IDD", groupa);

        }
    }

    /**
     * Network work runs in doInBackground and returns the raw body, or "" on an empty body or any
     * IOException; onPostExecute parses it on the UI thread.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {
            String json = params[0];
            HttpURLConnection connection = null;
            try {
                URL url = new URL("http://" + ipvuz + "/api/studyschedule/");

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                // Only the connect phase is limited, to 4000 ms; no read timeout is set.
                connection.setConnectTimeout(4000);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(json);
                bufferedWriter.flush();
                // Closing the writer finishes sending the body before getInputStream reads the
                // reply.
                bufferedWriter.close();
                outputStream.close();

                // For an HTTP error status HttpURLConnection throws IOException here, so the catch
                // block leads to "" being returned.
                InputStream inputStream = connection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with "\n"; the JSON parser ignores that whitespace.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    return "";
                }
                return buffer.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("JSON,kjh", s);
            try {
                // An empty string from a failed request throws JSONException here, which shows the
                // server-unavailable message.
                JSONObject object = new JSONObject(s);
                // A StudentID of 0 in the reply is treated as no schedule, and nothing stored is
                // changed.
                if (object.getInt("StudentID") == 0) {
                    noShedule.setText("Нет расписания,нет уроков!:)");
                } else {
                    JSONObject js = new JSONObject(s);
                    String groupname = js.getString("GroupName");
                    int groupid = js.getInt("GroupID");
                    String cemester = js.getString("CemesterName");
                    int cemesterid = js.getInt("CemesterID");
                    cemesterName.setText(cemester);
                    // Upsert of the group row: update it if one exists, otherwise add it, so later
                    // group() calls read the server's name.
                    Cursor cursor = dataHelper.getGT();
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        dataHelper.updateGT(groupid, groupname);
                    } else {
                        dataHelper.addGT(groupid, groupname);
                    }
                    group.setText(groupname);
                    JSONArray jsonArray = js.getJSONArray("WeekDays");
                    // Stored day-4 rows are cleared before the refill, so a repeated response does
                    // not duplicate entries.
                    if (dataHelper.getSheduleFour() != null) {
                        dataHelper.deleteSheduleFour();
                    }
                    scheduleSubjects.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The value is discarded; the call only makes a missing WeekDayName throw
                        // JSONException and abort the parse.
                        jsonObject.getString("WeekDayName");
                        int weekDayID = jsonObject.getInt("WeekDayID");
                        // Only day 4 is stored. Other days set the empty text, which stays hidden
                        // once a day-4 row has set GONE: for days [1,4,5], day 1 sets text, day 4
                        // hides it, day 5 changes hidden text.
                        switch (weekDayID) {
                            case 4:
                                JSONArray disciplines = jsonObject.getJSONArray("ScheduleDiciples");
                                // Result discarded; this only fails the parse when the first
                                // discipline has no Name.
                                if (disciplines.length() > 0) disciplines.getJSONObject(0).getString("Name");
                                for (int j = 0; j < disciplines.length(); j++) {
                                    JSONObject jobj = disciplines.getJSONObject(j);
                                    studyTypeName = jobj.getString("StudyTypeName");
                                    dName = jobj.getString("Name");
                                    everyWeek = jobj.getInt("EveryWeek");
                                    auditoriaNumber = jobj.getString("AuditoriaNumber");
                                    teacherName = jobj.getString("TeacherName");
                                    time = jobj.getString("Time");
                                    dataHelper.addShedulerFour(studyTypeName, dName, everyWeek, auditoriaNumber, teacherName, time);
                                    noShedule.setVisibility(View.GONE);
                                    // A new adapter with a fresh cursor is set after every insert,
                                    // so each added row shows up at once.
                                    adapter = new SheduleAdapterFour(getContext(), dataHelper.getSheduleFour());
                                    rv.setAdapter(adapter);
                                    // Added in step with addShedulerFour, keeping index j of this
                                    // list equal to the row's list position for the click handler;
                                    // the arguments are group ID, semester ID, entry ID and
                                    // teacher ID.
                                    scheduleSubjects.add(new ScheduleSubject(
                                            groupid,
                                            cemesterid,
                                            jobj.getInt("ID"),
                                            jobj.getInt("TeacherID")));
                                }
                                break;
                            default:
                                noShedule.setText("Нет расписания,нет уроков! :)");
                        }
                    }
                    // Notifies whichever adapter is current; if no day-4 entries arrived, that is
                    // still the one created in onCreateView.
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Reached both for a malformed reply and for the "" returned after a network
                // failure.
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
            }
        }
    }
}
