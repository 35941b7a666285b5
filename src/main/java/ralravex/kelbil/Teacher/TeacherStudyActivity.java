/*
 * Shows one teacher the attendance counts for the students of one group, for a chosen subject and
 * study type. onCreate first loads the selected subject, study type and group, the academic year
 * and semester, the teacher credentials and the server address from the local DataHelper store
 * into fields. It then posts these as JSON in a background task. The reply is walked down from
 * subjects to study types to groups, keeping only the entries whose IDs match the stored
 * selections. Each matching student becomes a row of the list, and tapping a row opens the workout
 * screen with that student's model.
 */
package ralravex.kelbil.Teacher;

import ralravex.kelbil.R;
import ralravex.kelbil.WorkOut.TeacherWorkOutActivity;
import ralravex.kelbil.other.DataHelper;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

public class TeacherStudyActivity extends AppCompatActivity {
    ListView listView;
    TextView textView;
    TextView semecrtText;
    Toolbar toolbar;
    /**
     * Backing list shared by the adapter and onPostExecute; rows are only appended, and the
     * adapter shows them after notifyDataSetChanged.
     */
    ArrayList<TeacherGroupModel> list = new ArrayList<>();
    TeacherGroupModel attenStatModel;
    int id_teacher;
    int id_year;
    TeacherGroupAdapter adapter;
    String login;
    String password;
    String namevuz;
    TextView textYear;
    TextView texttype;
    ProgressBar mProgressBar;
    DataHelper dataHelper;
    String nameGroup;
    String nameType;
    int idTypee;
    String namedis;
    int idDis,idvuz;
    int idGroup;
    /**
     * Server address read by vyz(); doInBackground inserts it into the request URL, so vyz() must
     * run before the task starts.
     */
    String ipvuz;
    int id_ws;
    int id_week;
    int id_time;
    int id_subject;
    int id_type;
    int flag;
    int today;
    int id_group;
    String  TAG ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_stat_free);
        mProgressBar = (ProgressBar) this.findViewById(R.id.progresstat);
        mProgressBar.setVisibility(View.VISIBLE);
        toolbar =  findViewById(R.id.toolbar);
        textView = findViewById(R.id.disName);
        semecrtText = findViewById(R.id.semestr);
        setSupportActionBar(toolbar);
        listView = findViewById(R.id.list_lk);
        textYear = findViewById(R.id.year);
        texttype = findViewById(R.id.disType);
        dataHelper = new DataHelper(this);
        // These readers fill the fields that the request body and the reply filtering use, so they
        // must all run before the JSON is built and the task starts. Without a stored row, a field
        // keeps its default of 0 or null.
        dis();
        type();
        groupa();
        year();
        login();
        vyz();
        Log.e("LogSS", nameGroup + idGroup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Группы  ");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Intent intent = new Intent(TeacherStudyActivity.this, TeacherWorkOutActivity.class);
                intent.putExtra("Position", i);
                // Position i indexes list directly, which holds because the adapter shows list in
                // the same order.
                intent.putExtra("Student", list.get(i));
                startActivity(intent);
            }
        });
        JSONObject jsonATO = new JSONObject();
        JSONObject jsonAuthen = new JSONObject();
        try {
            jsonATO.put("TeacherID", id_teacher);
            jsonATO.put("YearID", id_year);
            jsonATO.put("CemesterID", id_ws);
            // The authen object is added before its fields are set; it is stored by reference, so
            // Login and Password still appear when the whole object is turned into a string at
            // execute.
            jsonATO.put("authen", jsonAuthen);
            jsonAuthen.put("Login", login);
            jsonAuthen.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendJsonDataToServer().execute(String.valueOf(jsonATO));
        // The adapter is set after the task starts but before results can arrive: onPostExecute
        // runs on the main thread only after onCreate returns, so adapter is non-null there.
        adapter = new TeacherGroupAdapter(TeacherStudyActivity.this, list);
        listView.setAdapter(adapter);
    }
    /**
     * Takes only the first row of the stored subject; with no row, idDis stays 0 and namedis null,
     * so only a subject with ID 0 in the reply would match.
     */
    public void dis() {
        Cursor cursor1 = dataHelper.getDis();
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            idDis = cursor1.getInt(cursor1.getColumnIndex("id_dis"));
            namedis = cursor1.getString(cursor1.getColumnIndex("id_name"));
        }
    }
    /**
     * Reads the stored study type from the first row; idTypee is compared with StudyTypeID in the
     * reply.
     */
    public void type() {
        Cursor cursor2 = dataHelper.getTS();
        if (cursor2 != null && cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            idTypee = cursor2.getInt(cursor2.getColumnIndex("typename"));
            nameType = cursor2.getString(cursor2.getColumnIndex("namets"));
        }
    }
    /**
     * Reads the stored group from the first row; idGroup selects which GroupInfos entry supplies
     * the students.
     */
    public void groupa() {
        Cursor cursor1 = dataHelper.getGT();
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            idGroup = cursor1.getInt(cursor1.getColumnIndex("grname"));
            nameGroup = cursor1.getString(cursor1.getColumnIndex("namegr"));
        }
    }
    /**
     * Reads the teacher ID and credentials that go into the request body; if several rows exist,
     * the first one is used.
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
     * Reads the academic year and semester IDs sent as YearID and CemesterID.
     */
    public void year() {
        Cursor cursor = dataHelper.getYear();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id_year = cursor.getInt(cursor.getColumnIndex("yeara"));
            id_ws = cursor.getInt(cursor.getColumnIndex("cemectr"));
        }
    }
    public void vyz() {
        Cursor cursor2 = dataHelper.getVyz();
        if (cursor2 != null && cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            idvuz = cursor2.getInt(cursor2.getColumnIndex("idvyz"));
            ipvuz = cursor2.getString(cursor2.getColumnIndex("ipvyz"));
            namevuz = cursor2.getString(cursor2.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }
    /**
     * Writes idGroup and nameGroup back to the store, updating when a row already exists and
     * inserting otherwise.
     */
    public void group() {
        Cursor cursor = dataHelper.getGT();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.e("Log", nameType);
            dataHelper.updateGT(idGroup, nameGroup);

        } else {
            dataHelper.addGT(idGroup, nameGroup);
        }

    }
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Posts the request off the main thread and fills list from the reply on the main thread.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL("http://" + ipvuz + "/api/Teacherstat/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                // Closing the writer ends the request body before the response is read.
                writer.close();
                outputStream.close();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }
                Log.e("TAG", "asdfasd");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return "";
                }
                String response = buffer.toString();
                Log.e("TAG", response);
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Runs on every path out of the try, including the early returns.
                    urlConnection.disconnect();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, result);
            Log.e("JSON",result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String year = jsonObject.getString("YearID");
                int year2 = (jsonObject.getInt("YearID")+1);
                String sem = jsonObject.getString("CemesterName");
                // Example: YearID 23 gives year "23" and year2 24, shown as "2023-24 учебный год".
                textYear.setText( "20"+year + "-" + year2+" "+ "учебный год");
                semecrtText.setText(sem);

                textView.setText(namedis);

                JSONArray jsonArray = jsonObject.getJSONArray("SubjectInfos");
                for(int i = 0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String SubjectName = jsonObject1.getString("SubjectName");
                    int subjectID  = jsonObject1.getInt("SubjectID");

                    // Only the subject whose ID equals the stored idDis is descended into; every
                    // other subject is skipped.
                    if (subjectID==idDis) {
                        Log.d(TAG, "второе имя:"+SubjectName);
                        Log.e("TAGG",SubjectName);
        JSONArray jsonArray1 = jsonObject1.getJSONArray("StudyTypeInfos");
        Log.e("TAGG",SubjectName);
        for(int j = 0; j<jsonArray1.length(); j++) {
            JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
            int studyTypeID = jsonObject2.getInt("StudyTypeID");

            if (studyTypeID==idTypee) {
            String StudyTypeFullName = jsonObject2.getString("StudyTypeFullName");
            Log.e("TAGG",StudyTypeFullName);
            JSONArray jsonArray2 = jsonObject2.getJSONArray("GroupInfos");

            for(int s = 0; s<jsonArray2.length(); s++) {
                JSONObject jsonObject3 = jsonArray2.getJSONObject(s);
                int groupID = jsonObject3.getInt("GroupID");
                // Set on every group iteration, always to the same stored nameGroup.
                texttype.setText(nameGroup);

                if (groupID==idGroup) {

                JSONArray jsonArray3 = jsonObject3.getJSONArray("StudentStats");
                for(int t = 0; t<jsonArray3.length(); t++) {
                    JSONObject jsonObject4 = jsonArray3.getJSONObject(t);

                    attenStatModel = new TeacherGroupModel();
                    attenStatModel.setIdSt(jsonObject4.getInt("StudentID"));
                    attenStatModel.setStFio(jsonObject4.getString("FullName"));
                    attenStatModel.setAllCount(jsonObject4.getInt("AllCount"));
                    attenStatModel.setAbsentCount(jsonObject4.getInt("AbsentCount"));
                    // Each StudentStats entry becomes one row holding student ID, full name, total
                    // count and absent count.
                    list.add(attenStatModel);
                    // Hiding happens inside the student loop, so it occurs only when at least one
                    // student matches.
                    mProgressBar.setVisibility(View.GONE);

                }}
            }
        }
		}
		}
        }
         // Refreshes the list view once, after all matching rows are appended.
         adapter.notifyDataSetChanged();
    }catch (JSONException e) {
        e.printStackTrace();
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(TeacherStudyActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
                }
    }
}
}
