/*
 * Teacher main screen with two views sharing one area: a six-tab weekly schedule and a list of
 * statistics subjects. onCreate reads the stored teacher row (id, login, password, name) and the
 * server address, wires the drawer and builds the tabs and the list. A drawer row with id 0 shows
 * the schedule again, id 1 calls statistics(), and any other id logs out. statistics() reads the
 * stored year and semester and posts them with the credentials to /api/Teacherstat/. The reply
 * refills the shared list in place. Tapping a subject opens TeacherStatActivity with that model as
 * the "Absent" extra.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.Attendance.AttenStatAdapter;
import ralravex.kelbil.Attendance.AttenStatModel;
import ralravex.kelbil.LeftMenuTeacher.DrawerTeacherAdapter;
import ralravex.kelbil.R;
import ralravex.kelbil.Teacher.ShFiveTeacherFragment;
import ralravex.kelbil.Teacher.ShFourTeacherFragment;
import ralravex.kelbil.Teacher.ShFreeTeacherFragment;
import ralravex.kelbil.Teacher.ShOneTeacherFragment;
import ralravex.kelbil.Teacher.ShSixTeacherFragment;
import ralravex.kelbil.Teacher.ShTwoTeacherFragment;
import ralravex.kelbil.Teacher.TeacherStatActivity;
import ralravex.kelbil.fragment.SheduleFragment;
import ralravex.kelbil.other.DataHelper;
import ralravex.kelbil.other.JsonPost;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** The teacher's main screen: the week's schedule, a tab a day, and a drawer with statistics and log out. */
public class MainTeacherActivity extends AppCompatActivity {
    DataHelper dataHelper;
    DrawerLayout drawer;
    View schedule;
    ListView statList;
    ProgressBar mProgressBar;
    AttenStatAdapter adapter;
    ArrayList<AttenStatModel> list = new ArrayList<>();
    /**
     * Filled once in onCreate; the credentials are sent again with every statistics request.
     */
    String id_teacher, login, password, ipvuz;
    /**
     * Both stay 0 when no year row exists, and otherwise keep the values from the last
     * statistics() call that found one.
     */
    int id_year, id_ws;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_teacher);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dataHelper = new DataHelper(this);
        Cursor cursor = dataHelper.getTeacher();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id_teacher = cursor.getString(cursor.getColumnIndex("id_teacher"));
            login = cursor.getString(cursor.getColumnIndex("TeacherLogin"));
            password = cursor.getString(cursor.getColumnIndex("TeacherPassword"));
            getSupportActionBar().setTitle(cursor.getString(cursor.getColumnIndex("TeacherName")));
        }
        cursor = dataHelper.getVyz();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new DrawerTeacherAdapter(this));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes first so the chosen view is not hidden behind it.
                drawer.closeDrawers();
                if (id == 0) {
                    // schedule and statList are assigned later in onCreate; this listener runs
                    // only on a tap, after both are set.
                    schedule.setVisibility(View.VISIBLE);
                    statList.setVisibility(View.GONE);
                } else if (id == 1) {
                    statistics();
                } else {
                    // Logout deletes the teacher, GT and year tables, then restarts at VuzActivity
                    // in a fresh task.
                    dataHelper.deleteTeacherUsers();
                    dataHelper.deleteGT();
                    dataHelper.deleteYear();
                    startActivity(new Intent(MainTeacherActivity.this, VuzActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }
            }
        });

        schedule = findViewById(R.id.schedule);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The titles and the fragments are passed in the same order, Monday to Saturday.
        viewPager.setAdapter(new SheduleFragment.TabAdapter(getSupportFragmentManager(),
                new String[]{"Пн", "Вт", "Ср", "Чт", "Пт", "Сб"},
                new ShOneTeacherFragment(), new ShTwoTeacherFragment(), new ShFreeTeacherFragment(),
                new ShFourTeacherFragment(), new ShFiveTeacherFragment(), new ShSixTeacherFragment()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        mProgressBar = (ProgressBar) findViewById(R.id.progresstat);
        statList = (ListView) findViewById(R.id.list_stat);
        // The adapter wraps the same list object that onPostExecute clears and refills, so
        // notifyDataSetChanged shows the new rows.
        adapter = new AttenStatAdapter(this, list);
        statList.setAdapter(adapter);
        statList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainTeacherActivity.this, TeacherStatActivity.class);
                // AttenStatModel is Serializable, which lets the row travel in the Intent.
                intent.putExtra("Absent", list.get(position));
                startActivity(intent);
            }
        });
    }

    /** Shows the teacher's subjects of the year and semester the schedule stored. */
    public void statistics() {
        schedule.setVisibility(View.GONE);
        statList.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Year and semester are read on each call, so values stored after onCreate are picked up.
        Cursor cursor = dataHelper.getYear();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id_year = cursor.getInt(cursor.getColumnIndex("yeara"));
            id_ws = cursor.getInt(cursor.getColumnIndex("cemectr"));
        }
        // Example body:
        // {"TeacherID":"12","YearID":3,"CemesterID":1,"authen":{"Login":...,"Password":...}};
        // TeacherID goes as a string because it was read with getString.
        JSONObject params = new JSONObject();
        JSONObject authen = new JSONObject();
        try {
            params.put("TeacherID", id_teacher);
            params.put("YearID", id_year);
            params.put("CemesterID", id_ws);
            params.put("authen", authen);
            authen.put("Login", login);
            authen.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendJsonDataToServer().execute(String.valueOf(params));
    }

    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; ipvuz was fixed in onCreate.
            return JsonPost.post("http://" + ipvuz + "/api/Teacherstat/", params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mProgressBar.setVisibility(View.GONE);
            // Clearing first keeps repeated taps from duplicating rows, and it leaves no stale
            // rows when the reply fails to parse.
            list.clear();
            try {
                // addSubjects appends as it goes, so rows parsed before a bad element stay in the
                // list.
                AttenStatModel.addSubjects(new JSONObject(s), list);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(MainTeacherActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }
            // This runs on both paths, so the list view always reflects the cleared or refilled
            // list.
            adapter.notifyDataSetChanged();
        }
    }
}
