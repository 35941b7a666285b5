/*
 * Shows one student's absence counts for a single subject, broken down by study type. onCreate
 * reads the subject from the launching intent, loads credentials, server address, semester and
 * group from the local DataHelper store, and posts them as JSON through the inner AsyncTask. The
 * task's background half performs the HTTP POST and returns the raw body. Its main-thread half
 * parses that body, keeps only the subject whose ID matches the one passed in, and appends one row
 * per study type to the list behind the ListView adapter.
 */
package ralravex.kelbil.Attendance;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

public class StudentStatActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * idDisiplina is the subject ID used in onPostExecute to pick the matching entry from the
     * server reply; id_ws and idGroup come from the local store and go into the request body.
     */
    int idDisiplina, id_year, id_ws, idvuz, flag, idGroup, idDis, idTypee;
    String TAG, ipvuz, id, login_st, password_st, nameGroup, namevuz,  namedis, nameType;
    DataHelper dataHelper;
    TextView textView, textYear, textGroup;
    /**
     * Reused as the row object for each parsed study type; each loop pass assigns a new instance
     * before adding it to list. In onCreate, a local of type AttenStatModel with the same name
     * hides this field.
     */
    StudentAttenStatModel attenStatModel;
    StudentAtenStatAdapter adapter;
    ListView listView;
    /**
     * The adapter holds this same list, so rows appended in onPostExecute appear after
     * notifyDataSetChanged without building a new adapter.
     */
    ArrayList<StudentAttenStatModel> list = new ArrayList<>();
    ProgressBar mProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_stat);
        mProgressBar = findViewById(R.id.progresstat);
        mProgressBar.setVisibility(View.VISIBLE);
        toolbar = findViewById(R.id.toolbar);
        textView=findViewById(R.id.idsubject);
        setSupportActionBar(toolbar);
        listView = findViewById(R.id.list);
        textYear = findViewById(R.id.year);
        textGroup = findViewById(R.id.groupName);
        dataHelper= new DataHelper(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Пропуски  ");
        // The launching intent must carry a serializable AttenStatModel under "Absent"; without it
        // the cast yields null and getSubjectID throws.
        AttenStatModel attenStatModel=(AttenStatModel) getIntent().getSerializableExtra("Absent");
        idDisiplina=attenStatModel.getSubjectID();
        String namedis = attenStatModel.getSubjectName();
        textView.setText(namedis);
        // These four loaders must run before the request is built, because they fill id, login_st,
        // password_st, ipvuz, id_ws and idGroup. Any loader whose cursor is null or empty leaves
        // its fields at null or 0.
        init();
        vyz();
        year();
        groupa();
        // The body nests the credentials under "authen", alongside the student, year, semester and
        // group IDs.
        JSONObject jsonObjectParams = new JSONObject();
        JSONObject jsonObjectIn = new JSONObject();
        try {
            jsonObjectParams.put("StudentID",id);
            jsonObjectParams.put("YearID",19);
            jsonObjectParams.put("CemesterID", id_ws);
            jsonObjectParams.put("GroupID",idGroup);
            jsonObjectParams.put("authen",jsonObjectIn);
            jsonObjectIn.put("Login",login_st) ;
            jsonObjectIn.put("Password",password_st);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is attached after execute, yet before any result arrives: onPostExecute is
        // posted to the main thread, which is still busy in onCreate at this point.
        new SendJsonDataToServer().execute(String.valueOf(jsonObjectParams));
        adapter=new StudentAtenStatAdapter(this,list);
        listView.setAdapter(adapter);
    }
    /**
     * Only the first row of the getData cursor is read; it supplies the student ID and the login
     * and password sent in the request.
     */
    public void init(){
        Cursor cursor = dataHelper.getData();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id= cursor.getString(cursor.getColumnIndex("id")); // Получаем id
            login_st=cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st=cursor.getString(cursor.getColumnIndex("MobilePassword"));
            Log.e("IDD", id);

        }
    }
    /**
     * Reads the server host (ipvuz) that doInBackground puts into the request URL, together with
     * the ID and name stored with it.
     */
    public void vyz(){
        Cursor cursor = dataHelper.getVyz();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            idvuz = (cursor.getInt(cursor.getColumnIndex("idvyz")));
            ipvuz=cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }
    /**
     * Takes the year and the semester from the first row of getYear; only the semester (id_ws) is
     * sent in the request.
     */
    public void year(){
        Cursor cursor = dataHelper.getYear();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id_year = (cursor.getInt(cursor.getColumnIndex("yeara")));
            id_ws = cursor.getInt(cursor.getColumnIndex("cemectr"));
        }
    }
    /**
     * The group ID from the "grname" column is sent as GroupID; nameGroup is read but the header
     * text comes from the server reply instead.
     */
    public void groupa(){
        Cursor cursor = dataHelper.getGT();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            idGroup = (cursor.getInt(cursor.getColumnIndex("grname")));
            nameGroup=cursor.getString(cursor.getColumnIndex("namegr"));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes this screen and returns to the previous activity.
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {

            String JsonResponse = null;
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;


            try {
                URL url = new URL("http://"+ipvuz+"/api/Studentstat/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                writer.close();
                os.close();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                // Each line is appended with a newline, so the buffer is empty only when the body
                // has no lines at all; that case, like an IOException, returns "" instead of null.
                if (inputStream == null) {
                    return "";

                }
                Log.e("TAG", "asdfasd");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    return "";
                }
                JsonResponse = buffer.toString();
                Log.e("TAG", JsonResponse);

                // On every successful read, this runs deleteSheduleTwo whenever getSheduleTwo
                // returns non-null; it executes on the worker thread, not the UI thread.
                if (dataHelper.getSheduleTwo() != null) {
                    dataHelper.deleteSheduleTwo();
                }


            } catch (IOException e) {
                e.printStackTrace();
                return "";

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }
            return JsonResponse;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, s);
            Log.e("JSON",s);
            try {
                // An empty result from doInBackground makes this constructor throw JSONException,
                // which leads to the toast in the catch block.
                JSONObject jsonObject= new JSONObject(s);
                String stryear=jsonObject.getString("YearID");
                int year= jsonObject.getInt("YearID");
                year=year+1;
                String semy=jsonObject.getString("CemesterName");
                String group=jsonObject.getString("GroupName");
                // With YearID 23, stryear is "23" and year becomes 24, so the header reads
                // "2023-24 учебный год, " followed by the semester name.
                textYear.setText("20"+stryear +"-"+year+" учебный год, "+semy);
                textGroup.setText(group);
                JSONArray SubjectInfos = jsonObject.getJSONArray("SubjectInfos");
                for (int i=0; i<SubjectInfos.length();i++){
                    JSONObject jsonObjectin = SubjectInfos.getJSONObject(i);
                    String subjectName=jsonObjectin.getString("SubjectName");
                    int subjectId = jsonObjectin.getInt("SubjectID");
                    // Only the entry whose SubjectID equals the ID from the intent contributes
                    // rows; other subjects are skipped.
                    if (subjectId == idDisiplina) {
                        Log.d(TAG, "второе имя:" + subjectName);
                        Log.e("TAGG", subjectName);
                        JSONArray StudyTypeInfos = jsonObjectin.getJSONArray("StudyTypeInfos");
                        Log.e("TAGG", subjectName);
                        for (int k = 0; k < StudyTypeInfos.length(); k++) {
                            JSONObject jsonObjecthours = StudyTypeInfos.getJSONObject(k);
                            attenStatModel = new StudentAttenStatModel();
                            attenStatModel.setAbsentCount(jsonObjecthours.getInt("AbsentCount"));
                            attenStatModel.setAllCount(jsonObjecthours.getInt("AllCount"));
                            attenStatModel.setStudyName(jsonObjecthours.getString("StudyTypeName"));
                            list.add(attenStatModel);
                            // The spinner is hidden only when a matching subject has at least one
                            // study type, or when parsing fails; a reply with no match leaves it
                            // visible.
                            mProgressBar.setVisibility(View.GONE);

                        }

                    }

                }
                adapter.notifyDataSetChanged();
            } catch (final JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(StudentStatActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }


        }
    }
}
