/*
 * Lists the faculties returned by the server for the dean's office account saved on the device.
 * onCreate shows today's date and the stored time name, loads the server host and the dean's
 * office credentials from DataHelper, and posts them as JSON through the inner AsyncTask. The
 * parsed faculties are appended to the list shared with FacultyAdapter. Tapping a row writes that
 * faculty to the local store, either updating or inserting it, and then opens FacultyRateActivity
 * with the chosen model.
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacultyActivity extends AppCompatActivity {
    Toolbar toolbar;
    String  TAG, ipvuz, password, login, namevuz, nameFaculty, nameTimes;
    /**
     * id_dekanat, login and password come from dekanat() and go into the request; idFaculty and
     * nameFaculty hold the last tapped row before it is saved.
     */
    int idvuz,id_dekanat,flag,idFaculty,idTimes;
    FacultyModel model;
    FacultyAdapter adapter;
    /**
     * The same list backs FacultyAdapter and is read by position in the click handler, so its
     * indices match the rows on screen.
     */
    ArrayList<FacultyModel> list = new ArrayList<>();
    DataHelper dataHelper;
    TextView textData,textTime,textView;
    ProgressBar mProgressBar;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty);
        mProgressBar = findViewById(R.id.progresstat);
        mProgressBar.setVisibility(View.VISIBLE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        listView = findViewById(R.id.list_lk);
        textData = findViewById(R.id.data);
        textTime = findViewById(R.id.idTime);
        dataHelper= new DataHelper(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Факультеты  ");
        // Strict parsing is switched on, though only format is called; the label gets a two-digit
        // day and month and a four-digit year, followed by " г.".
        DateFormat dateFormat=new SimpleDateFormat("dd.MM.yyyy");
        dateFormat.setLenient(false);
        String today = dateFormat.format(new Date());
        textData.setText(today +" г.");
        // time() must run before the next line, or the label would be set to null.
        time();
        textTime.setText(nameTimes);
        vyz();
        dekanat();
        // vyz() and dekanat() above must fill ipvuz and the credentials before this body is built
        // and the task is started.
        JSONObject jsonObjectParams = new JSONObject();
        JSONObject jsonObjectIn = new JSONObject();
        try {
            jsonObjectParams.put("ID",id_dekanat );
            jsonObjectParams.put("StudyYearNumber",19);
            jsonObjectParams.put("CemesterID",1);
            jsonObjectParams.put("authen",jsonObjectIn);
            jsonObjectIn.put("Login",login) ;
            jsonObjectIn.put("Password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendJsonDataToServer().execute(String.valueOf(jsonObjectParams));
        adapter=new FacultyAdapter(this,list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click passes both the row position and the FacultyModel itself to
                // FacultyRateActivity.
                Intent intent = new Intent(FacultyActivity.this,FacultyRateActivity.class);
                intent.putExtra("Position", position);
                intent.putExtra("Faculty",list.get(position));
                idFaculty=list.get(position).getFacultyID();
                nameFaculty=list.get(position).getNameFaculty();
                // When the getFacilty cursor has rows, the stored faculty is updated; otherwise a
                // new one is added. The activity starts only after this write.
                Cursor cursor = dataHelper.getFacilty();
                if(cursor!=null && cursor.getCount()>0){
                    cursor.moveToFirst();
                    dataHelper.updateFaculty(idFaculty,nameFaculty);
                }else {
                    dataHelper.addFaculty(idFaculty, nameFaculty);
                }
                startActivity(intent);
            }
        });

    }
    /**
     * Only the first row of getTime is used; a null or empty cursor leaves nameTimes null and
     * idTimes 0.
     */
    public void time(){
        Cursor cursor = dataHelper.getTime();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            idTimes= cursor.getInt(cursor.getColumnIndex("id_time")); // Получаем id
            nameTimes=cursor.getString(cursor.getColumnIndex("name_times"));

        }
    }
    /**
     * Reads the office ID and its login and password from the first stored row; with no row, the
     * request is sent with ID 0 and null credentials.
     */
    public void dekanat(){
        Cursor cursor = dataHelper.getDekanat();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id_dekanat= cursor.getInt(cursor.getColumnIndex("id_dekanat")); // Получаем id
            login=cursor.getString(cursor.getColumnIndex("DekanatLogin"));
            password=cursor.getString(cursor.getColumnIndex("DekanatPassword"));
            Log.e("IDD", ""+ id_dekanat);
            Log.e("IDD",login);

        }
    }
    /**
     * Supplies ipvuz for the request URL in doInBackground.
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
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
                // Same request flow as the attendance screen: a POST of the JSON body, returning
                // the body as text, or "" on an IOException or an empty reply.
                URL url = new URL("http://"+ipvuz+"/api/times/faculty");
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
                // The spinner is hidden before parsing, so it is also gone when the reply turns
                // out to be invalid.
                mProgressBar.setVisibility(View.GONE);
                // The reply must be a top-level array of objects, each with FacultyFullName and
                // FacultyID; an empty string throws here.
                JSONArray jsonArray= new JSONArray(s);
                for (int i=0; i<jsonArray.length();i++){
                    JSONObject jsonObjectin = jsonArray.getJSONObject(i);
                    model=new FacultyModel();
                    model.setNameFaculty(jsonObjectin.getString("FacultyFullName"));
                    model.setFacultyID(jsonObjectin.getInt("FacultyID"));
                    list.add(model);
                    mProgressBar.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } catch (final JSONException e) {
                e.printStackTrace();
                Toast.makeText(FacultyActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }


        }
    }
}
