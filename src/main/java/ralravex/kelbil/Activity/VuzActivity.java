/*
 * Decides where the app goes at startup, based on what the local database already holds. onCreate
 * reads the stored language, university and student record into fields and localizes the buttons.
 * If a university is stored, it starts a background fetch of the university list, and if a student
 * is stored, it posts the student's credentials to that university's own server. A stored teacher,
 * student or dean's-office record sends the user straight to that role's main screen and closes
 * this one; otherwise the role buttons open the login screens, enabled only once a university name
 * is stored. The two AsyncTasks report back on the main thread, read the fields filled in
 * onCreate, and may redirect further to update, remove or payment screens.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.R;
import ralravex.kelbil.Vyz.VyzModel;
import ralravex.kelbil.Vyz.VyzSearchActivity;
import ralravex.kelbil.other.DataHelper;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VuzActivity extends AppCompatActivity {
    DataHelper dbHelper;
    TextView btnTeacher,btnStudent,btnDekanat,ruText,kgText,enText;
    ImageView imageLog;
    VyzModel modelVyz;
    /**
     * Language code: 1 selects the KG strings, 2 the English ones, and any other value the Russian
     * ones; 0 after language() means nothing is stored yet.
     */
    int lang;
    /**
     * idvuz is the stored university id, which also picks the entry in the server's list; id and
     * flag come from the stored student row read by init().
     */
    int idvuz,id,flag,appversion;
    String TAAG;
    TextView textFlag;
    EditText textView;
    LinearLayout line;
    /**
     * Filled by init() (fio and credentials) and vyz() (ipvuz and namevuz); they stay null when
     * the matching table is empty, and a null namevuz is what disables the role buttons below.
     */
    String fio,login_st,password_st,ipvuz,namevuz;
    String TAG;
    int appVersionNew;
    boolean version = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vuz);
        btnStudent = (TextView) findViewById(R.id.student);
        btnTeacher = (TextView) findViewById(R.id.teacher);
        btnDekanat = (TextView)findViewById(R.id.dekanat);
        textFlag = (TextView) findViewById(R.id.textFlag);
        imageLog = (ImageView) findViewById(R.id.imageLogotip);
        ruText = (TextView) findViewById(R.id.ru);
        kgText = (TextView) findViewById(R.id.kg);
        enText = (TextView) findViewById(R.id.en);
        textView = (EditText) findViewById(R.id.vyzname);
        line = (LinearLayout) findViewById(R.id.line);
        dbHelper = new DataHelper(this);

        //Язык
        language();
        // Nothing is stored yet, so this defaults to Russian (3) and saves it so later launches
        // find a row.
        if (lang == 0) {
            lang = 3;
            dbHelper.addLanguage(lang);
        }
        kgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each language button saves its code and restarts this activity through its own
                // intent, so onCreate runs again and applies the new strings.
                lang = 1;
                dbHelper.updateLanguage(lang);
              finish();
                startActivity(getIntent());
            }
        });
        enText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lang = 2;
                dbHelper.updateLanguage(lang);
                finish();
                startActivity(getIntent());
            }
        });
        ruText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lang = 3;
                dbHelper.updateLanguage(lang);
                finish();
                startActivity(getIntent());
            }
        });
        Log.e("IDD",lang+"");
        // vyz() and init() must run before the code below, which reads the namevuz, ipvuz, id and
        // login fields they set.
        vyz();
        init();
        if (lang == 1) {
            btnStudent.setText(R.string.KGStudent);
            btnTeacher.setText(R.string.KGTeacher);
            textView.setHint(R.string.KGSeachVuz);
            btnDekanat.setText(R.string.KGAdmin);
            textView.setHint(R.string.KGSeachVuz);
        } else if (lang == 2) {
            btnStudent.setText(R.string.EnStudent);
            btnTeacher.setText(R.string.EnTeacher);
            textView.setHint(R.string.EnSeachVuz);
            btnDekanat.setText(R.string.EnAdmin);
            textView.setHint(R.string.EnSeachVuz);
        } else {
            btnStudent.setText(R.string.RuSudent);
            btnTeacher.setText(R.string.RuTeacher);
            textView.setHint(R.string.RuSeachVuz);
            btnDekanat.setText(R.string.RuAdmin);
            textView.setHint(R.string.RuSeachVuz);
        }
        Glide.with(this).load(R.drawable.ic_logotip)
                .crossFade()
                .thumbnail(0.9f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageLog);
       // The university list is fetched only when a university was chosen, because ParseTask
       // indexes the list with the stored idvuz.
       Cursor cursor = dbHelper.getVyz();
        if (cursor!=null&&cursor.getCount()>0){
            new ParseTask().execute();
        }
        Cursor cursor1 = dbHelper.getData();
        if(cursor1!=null&&cursor1.getCount()>0){
            // The request body has the shape {"StudentID": id, "authen": {"Login": ...,
            // "Password": ...}} and is posted to the stored university's address.
            JSONObject params = new JSONObject();
            JSONObject autParams = new JSONObject();
            try {
                params.put("StudentID", id);
                params.put("authen", autParams);
                autParams.put("Login", login_st);
                autParams.put("Password", password_st);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new SendJsonDataToServer().execute(String.valueOf(params));
        }
        // Each of these may start a main screen and finish this activity; the listeners below
        // still get attached, but the screen is already closing.
        teacherGone();
        studentGone();
        dekanatGone();
        textView.setText(namevuz);
        // With no university chosen the role buttons stay disabled, so the search field is the
        // only way forward.
        if (namevuz == null) {
            btnStudent.setEnabled(false);
            btnTeacher.setEnabled(false);
            btnDekanat.setEnabled(false);
        }
        btnStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VuzActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        });
        btnTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VuzActivity.this,LoginTeacherActivity.class);
                startActivity(intent);
            }
        });
        btnDekanat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VuzActivity.this,LoginDekanatActivity.class);
                startActivity(intent);
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VuzActivity.this,VyzSearchActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Reads only the first row of the university table and leaves the fields unchanged when the
     * table is empty or the cursor is null.
     */
    public void vyz(){
        Cursor cursor = dbHelper.getVyz();
        if (cursor!=null&& cursor.getCount()>0){
            cursor.moveToFirst();
            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDD",namevuz);

        }
    }
    /**
     * Uses the same first-row pattern for the stored student record, supplying the fields used in
     * the JSON request and in updateUser.
     */
    public void init(){
        Cursor cursor = dbHelper.getData();
        if (cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();
            fio = cursor.getString(cursor.getColumnIndex("Fulname"));
            id = cursor.getInt(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));
            flag = cursor.getInt(cursor.getColumnIndex("flag"));
            Log.e("IDD",""+id);
        }
    }
    /**
     * The routing helpers below share one pattern: if their table has a row, hide the selection
     * views, open the target screen and finish this one, so the back button does not return here.
     */
    public void teacherGone(){
        Cursor cursor = dbHelper.getTeacher();
        if (cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();

            btnStudent.setVisibility(View.GONE);
            btnTeacher.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            Intent i = new Intent(VuzActivity.this, MainTeacherActivity.class);
            startActivity(i);
            finish();
        }
    }
    public void studentGone() {
        Cursor cursor = dbHelper.getData();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            btnStudent.setVisibility(View.GONE);
            btnTeacher.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            Intent i = new Intent(VuzActivity.this, MainActivity.class);
            startActivity(i);
            finish();


        }
    }
    public void dekanatGone(){
        Cursor cursor = dbHelper.getDekanat();
        if (cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();

            btnStudent.setVisibility(View.GONE);
            btnTeacher.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            Intent i = new Intent(VuzActivity.this, MainDekanatActivity.class);
            startActivity(i);
            finish();
        }
    }
/**
 * Follows the same routing pattern, but both the student and teacher variants lead to
 * UpdateActivity; ParseTask calls them when the server reports a version above 33.
 */
public void studentUpdate(){
    Cursor cursor = dbHelper.getData();
    if (cursor!=null&&cursor.getCount()>0){
        cursor.moveToFirst();
        btnStudent.setVisibility(View.GONE);
        btnTeacher.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        Intent i = new Intent(VuzActivity.this, UpdateActivity.class);
        startActivity(i);
        finish();
    }
}
public void teacherUpdate(){
    Cursor cursor = dbHelper.getTeacher();
    if (cursor!=null&&cursor.getCount()>0){
        cursor.moveToFirst();
        btnStudent.setVisibility(View.GONE);
        btnTeacher.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        Intent i = new Intent(VuzActivity.this, UpdateActivity.class);
        startActivity(i);
        finish();
    }
}
/**
 * The remove variants open RemoveActivity; ParseTask calls them when the server reports version 1.
 */
public void teacherRemove(){
    Cursor cursor = dbHelper.getTeacher();
    if (cursor!=null&&cursor.getCount()>0){
        cursor.moveToFirst();
        btnStudent.setVisibility(View.GONE);
        btnTeacher.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        Intent i = new Intent(VuzActivity.this, RemoveActivity.class);
        startActivity(i);
        finish();
    }
}
public void studentRemove(){
    Cursor cursor = dbHelper.getData();
    if (cursor!=null&&cursor.getCount()>0){
        cursor.moveToFirst();
        btnStudent.setVisibility(View.GONE);
        btnTeacher.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        Intent i = new Intent(VuzActivity.this, RemoveActivity.class);
        startActivity(i);
        finish();
    }
}
    /**
     * Leaves lang at its default 0 when no row exists, which onCreate treats as "not set".
     */
    public void language(){
        Cursor cursor = dbHelper.getLanguage();
        if (cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();
            lang =  cursor.getInt(cursor.getColumnIndex("id_language"));
            Log.e("IDDDD",lang+"");

        }
    }
    /**
     * Fetches the university list with a GET request and reacts to the entry for the stored
     * university.
     */
    private class ParseTask extends AsyncTask<Void, Void, String> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String jsonResult = "";
        /**
         * The address can be overridden through a JVM system property; otherwise the built-in
         * default is used.
         */
        String host = System.getProperty("kelbil.vyz.url", "http://203.0.113.75:8081/api/vyz");
        @Override
        protected String doInBackground(Void... params) {


            try {
                URL url = new URL(host);
                Log.e("Looog",host);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only the connect step is bounded, at 4 seconds; no read timeout is set here.
                urlConnection.setConnectTimeout(4000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Lines are joined without separators, which does not affect JSON parsing.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                return jsonResult = buffer.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Reached only after an exception, returning the initial empty string; onPostExecute
            // then fails to parse it, and the JSONException caught there means nothing is updated
            // or redirected.
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);

            Log.e(TAG, strJson);
            Log.e("JSON", strJson);

            try {
                JSONObject dataJsonObj = new JSONObject(strJson);
                Log.d(TAG, "второе имя:" + dataJsonObj);
                JSONArray vyziNode = dataJsonObj.getJSONArray("Vyzi");

                    // The list is indexed by position, so the university with id N must sit at
                    // index N-1; for example, idvuz 3 reads element 2. An id outside the array
                    // throws a JSONException, which is caught below.
                    JSONObject jsonObj = vyziNode.getJSONObject(idvuz-1);
                    String id = jsonObj.getString("IDVyz");
                Log.d(TAG, "второе имя:" + jsonObj);
                Log.d(TAG, "второе имя:" + id);
                Log.e("TAGG", id);

                    int serverVersion = jsonObj.getInt("AppVersion");
                    String ip = jsonObj.getString("IPVyz");

                Cursor cursor = dbHelper.getVyz();
               if (cursor!= null && cursor.getCount()>0) {
                    cursor.moveToFirst();
                   // Stores the IP from the server so later requests use the current address; the
                   // name and version passed are the values already held in fields.
                   dbHelper.updateVyz(idvuz, namevuz, appversion, ip);
                }
                // For example, AppVersion 40 sends a stored student or teacher to UpdateActivity,
                // while AppVersion 20 routes to the main screens unless this activity is already
                // closing, as it is when onCreate has already redirected.
                if (serverVersion>33){
                    studentUpdate();
                    teacherUpdate();
                }else if (!isFinishing()) {
                    studentGone();
                    teacherGone();
                }
                // This check is independent of the branch above, so version 1 first passes through
                // the main-screen routing (1 is not above 33) and then through the remove routing.
                if (serverVersion==1){
                    studentRemove();
                    teacherRemove();
                }
                Log.e("TAGG",appVersionNew+"");
                Log.e("TAGG",appversion+"");
                Log.e("TAGG",version+"");
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }
    /**
     * Posts the student's credentials to the stored university server and acts on the flag it
     * returns.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {

            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL("http://" +ipvuz+"/api/StudentFlagForMobile/");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Output must be enabled before getOutputStream is called, and the body is written
                // and closed before the response is read.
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

                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with newlines; the trailing newline does not affect JSON
                    // parsing.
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
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // Any IOException ends here with an empty string, including an HTTP error status
            // raised by getInputStream; onPostExecute treats that empty string as the server being
            // unavailable.
            return "";
        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);

            Log.e(TAG, strJson);
            Log.e("JSON", strJson);

            try {
                JSONObject dataJsonObj = new JSONObject(strJson);
                Log.d(TAAG, "второе имя:" + dataJsonObj);

                // This local id shadows the activity field, which is why updateUser below uses
                // VuzActivity.this.id.
                int id = dataJsonObj.getInt("FlagForMobile");

                Log.d(TAAG, "второе имя:" + id);
                Cursor cursor_user = dbHelper.getUser();
                if (cursor_user != null && cursor_user.getCount() > 0) {
                    cursor_user.moveToFirst();
                    // Rewrites the stored user row with the returned flag and keeps the other
                    // fields read by init().
                    dbHelper.updateUser(VuzActivity.this.id, login_st, fio, id, password_st);
                }
                // Flag 2 opens the payment screen; any other value is only stored.
                if (id == 2) {
                    openPay();
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse failure, including the empty string returned on network errors, is
                // shown to the user as the named university's server being temporarily
                // unavailable.
                Toast.makeText(getApplicationContext(), "Сервер " + namevuz + " временно недоступен,попробуйте позже",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Starts the payment screen without finishing this activity, so back returns here.
     */
    public void openPay(){
        Intent intent = new Intent(VuzActivity.this,PayForMobileActivity.class);
        startActivity(intent);
    }
}
