/*
 * Shows the signed-in student's subjects with attendance figures, and a tapped subject opens
 * StudentStatActivity. onCreateView calls init to read the stored student id, mobile login,
 * password and server address, builds the request JSON and starts SendJsonDataToServer. The task
 * posts to the schedule endpoint and stores the semester and group it returns. It then posts to
 * the statistics endpoint, and onPostExecute fills the list the adapter already holds. init must
 * run before the request is built, because the JSON reads the fields it sets.
 */
package ralravex.kelbil.fragment;

import ralravex.kelbil.Attendance.AttenStatAdapter;
import ralravex.kelbil.Attendance.AttenStatModel;
import ralravex.kelbil.Attendance.StudentStatActivity;
import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;
import ralravex.kelbil.other.JsonPost;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** The student's subjects with attendance statistics; a subject opens its absences. */
public class SettingsFragment extends Fragment {
    DataHelper dataHelper;
    ListView listView;
    ProgressBar mProgressBar;
    AttenStatAdapter adapter;
    /**
     * The adapter, the click handler and onPostExecute all use this one list. It is filled in
     * place, so notifyDataSetChanged shows the new rows without rebuilding the adapter.
     */
    ArrayList<AttenStatModel> list = new ArrayList<>();
    /**
     * Set by init from the first row of each of two stored tables; they stay null when a table has
     * no rows.
     */
    String id, login_st, password_st, ipvuz;

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progresstat);
        dataHelper = new DataHelper(getContext());
        init();
        adapter = new AttenStatAdapter(getContext(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
                Intent intent = new Intent(getActivity(), StudentStatActivity.class);
                // The position indexes the same list the adapter draws, so the tapped row's model
                // is what travels under the "Absent" key.
                intent.putExtra("Absent", list.get(position));
                startActivity(intent);
            }
        });
        JSONObject params = new JSONObject();
        JSONObject authen = new JSONObject();
        try {
            params.put("StudentID", id);
            params.put("YearID", 19);
            // authen is attached before its fields are filled; org.json keeps the reference, so
            // Login and Password still appear when params is serialized below.
            params.put("authen", authen);
            authen.put("Login", login_st);
            authen.put("Password", password_st);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs off the main thread; the view is returned at once, and the progress bar
        // shows until onPostExecute hides it.
        new SendJsonDataToServer().execute(String.valueOf(params));
        return view;
    }

    public void init() {
        // Only the first row of each cursor is read.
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

    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // the group and semester come with the schedule; stored as the day tabs store them, for StudentStatActivity
            try {
                // JsonPost.post returns an empty string on a network failure, and new
                // JSONObject("") then throws JSONException. The task returns "" and onPostExecute
                // fails to parse it, which shows the unavailable toast.
                JSONObject student = new JSONObject(JsonPost.post("http://" + ipvuz + "/api/studyschedule/", params[0]));
                // Deleting before each add leaves a single year row and a single group row.
                dataHelper.deleteYear();
                dataHelper.addYear(17, student.getInt("CemesterID"));
                dataHelper.deleteGT();
                dataHelper.addGT(student.getInt("GroupID"), student.getString("GroupName"));
                // The second request reuses the first one's body (student, year and credentials)
                // and adds the semester and group the schedule just returned.
                JSONObject request = new JSONObject(params[0]);
                request.put("CemesterID", student.getInt("CemesterID"));
                request.put("GroupID", student.getInt("GroupID"));
                return JsonPost.post("http://" + ipvuz + "/api/Studentstat/", request.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before parsing, so the progress bar disappears on both success and failure.
            mProgressBar.setVisibility(View.GONE);
            try {
                AttenStatModel.addSubjects(new JSONObject(s), list);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // The reply can arrive after the fragment has left its activity; in that case no
                // toast is shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
