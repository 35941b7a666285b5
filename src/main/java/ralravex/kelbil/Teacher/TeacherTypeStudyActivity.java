/*
 * Reads the saved subject, study type, teacher credentials, server host and academic year from the
 * local DataHelper store. It posts them as JSON to the server's Teacherstat endpoint on a
 * background AsyncTask, then lists the groups found under the matching subject and study type.
 * Tapping a group saves its id and name back to the local store and opens TeacherStudyActivity.
 * The list field is shared by the adapter and by onPostExecute, which appends parsed groups on the
 * UI thread and then notifies the adapter.
 */
package ralravex.kelbil.Teacher;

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

public class TeacherTypeStudyActivity extends AppCompatActivity {
    ProgressBar mProgressBar;
    ListView listView;
    Toolbar toolbar;
    String TAG ;
    String nameType,namevuz,login,password;
    String ipvuz;
    String namedis;
    String nameGroup;
    int id_teacher,id_ws,id_year;
    int flag,idvuz;
    int id_group,id_subject,id_type;
    int id_week,id_time;
    TextView textView,texttype,semecrtText,textYear;
    int idDis,idTypee;
    int idGroup;
    DataHelper dataHelper;
    int today;
    ArrayList<TeacherTypeModel> list = new ArrayList<TeacherTypeModel>();
    TeacherTypeAdapter adapter;
    TeacherTypeModel attenStatModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_stat_two);
        mProgressBar = (ProgressBar)findViewById(R.id.progresstat);
        mProgressBar.setVisibility(View.VISIBLE);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        textView = (TextView)findViewById(R.id.disName);
        setSupportActionBar(toolbar);

        listView=(ListView)findViewById(R.id.list_lk);
        textYear = (TextView)findViewById(R.id.year);
        texttype = (TextView)findViewById(R.id.disType);
        semecrtText = (TextView)findViewById(R.id.semestr);

        dataHelper = new DataHelper(this);
        // These loaders must run before the request is built, because they fill the fields that
        // the URL and the JSON body read; when a table has no row, the matching fields keep their
        // defaults of 0 or null.
        dis();
        type();
        login();
        vyz();
        year();


        Log.e("Log",nameType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Группы  ");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly, which is valid because the adapter is built
                // over this same list instance.
                idGroup = list.get(position).getGroupID();
                nameGroup = list.get(position).getGroupname();

                Log.e("Logaaa",nameGroup+idGroup);
                // The chosen group is written to the local store before the next screen starts;
                // the intent itself carries no extras.
                group();
                Intent intent = new Intent(TeacherTypeStudyActivity.this,TeacherStudyActivity.class);
                TeacherTypeStudyActivity.this.startActivity(intent);
            }
        });
        // The body has the shape
        // {"TeacherID","YearID","CemesterID","authen":{"Login","Password"}}; authen is put into
        // outer before its own keys are set, which works because outer holds the object reference,
        // so the later puts show up when outer is serialized.
        JSONObject outer = new JSONObject();
        JSONObject authen = new JSONObject();
        try {
            outer.put("TeacherID",id_teacher);
            outer.put("YearID",id_year);
            outer.put("CemesterID",id_ws);
            outer.put("authen", authen);

            authen.put("Login", login);
            authen.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // execute returns at once, so the adapter is attached to the still-empty list and is
        // filled later when onPostExecute runs.
        SendJsonDataToServer sd = new SendJsonDataToServer();
        sd.execute(String.valueOf(outer));
        adapter = new TeacherTypeAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * Takes only the first row; idDis is later matched against SubjectID in the response, and
     * namedis becomes the header text.
     */
    public  void dis(){
        Cursor cursorDis = dataHelper.getDis();
        if(cursorDis != null && cursorDis.getCount() >0){
            cursorDis.moveToFirst();
            idDis = cursorDis.getInt(cursorDis.getColumnIndex("id_dis"));
            namedis = cursorDis.getString(cursorDis.getColumnIndex("id_name"));

        }
    }

    /**
     * The study type id is read as an int from the "typename" column and later compared with
     * StudyTypeID.
     */
    public  void type(){
        Cursor cursorDis = dataHelper.getTS();
        if(cursorDis != null && cursorDis.getCount() >0){
            cursorDis.moveToFirst();
            idTypee = cursorDis.getInt(cursorDis.getColumnIndex("typename"));
            nameType = cursorDis.getString(cursorDis.getColumnIndex("namets"));



        }
    }

    /**
     * The login and password read here go into the authen block of the request.
     */
    public  void login(){
        Cursor cursorTeacher = dataHelper.getTeacher();
        if(cursorTeacher != null && cursorTeacher.getCount() >0){
            cursorTeacher.moveToFirst();
            id_teacher = cursorTeacher.getInt(cursorTeacher.getColumnIndex("id_teacher"));
            login = cursorTeacher.getString(cursorTeacher.getColumnIndex("TeacherLogin"));
            password = cursorTeacher.getString(cursorTeacher.getColumnIndex("TeacherPassword"));


        }
    }

    /**
     * id_year and id_ws are sent as YearID and CemesterID.
     */
    public void year(){
        Cursor cursorYear = dataHelper.getYear();
        if(cursorYear != null && cursorYear.getCount() >0){
            cursorYear.moveToFirst();
            id_year = cursorYear.getInt(cursorYear.getColumnIndex("yeara"));
            id_ws = cursorYear.getInt(cursorYear.getColumnIndex("cemectr"));
        }
    }

    /**
     * ipvuz is the host part of the request URL, so the request needs a saved row here.
     */
    public  void vyz(){
        Cursor cursorTeacher = dataHelper.getVyz();
        if(cursorTeacher != null && cursorTeacher.getCount() >0){
            cursorTeacher.moveToFirst();
            idvuz = cursorTeacher.getInt(cursorTeacher.getColumnIndex("idvyz"));
            ipvuz = cursorTeacher.getString(cursorTeacher.getColumnIndex("ipvyz"));
            namevuz = cursorTeacher.getString(cursorTeacher.getColumnIndex("namevyz"));
            Log.e("IDD",ipvuz);


        }
    }

    /**
     * Keeps a single saved group: if getGT returns any row, updateGT overwrites it, otherwise
     * addGT inserts the first one.
     */
    public void group(){

        Cursor cursorGT = dataHelper.getGT();
        if(cursorGT != null && cursorGT.getCount() >0){
            cursorGT.moveToFirst();
            Log.e("Log",nameType);
            dataHelper.updateGT(idGroup,nameGroup);
        } else {
            dataHelper.addGT(idGroup,nameGroup);
        }
    }

    /**
     * doInBackground takes the serialized body as its only argument and returns the response text,
     * or "" for an empty body or an IO failure; onPostExecute then parses that text on the UI
     * thread.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;
        @Override
        protected String doInBackground(String... strings) {
            String JsonDATA = strings[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(  "http://" + ipvuz + "/api/Teacherstat/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                // The body is written and the stream closed before getInputStream, which sends the
                // request and waits for the reply; an error status makes getInputStream throw an
                // IOException, which the catch below turns into an empty result.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                writer.close();
                os.close();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }
                Log.e("TAG","asdfasd");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                // Each line gets a newline added back, which does not change how the JSON parses.
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    return "";
                }
                String response = buffer.toString();
                Log.e("TAG", response);
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Reached after an IOException; new JSONObject("") throws a JSONException in
            // onPostExecute, which shows the unavailable-server toast.
            return "";
        }
        //после выполнения
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG,s);
            Log.e("JSON",s);

            try {
                JSONObject stat = new JSONObject(s);
                String YearID = stat.getString("YearID");
                // YearID is read once as text and once as an int plus one, e.g. YearID 23 gives
                // "20"+"23"+"-"+24, which is "2023-24".
                int NextYear = stat.getInt("YearID")+1;
                String SemesterName = stat.getString("CemesterName");
                textYear.setText("20"+YearID +"-"+NextYear+" учебный год");
                semecrtText.setText(SemesterName);
                textView.setText(namedis);
                JSONArray subjectInfos = stat.getJSONArray("SubjectInfos");
                // Only the subject whose SubjectID equals idDis is used, and within it only study
                // types whose StudyTypeID equals idTypee; their groups are appended in server
                // order.
                for(int m=0; m <subjectInfos.length(); m++){
                    JSONObject subject = subjectInfos.getJSONObject(m);

                    String subjectName = subject.getString("SubjectName");

                    int subjectID = subject.getInt("SubjectID");

                    if (subjectID == idDis){
                        Log.d(TAG, "второе имя:" + subjectName);
                        Log.e("TAGG", subjectName);
                        JSONArray studyTypeInfos = subject.getJSONArray("StudyTypeInfos");
                        Log.e("TAGG", subjectName);

                        for (int j = 0; j < studyTypeInfos.length(); j++) {
                            JSONObject studyType = studyTypeInfos.getJSONObject(j);
                            int StudyTypeID = studyType.getInt("StudyTypeID");
                            if (StudyTypeID == idTypee){
                                String StudyTypeFullName = studyType.getString("StudyTypeFullName");


                                // The header shows the full name of the matched study type.
                                texttype.setText(StudyTypeFullName);
                                    Log.e("TAGG",StudyTypeFullName);

                                JSONArray groupInfos = studyType.getJSONArray("GroupInfos");
                                for (int n = 0; n < groupInfos.length(); n++) {
                                    JSONObject groupInfo = groupInfos.getJSONObject(n);
                                    attenStatModel = new TeacherTypeModel();
                                    attenStatModel.setGroupname(groupInfo.getString("GroupName"));
                                    attenStatModel.setGroupID(groupInfo.getInt("GroupID"));
                                    list.add(attenStatModel);
                                    // The spinner is hidden only once a group has been added, so
                                    // it stays visible when nothing matches.
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                // A single notify after the loops redraws the list once with every added group.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(TeacherTypeStudyActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow closes this screen; every other item is passed to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
