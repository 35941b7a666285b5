/*
 * Shows the schedule rows for a faculty at the current day and time slot, filtered by a course
 * number picked in a spinner. onCreate uses DataHelper to load the server address, the dekanat id
 * and credentials, the time slot and the faculty into fields. It then POSTs a JSON request built
 * from those fields, and each spinner choice sends another request for that course.
 * SendJsonDataToServer does the POST off the main thread, then parses the JSON array it gets back
 * into FacultyRateModel rows in list, which FacultyRateAdapter shares and redraws. Tapping a row
 * opens FacultyDirectionActivity with that row.
 */
package ralravex.kelbil.Dekanat;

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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacultyRateActivity extends AppCompatActivity{
    String TAG;
    ProgressBar mProgressBar;
    Toolbar toolbar;
    String nTime,nameTimes;
    String nFaculty,nameGroup,namevuz,ipvuz;
    TextView textData, textTime;
    DataHelper dataHelper;
    ListView listView;
    /**
     * The ids are filled from local storage and sent in every request, rate holds the course
     * number picked in the spinner, and day holds Calendar's day of week.
     */
    int idTimes,idTime,idGroup,idFaculty, idStudyType,id_dekanat,flag,idvuz,day,rate;
    String login;
    String password;
    TextView nameFaculty, selection,textView;
    /**
     * FacultyRateAdapter keeps this same reference, so rows added or cleared here show on screen
     * after notifyDataSetChanged.
     */
    ArrayList<FacultyRateModel> list=new ArrayList<>();
    FacultyRateModel model;
    FacultyRateAdapter adapter;
    /**
     * Course numbers offered by the spinner; the selected one is parsed back to an int for RateID.
     */
    String data[] ={"1", "2", "3", "4", "5", "6", "7"};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_rate);

        mProgressBar = (ProgressBar)findViewById(R.id.progresstat);
        mProgressBar.setVisibility(View.VISIBLE);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView=(ListView)findViewById(R.id.list_lk);
        textData=(TextView)findViewById(R.id.weekDay);
        textTime=(TextView)findViewById(R.id.idTime);
        nameFaculty=(TextView)findViewById(R.id.nameFaculty);


        dataHelper= new DataHelper(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Расписание  ");

        // These loaders must run before any request is built, because they fill ipvuz for the URL
        // and id_dekanat, login, password and idTime for the JSON body.
        vyz();//id, ip, name
        dekanat();//пароль логин дін alu
        time();//время
        final DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        df.setLenient(false);
        String strD = df.format(new Date());
        textData.setText(strD+" г.");

        // faculty() has to run before nameFaculty gets its text, or the text would be null.
        faculty();
        time();
        textTime.setText(nTime);
        nameFaculty.setText(nFaculty);


        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner = (Spinner)findViewById(R.id.spinner);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setPrompt("Курсы");
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> pariant, View v, int position, long id) {
                        // Reads the selected string rather than the position: choosing "3" gives
                        // rate 3 and a toast of "3 курс".
                        rate=Integer.parseInt(spinner.getSelectedItem().toString());
                        Toast.makeText(getBaseContext(), rate +" курс", Toast.LENGTH_SHORT).show();
                        // Clearing first lets this course's response replace the rows shown for
                        // the previous one instead of adding to them.
                        list.clear();
                        JSONObject params = new JSONObject();
                        JSONObject auth = new JSONObject();
                        try {
                            // day and rate are read when the listener fires, not when it is
                            // registered, so this uses the day assigned further down in onCreate.
                            params.put("ID", id_dekanat);
                            params.put("FacultyID", idFaculty);
                            // WeekID is DAY_OF_WEEK minus one: Sunday (1) sends 0, Monday (2)
                            // sends 1, Saturday (7) sends 6.
                            params.put("WeekID", day-1);
                            params.put("TimeID", idTime);
                            params.put("StudyYearNumber",19);
                            params.put("CemesterID",1);
                            params.put("RateID",rate);
                            params.put("authen",auth);
                            auth.put("Login",login);
                            auth.put("Password",password);
                            Log.e("params", day+"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An AsyncTask instance can execute only once, so every selection creates
                        // a new task.
                        new SendJsonDataToServer().execute(params.toString());

                    }
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                }
        );

        // Calendar numbers the days from 1 for Sunday to 7 for Saturday.
        day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        Log.e("params", day+"");
        JSONObject params = new JSONObject();
        JSONObject auth = new JSONObject();
        try {
            params.put("ID", id_dekanat);
            params.put("FacultyID", idFaculty);
            params.put("WeekID", day-1);
            params.put("TimeID", idTime);
            params.put("StudyYearNumber",19);
            params.put("CemesterID",2);
            // RateID carries whatever rate holds at this point, before the user has touched the
            // spinner.
            params.put("RateID",rate);
            params.put("authen",auth);
            auth.put("Login",login);
            auth.put("Password",password);
            Log.e("params", day+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new SendJsonDataToServer().execute(params.toString());
        // The adapter is assigned before onCreate returns, and onPostExecute runs on the main
        // thread only after that, so the task always finds adapter set.
        adapter = new FacultyRateAdapter(FacultyRateActivity.this, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(FacultyRateActivity.this,FacultyDirectionActivity.class);
                i.putExtra("Position",position);
                // FacultyRateModel implements Serializable, which lets the row travel as an Intent
                // extra; position indexes the same list the adapter draws.
                i.putExtra("Group",list.get(position));
                startActivity(i);
            }
        });
    }


    /**
     * Reads only the first row of getDekanat into id_dekanat, login and password for the auth
     * object; with a null or empty cursor those fields stay 0 and null.
     */
    public void dekanat(){
        Cursor data = dataHelper.getDekanat();
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();
            id_dekanat=data.getInt(data.getColumnIndex("id_dekanat"));
            login =data.getString(data.getColumnIndex("DekanatLogin"));
            password =data.getString(data.getColumnIndex("DekanatPassword"));
            Log.e("IDD", id_dekanat +"");
            Log.e("IDD", login);
        }
    }

    /**
     * Takes the first row of getVyz; ipvuz becomes the host of the request URL, so with no row the
     * URL host is "null".
     */
    public void vyz(){
        Cursor data = dataHelper.getVyz();
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();
            idvuz=data.getInt(data.getColumnIndex("idvyz"));
            ipvuz=data.getString(data.getColumnIndex("ipvyz"));
            namevuz =data.getString(data.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }

    /**
     * Loads the first time-slot row: idTime goes into TimeID and nTime is shown in textTime; with
     * no row, idTime stays 0.
     */
    public void time(){
        Cursor data = dataHelper.getTime();
        if (data!=null&&data.getCount()>0){
            data.moveToFirst();
            idTime=data.getInt(data.getColumnIndex("id_time"));
            nTime=data.getString(data.getColumnIndex("name_times"));
        }
    }

    /**
     * Loads the first faculty row: idFaculty goes into FacultyID and nFaculty is shown in the
     * header.
     */
    public void faculty(){
        Cursor data = dataHelper.getFacilty();
        if (data!=null&&data.getCount()>0){
            data.moveToFirst();
            idFaculty=data.getInt(data.getColumnIndex("id_faculty"));
            nFaculty=data.getString(data.getColumnIndex("name_faculty"));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen; every item is still passed on to
        // the superclass.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Runs one POST per execute: doInBackground sends the JSON and returns the response text, or
     * "" on any failure, and onPostExecute turns that text into list rows on the main thread.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument, the serialized request JSON, is used.
            String JsonDAta = params[0];
            BufferedReader bufferedReader;
            OutputStream outputStream = null;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("http://"+ipvuz+"/api/times/schedule");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.setRequestProperty("Accept","application/json");

                outputStream = httpURLConnection.getOutputStream();
                // The body is written as UTF-8 and the writer is closed before the response is
                // read, which completes the request body.
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(JsonDAta);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // For error statuses getInputStream throws IOException, which ends in the
                // empty-string return below.
                InputStream inputStream = httpURLConnection.getInputStream();
                StringBuffer stringBuffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return "";
                }
                Log.e("TAG","asdfasd");
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Each line gets "\n" appended, so a non-empty response always ends with a
                // newline, which JSON parsing treats as whitespace.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line + "\n");
                }

                if (stringBuffer.length() == 0) {
                    return "";
                }
                String response = stringBuffer.toString();
                Log.e("TAG", response);
                return response;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // disconnect runs on every path, including the early returns inside the try.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

            }
            // Reached only after an IOException; the empty string then fails JSON parsing in
            // onPostExecute.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.e(TAG, s);
            Log.e("JSON",s);
            try {
                // The progress bar is hidden before parsing, so it goes away even when the
                // response cannot be parsed.
                mProgressBar.setVisibility(View.GONE);
                // The response must be a top-level JSON array; "" or any other text throws
                // JSONException and goes to the toast.
                JSONArray jsonArray= new JSONArray(s);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each element gets its own model object, so every row is a separate instance.
                    model = new FacultyRateModel();

                    // getString and getInt throw JSONException on a missing key; rows added before
                    // that element stay in list, but notifyDataSetChanged is skipped.
                    model.setNameGroup(jsonObject.getString("GroupName"));
                    model.setGroupID(jsonObject.getInt("GroupID"));
                    model.setNameDisipline(jsonObject.getString("SubjectName"));
                    model.setDisiplineID(jsonObject.getInt("SubjectID"));
                    model.setAud(jsonObject.getString("AudNumber"));
                    model.setStudyTypeID(jsonObject.getInt("StudyTypeID"));
                    model.setTimeID(jsonObject.getInt("TimeID"));
                    model.setWeekDayID(jsonObject.getInt("WeekDayID"));
                    model.setEmployeeName(jsonObject.getString("EmployeeName"));
                    model.setEmployeeID(jsonObject.getInt("EmployeeID"));

                    list.add(model);
                    mProgressBar.setVisibility(View.GONE);
                }
                // Redraws once after all rows are appended to the shared list.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                // Shown for every parse failure, including the empty string that doInBackground
                // returns when the request fails.
                Toast.makeText(FacultyRateActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
