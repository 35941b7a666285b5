/*
 * Lists the disciplines of one semester. The semester number and name come from the Intent, and
 * the number is both shown in the title and sent in the request. init() reads the student id,
 * login and password and the server address from the local tables. The body is posted in the
 * background to /api/studentdisciplines/. Each element of the reply's Disciplines array becomes a
 * DisciplinesModel appended to the list the RecyclerView adapter wraps.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.R;
import ralravex.kelbil.StudentDisciplines.DisciplinesAdapter;
import ralravex.kelbil.StudentDisciplines.DisciplinesModel;
import ralravex.kelbil.other.DataHelper;
import ralravex.kelbil.other.JsonPost;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The disciplines of the semester a study card row belongs to. */
public class StudentsDisciplinesActivity extends AppCompatActivity {
    DataHelper dataHelper;
    ProgressBar mProgressBar;
    DisciplinesAdapter adapter;
    ArrayList<DisciplinesModel> list = new ArrayList<>();
    String id, login_st, password_st, ipvuz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_disciplines);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults to 0 when the extra is missing, and that 0 is then shown and sent.
        int semester = getIntent().getIntExtra("semester", 0);
        // For semester 3 and a NameSemester of "X" the title reads "3 X"; a missing name shows as
        // "null".
        getSupportActionBar().setTitle(semester + " " + getIntent().getStringExtra("NameSemester"));
        mProgressBar = (ProgressBar) findViewById(R.id.progressstudy);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DisciplinesAdapter(this, list);
        // The adapter keeps this list object, which onPostExecute appends to.
        rv.setAdapter(adapter);
        dataHelper = new DataHelper(this);
        // init must run before the body is built, because the body uses id and the credentials it
        // reads.
        init();
        JSONObject params = new JSONObject();
        JSONObject authen = new JSONObject();
        try {
            // id was read with getString, so StudentID is sent as a string while CemesterID is a
            // number.
            params.put("StudentID", id);
            params.put("CemesterID", semester);
            params.put("authen", authen);
            authen.put("Login", login_st);
            authen.put("Password", password_st);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendJsonDataToServer().execute(String.valueOf(params));
    }

    public void init() {
        // Only the first row of each table is read; with no row the fields stay null.
        Cursor cursor = dataHelper.getData();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));
        }
        cursor = dataHelper.getVyz();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; params[0] is the JSON text built in onCreate.
            return JsonPost.post("http://" + ipvuz + "/api/studentdisciplines/", params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before parsing so the bar goes away on success and on failure.
            mProgressBar.setVisibility(View.GONE);
            try {
                // A reply without a Disciplines array throws here and ends in the
                // server-unavailable toast.
                JSONArray disciplines = new JSONObject(s).getJSONArray("Disciplines");
                for (int i = 0; i < disciplines.length(); i++) {
                    JSONObject object = disciplines.getJSONObject(i);
                    DisciplinesModel model = new DisciplinesModel();
                    model.setDisciplineName(object.getString("DisciplineName"));
                    model.setTeacherName(object.getString("TeacherName"));
                    model.setTypeExam(object.getString("TypeExam"));
                    model.setPotok(object.getString("Potok"));
                    // org.json's getInt also accepts a numeric string such as "4"; a non-numeric
                    // value throws and skips the rest.
                    model.setKredit(object.getInt("Kredit"));
                    list.add(model);
                }
                // The adapter is told once, after every element has been added.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(StudentsDisciplinesActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
