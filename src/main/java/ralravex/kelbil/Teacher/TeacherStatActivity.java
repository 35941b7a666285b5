/*
 * Shows, for one subject passed in by the starting intent, the study types the server reports for
 * the logged-in teacher's year and semester as a tappable list. onCreate stores the subject
 * locally, loads the server address, year and credentials from DataHelper, builds a JSON request
 * and starts SendJsonDataToServer. The task posts from a worker thread, then fills the year and
 * semester labels and appends matching entries to list, which the adapter shares. Tapping a row
 * writes its id and name through type() and opens TeacherTypeStudyActivity.
 */
package ralravex.kelbil.Teacher;

import ralravex.kelbil.Attendance.AttenStatModel;
import ralravex.kelbil.R;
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

public class TeacherStatActivity extends AppCompatActivity {
    /**
     * Holds the entry most recently built in onPostExecute; inside onCreate a local variable of
     * the same name hides it.
     */
    TeacherstatModel attenStatModel;
    /**
     * Shared with the adapter and filled only on the UI thread in onPostExecute, so row positions
     * in the ListView match indexes here.
     */
    ArrayList<TeacherstatModel> list = new ArrayList<>();
    TeacherAtenStatAdapter adapter;
    Toolbar toolbar;

    ListView listView;
    TextView textYear;
    TextView  texttype;
    String nameType;
    String login;
    String password;
    /**
     * These keep their defaults (zero or null) when the matching local table is empty, and are
     * then sent as-is in the request.
     */
    int id_teacher;
    String TAG;
    String ipvuz;
    int idvuz;
    String namevuz;

    TextView   disName;
    int id_year;
    int id_ws;
    int id_subject;
    int id_week;
    int today;
    int flag;
    int id_type;
    int id_group;
    int id_time;
    int idDisiplina;
    String nameDis;

    DataHelper dataHelper;
    int  idType;
    TextView  textView;
    ProgressBar  mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_stat);
        mProgressBar = (ProgressBar) findViewById(R.id.progresstat);
        mProgressBar.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        textView=(TextView) findViewById(R.id.disName) ;


        setSupportActionBar(toolbar);
        listView = (ListView)findViewById(R.id.list_lk);
        textYear = (TextView)findViewById(R.id.year);
        texttype = (TextView)findViewById(R.id.semestr) ;


        dataHelper = new DataHelper(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Группы  ");


        // Requires the starting intent to carry an AttenStatModel under "Absent"; without it the
        // cast yields null and getSubjectID throws.
        AttenStatModel attenStatModel=((AttenStatModel) getIntent().getSerializableExtra("Absent"));
        idDisiplina=attenStatModel.getSubjectID();
         nameDis=attenStatModel.getSubjectName();
        textView.setText(nameDis);


        // dis() needs idDisiplina and nameDis set just above, and vyz, year and login must run
        // before the request is built because they fill the ids, credentials and host it uses.
        dis();
        vyz();
        year();
        login();


        // Resulting body:
        // {"TeacherID":..,"YearID":..,"CemesterID":..,"authen":{"Login":..,"Password":..}}; authen
        // can be filled after being put because it is only serialized at String.valueOf.
        JSONObject   params = new JSONObject();
        JSONObject   authen = new JSONObject();
        try {
            params.put("TeacherID",id_teacher);
            params.put("YearID",id_year);
            params.put("CemesterID",id_ws);
            params.put("authen",authen);
            authen.put("Login",login);
            authen.put("Password",password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendJsonDataToServer tsk=  new SendJsonDataToServer();
        tsk.execute( String.valueOf(params));

        // onPostExecute runs on the UI thread and so cannot run before onCreate returns, which
        // means the adapter always exists when results arrive.
        adapter = new TeacherAtenStatAdapter(TeacherStatActivity.this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes list directly because the adapter was built on this same
                // list.
                idType=list.get(i).getGroupID();
                nameType=list.get(i).getGroupname();
                Log.e("Logg",nameType);
                type();

                // The intent carries no extras; the tapped selection is recorded only by type()
                // just above.
                Intent intent = new Intent(TeacherStatActivity.this,TeacherTypeStudyActivity.class);
                startActivity(intent);



            }
        });

    }
    /**
     * Updates when getDis returns at least one row and inserts otherwise, so this path adds a row
     * only on the first visit.
     */
    public void dis() {
        Cursor cursor = dataHelper.getDis();
        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            dataHelper.updateDis(idDisiplina,nameDis);
        }else
            dataHelper.addDis(idDisiplina,nameDis);
    }

    /**
     * Same update-or-insert pattern, writing whatever idType and nameType currently hold.
     */
    public void type() {
        Cursor cursor = dataHelper.getTS();
        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            dataHelper.updateTS(idType,nameType);
        }else
            dataHelper.addTS(idType,nameType);

    }
    /**
     * Reads only the first row; with no rows the credential fields stay null and id_teacher stays
     * 0.
     */
    public void login() {
        Cursor cursor = dataHelper.getTeacher();
        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            id_teacher=cursor.getInt(cursor.getColumnIndex("id_teacher"));
            login=cursor.getString(cursor.getColumnIndex("TeacherLogin"));
            password=cursor.getString(cursor.getColumnIndex("TeacherPassword"));

        }
    }

    /**
     * Values here are sent as YearID and CemesterID in the request.
     */
    public void year() {
        Cursor cursor = dataHelper.getYear();
        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            id_year=cursor.getInt(cursor.getColumnIndex("yeara"));
            id_ws=cursor.getInt(cursor.getColumnIndex("cemectr"));

        }

    }

    /**
     * ipvuz becomes the host part of the request URL.
     */
    public void vyz() {
        Cursor cursor = dataHelper.getVyz();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {// кнопка назад
        // The toolbar up arrow closes the screen; both branches still return the superclass
        // result.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * doInBackground returns the response body, or "" on any failure; onPostExecute parses it on
     * the UI thread.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;
        @Override
        protected String doInBackground(String... params) {
            String requestJson = params[0];

            HttpURLConnection conn = null;
            BufferedWriter writer = null;
            BufferedReader reader = null;
            try {
                URL url = new URL("http://" +ipvuz +"/api/Teacherstat/");

                conn = (HttpURLConnection) url.openConnection();
                // Needed before getOutputStream so the POST can carry a body.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");



                OutputStream request = conn.getOutputStream();
                // The JSON text is encoded as UTF-8 bytes so non-ASCII login values survive.
                writer = new BufferedWriter(new OutputStreamWriter(request, "UTF-8"));
                writer.write(requestJson);
                writer.flush();
                writer.close();
                request.close();

                Log.e("json", "length=" + requestJson.length());

                // HttpURLConnection throws IOException here for error status codes (400 and
                // above), which lands in the catch and returns "".
                InputStream inputStream = conn.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {

                    return "";
                }
                Log.e("TAG", "asdfasd");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline; the JSON parser ignores that whitespace.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {

                    return "";
                }

                String response = buffer.toString();
                Log.e("TAG", response);
                return response;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, releasing the connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // request failed
            return "";
        }

        @Override
        protected void onPostExecute(String JsonResponse) {
            super.onPostExecute(JsonResponse);
            Log.e(TAG, JsonResponse);
            Log.e("JSON",JsonResponse);


            try {
                JSONObject obj = new JSONObject(JsonResponse);
                String year = obj.getString("YearID");
                // Example: YearID 23 gives the label "2023-24 учебный год", since "20" is prefixed
                // to the first number only.
                int year1=obj.getInt("YearID")+1;
                String semter = obj.getString("CemesterName");

                    textYear.setText("20" +year+"-" + year1 +" учебный год");
                    texttype.setText(semter);



                JSONArray typeInfos = obj.getJSONArray("SubjectInfos");

                // Only subjects whose SubjectID equals idDisiplina contribute; if none match, list
                // stays empty and the progress bar stays visible, because it is hidden only inside
                // the inner loop or in the catch.
                for (int i=0;i<typeInfos.length(); i++) {
                    JSONObject type = typeInfos.getJSONObject(i);
                     String SubjectName = type.getString("SubjectName");
                     int subjectID = type.getInt("SubjectID");
                     if(subjectID==idDisiplina) {
                         Log.d(TAG, "второе имя:" + SubjectName);
                         Log.e("TAGG", SubjectName);
                         String SubjectName2 = type.getString("SubjectName");
                         JSONArray studyTypeInfos = type.getJSONArray("StudyTypeInfos");
                         Log.e("TAGG", SubjectName2);


                         for (int j = 0; j < studyTypeInfos.length(); j++) {
                             int StudyTypeID1;
                             JSONObject studyType = studyTypeInfos.getJSONObject(j);
                             StudyTypeID1 = studyType.getInt("StudyTypeID");
                             // A new model per study type; the field is reassigned each time while
                             // list keeps every reference.
                             attenStatModel = new TeacherstatModel();
                             attenStatModel.setGroupname(studyType.getString("StudyTypeFullName"));
                             attenStatModel.setGroupID(studyType.getInt("StudyTypeID"));
                             type();
                             list.add(attenStatModel);
                             // Repeated for each added entry; the first call is what hides the
                             // bar.
                             mProgressBar.setVisibility(View.GONE);


                         }
                     }

                }




                // Without this the ListView would not redraw with the rows just appended to the
                // shared list.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(TeacherStatActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }


        }
    }
}
