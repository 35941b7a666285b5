/*
 * Shows the students of one lesson by POSTing a JSON description of that lesson, with stored
 * teacher credentials, to a server whose host comes from the local database. onCreate reads the
 * lesson ids from the launching Intent and fills the teacher, year and host fields through vyz,
 * year and login. It then wires the send button, the fab and a list click to the same request.
 * SendJsonDataToServer posts that request off the main thread. Its onPostExecute parses the reply
 * as an array, sorts it by name and appends one AttendanceModel per element to listAttendance,
 * which the adapter shares. vyz must have set ipvuz before any request, since the URL is built
 * from it.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.Attendance.AttendanceAdapter;
import ralravex.kelbil.Attendance.AttendanceModel;
import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity {
    Button button;
    Toolbar toolbar;
    AttendanceModel modelAttendance;
    RecyclerView rvAttendance;
    AttendanceAdapter adapterAttendance;
    ArrayList<AttendanceModel> listAttendance;
    private boolean loading = true;
    int totalItemCount, visibleItemCount, pastVisiblesItems;
    TextView stat, pay, shedule, proverka, weekday, notification, card, today;
    TextView mDisplayDate;
    ProgressBar mProgressBar;
    LinearLayout layout, layout2;
    String TAG;
    int flag;
    DataHelper dataHelper;
    /**
     * Filled by login and year from the first database row; they stay 0 if those queries return no
     * rows.
     */
    int id_teacher, id_ws, id_year;
    FloatingActionButton fab;
    String login, password, data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dataHelper = new DataHelper(this);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Учет посещаемости  ");
        mDisplayDate = (TextView) findViewById(R.id.tv_date);
        button = (Button) findViewById(R.id.send_attendance);
        proverka = (TextView) findViewById(R.id.groupName);
        rvAttendance = (RecyclerView) findViewById(R.id.rvAttendance);
        mProgressBar = (ProgressBar) findViewById(R.id.progressshedule);
        mProgressBar.setVisibility(View.GONE);
        today = (TextView) findViewById(R.id.day);
        weekday = (TextView) findViewById(R.id.weekDay);
        layout = (LinearLayout) findViewById(R.id.line_atten);
        layout2 = (LinearLayout) findViewById(R.id.line_atten2);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        layout.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        // Missing Intent extras fall back to 0, and that 0 is then sent to the server as the id.
        Intent i = getIntent();
        proverka.setText("Группа: " + getIntent().getStringExtra("groupName"));
        idWeek = i.getIntExtra("idWeek", 0);
        idTime = i.getIntExtra("idTime", 0);
        idGroup = i.getIntExtra("idGroup", 0);
        idStudyType = i.getIntExtra("idStudyType", 0);
        idSubject = i.getIntExtra("idSubject", 0);

        dataHelper = new DataHelper(this);

        // Yields a four-digit year, two-digit month and two-digit day joined by dashes, sent as
        // ExecDate in every request; it is fixed once here, so a screen left open past midnight
        // keeps the earlier date.
        DateFormat mm = new SimpleDateFormat("yyyy-MM-dd");
        mm.setLenient(false);
        data = mm.format(new Date());


        // Month name and year are rendered in the device's default locale, followed by the literal
        // " г." suffix.
        SimpleDateFormat mmm = new SimpleDateFormat("MMMM yyyy");
        mmm.setLenient(false);
        String monthYear = mmm.format(new Date());
        mDisplayDate.setText(monthYear + " г.");


        SimpleDateFormat date = new SimpleDateFormat("dd");
        date.setLenient(false);
        String currentDate = date.format(new Date());
        today.setText(currentDate);


        SimpleDateFormat dat = new SimpleDateFormat("EEEE");
        String currentDatet = dat.format(new java.util.Date());
        weekday.setText(currentDatet);


        // These three reads must precede any click handler, since the request builders read
        // id_teacher, id_year, id_ws, login, password and ipvuz; each reads only the first row of
        // its query.
        vyz();
        year();
        login();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvAttendance.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setAutoMeasureEnabled(false);
        listAttendance = new ArrayList<AttendanceModel>();
        modelAttendance = new AttendanceModel();
        // The adapter and this activity hold the same list instance, so adding to or clearing
        // listAttendance changes what the adapter shows once it is notified.
        adapterAttendance = new AttendanceAdapter(this, listAttendance);
        rvAttendance.setAdapter(adapterAttendance);
        final Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);

        // Sends the same request as the button but neither clears the list nor changes visibility,
        // so its results are appended after any rows already shown.
        rvAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject json = new JSONObject();
                JSONObject auth = new JSONObject();


                // auth is placed in json before its own keys are set; json keeps a reference to
                // auth, so Login and Password still appear when json is serialised below.
                try {
                    json.put("WeekDayID", idWeek);
                    json.put("IdTime", idTime);
                    json.put("GroupID", idGroup);
                    json.put("StudyTypeID", idStudyType);
                    json.put("SubjectID", idSubject);
                    json.put("EmployeeID", id_teacher);
                    json.put("ExecDate", data);
                    json.put("AcadYearID", id_year);
                    json.put("IdWs", id_ws);
                    json.put("authen", auth);
                    auth.put("Login", login);
                    auth.put("Password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SendJsonDataToServer request = new SendJsonDataToServer();
                request.execute(String.valueOf(json));
            }

        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notyfyAdapter();
                Toast.makeText(getApplicationContext(), "Сохранить и обновить ", Toast.LENGTH_SHORT).show();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(alpha);
                JSONObject json = new JSONObject();
                JSONObject auth = new JSONObject();


                try {
                    json.put("WeekDayID", idWeek);
                    json.put("IdTime", idTime);
                    json.put("GroupID", idGroup);
                    json.put("StudyTypeID", idStudyType);
                    json.put("SubjectID", idSubject);
                    json.put("EmployeeID", id_teacher);
                    json.put("ExecDate", data);
                    json.put("AcadYearID", id_year);
                    json.put("IdWs", id_ws);
                    json.put("authen", auth);
                    auth.put("Login", login);
                    auth.put("Password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The button is hidden after one send; from then on the fab, through
                // notyfyAdapter, is the way to reload.
                button.setVisibility(View.GONE);
                SendJsonDataToServer request = new SendJsonDataToServer();
                request.execute(String.valueOf(json));
                mProgressBar.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
            }


        });

    }

    /**
     * Copies the teacher id and credentials used in the "authen" part of every request; with an
     * empty or null cursor the fields keep their defaults.
     */
    public void login() {
        Cursor cursor = dataHelper.getTeacher();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id_teacher = cursor.getInt(cursor.getColumnIndex("id_teacher"));
            login = cursor.getString(cursor.getColumnIndex("TeacherLogin"));
            password = cursor.getString(cursor.getColumnIndex("TeacherPassword"));
        }
    }

    /**
     * The "yeara" and "cemectr" columns supply AcadYearID and IdWs for the request body.
     */
    public void year() {
        Cursor cursor = dataHelper.getYear();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id_year = cursor.getInt(cursor.getColumnIndex("yeara"));
            id_ws = cursor.getInt(cursor.getColumnIndex("cemectr"));
        }
    }

    /**
     * ipvuz becomes the host part of the request URL, so it must be set before
     * SendJsonDataToServer runs.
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
     * Clears the shared list before sending, so the reply replaces the current rows instead of
     * adding to them; the adapter is told about the change only in onPostExecute.
     */
    public void notyfyAdapter() {
        listAttendance.clear();
        JSONObject json = new JSONObject();
        JSONObject auth = new JSONObject();


        try {
            json.put("WeekDayID", idWeek);
            json.put("IdTime", idTime);
            json.put("GroupID", idGroup);
            json.put("StudyTypeID", idStudyType);
            json.put("SubjectID", idSubject);
            json.put("EmployeeID", id_teacher);
            json.put("ExecDate", data);
            json.put("AcadYearID", id_year);
            json.put("IdWs", id_ws);
            json.put("authen", auth);
            auth.put("Login", login);
            auth.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        button.setVisibility(View.GONE);
        SendJsonDataToServer request = new SendJsonDataToServer();
        request.execute(String.valueOf(json));
        mProgressBar.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    int idTime, idWeek, idvuz, idGroup, idStudyType, idSubject;
    String namevuz, ipvuz;


    /**
     * Instances are used once each: every send creates a new task, because an AsyncTask can be
     * executed only once.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        String Jsonresponse = null;


        /**
         * Returns the body text, or "" when the stream is null, the body is empty or any
         * IOException occurs; no path shown here returns null.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            String json = params[0];
            try {
                // The body is sent as JSON to the fixed path on the host read by vyz.
                URL url = new URL("http://" + ipvuz + "/api/MobileAttendance/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Only the connect timeout is set, to 5000 ms.
                urlConnection.setConnectTimeout(5000);
                // The request body is written in UTF-8 and the stream closed before the response
                // is read.
                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(json);
                writer.flush();
                writer.close();
                out.close();
                // For HTTP error statuses getInputStream throws IOException, which the catch below
                // turns into an empty result.
                InputStream in = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (in == null) {
                    return "";
                } else {
                    Log.e("TAG", "asdfasd");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String s;
                    while ((s = reader.readLine()) != null) {
                        // Each line gets a trailing newline, so a body of one empty line still
                        // counts as non-empty; the JSON parser ignores that whitespace.
                        buffer.append(s + "\n");
                    }

                    if (buffer.length() == 0) {
                        return "";
                    } else {
                        String jsonString = buffer.toString();
                        Log.e("TAG", jsonString);
                        return jsonString;
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return "";
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, String.valueOf(response));
            Log.e("JSON", String.valueOf(response));


            // Because doInBackground yields "" on failure, a failed request reaches the JSONArray
            // parse, throws, and ends in the "Нет студентов" toast.
            if (response != null) {
                try {
                    JSONArray parentArray = new JSONArray(response);
                    // Rows are shown in case-insensitive FullName order, not server order.
                    JSONArray sorted = sortJsonArray(parentArray);
                    for (int i = 0; i < sorted.length(); i++) {
                        JSONObject finalObject = sorted.getJSONObject(i);
                        // The value is discarded, but a missing key throws here, which skips to
                        // the catch for this and all later elements.
                        finalObject.getString("MobileAttendanceID");
                        Log.e("JSONN", "hhhhh");
                        modelAttendance = new AttendanceModel();
                        modelAttendance.setFio_st(finalObject.getString("FullName"));
                        Log.d("TAG", finalObject.getString("FullName"));
                        // Each element must carry FullName, IdAttandance and MobileAttendanceID,
                        // with the last two readable as ints.
                        modelAttendance.setIdAttandance(finalObject.getInt("IdAttandance"));
                        modelAttendance.setMobileAttendanceID(finalObject.getInt("MobileAttendanceID"));
                        mProgressBar.setVisibility(View.GONE);
                        listAttendance.add(modelAttendance);
                    }
                    // One notification after the loop refreshes the whole list.
                    adapterAttendance.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Нет студентов", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the call still passes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the object elements into a list, dropping any that are not objects, and sorts them by
     * lowercased FullName. For "b" and "A" the keys become "a" and "b", so "A" comes first. An
     * element missing FullName compares equal to everything, and Collections.sort is stable, so
     * equal elements keep their input order.
     */
    public static JSONArray sortJsonArray(JSONArray array) {
        ArrayList<JSONObject> jsons = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            try {
                jsons.add(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(jsons, new Comparator<JSONObject>() {

            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                try {
                    return lhs.getString("FullName").toLowerCase()
                            .compareTo(rhs.getString("FullName").toLowerCase());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
        return new JSONArray(jsons);
    }

}
