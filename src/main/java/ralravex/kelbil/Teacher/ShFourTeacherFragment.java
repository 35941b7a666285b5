/*
 * Shows a teacher's lessons for week day 4 as a list. On view creation it reads the institution
 * host and the teacher's credentials from the local DataHelper store, builds a JSON body of the
 * form {ID, authen:{Login, Password}}, and posts it through the inner AsyncTask to the host's
 * TeacherSchedule endpoint. The response text comes back to onPostExecute on the main thread,
 * which saves the year and semester ids locally, fills the header texts, and appends one model per
 * day-4 lesson to the list it shares with ShFourTeacherAdapter before notifying it. A failed
 * request or unparsable reply ends with a message text and a hidden progress bar.
 */
package ralravex.kelbil.Teacher;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class ShFourTeacherFragment extends Fragment {

    String TAG;

    RecyclerView rv;

    ProgressBar mProgressBar;
    ShFourTeacherAdapter adapter;

    /**
     * Same list object the adapter was built over, so appending here and calling
     * notifyDataSetChanged is how rows reach the screen.
     */
    ArrayList<SheduleModeTwoTeacher> list;
    /**
     * Replaced with a fresh instance for every lesson parsed, so each list entry is its own
     * object.
     */
    SheduleModeTwoTeacher sheduleModel;

    TextView cemesterName;
    TextView groupName;
    TextView noShedule;

    /**
     * Set by init from the first teacher row; left null when that table has no rows.
     */
    String id_teacher;


    int flag;


    String login;
    String password;

    /**
     * These three are set by vyz from the first row of the institution table; ipvuz becomes the
     * host part of the request URL.
     */
    int idvuz;
    String namevuz;
    String ipvuz;


    DataHelper dataHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shedule_teacher_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressshedule);
        // Stays visible until onPostExecute hides it on one of its result paths.
        mProgressBar.setVisibility(View.VISIBLE);

        // vyz must run before the task starts because doInBackground reads ipvuz, and init must
        // run before the JSON is built from id_teacher, login and password.
        vyz();
        init();
        JSONObject mainObject = new JSONObject();

        JSONObject authen = new JSONObject();

        try {

            mainObject.put("ID",id_teacher);
            // authen is put into mainObject before its own keys are added; this still works
            // because mainObject holds the object itself and is only serialized on the execute
            // line below.
            mainObject.put("authen",authen);
            authen.put("Login", login);
            authen.put("Password",password);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SendJsonDataToServer sjds = new SendJsonDataToServer();
        // String.valueOf calls toString, producing the compact JSON text. The view lookups after
        // this still complete before onPostExecute, which is delivered on the main thread once
        // this method has returned.
        sjds.execute(String.valueOf(mainObject));
        rv=(RecyclerView)view.findViewById(R.id.rv);
        cemesterName = (TextView)view.findViewById(R.id.cemesterName);
        groupName = (TextView)view.findViewById(R.id.groupName);
        noShedule = (TextView) view.findViewById(R.id.no_shedule);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        list = new ArrayList<SheduleModeTwoTeacher>();
        sheduleModel = new SheduleModeTwoTeacher();
        // The adapter starts over the empty list; rows appear only after the request finishes.
        adapter = new ShFourTeacherAdapter(getContext(),list);
        rv.setAdapter(adapter);

        Log.d("TAG", "onCr");

        return view;

    }

    public void init(){
        Cursor c = dataHelper.getTeacher();
        // Only the first row is read; with a null or empty cursor the fields keep their previous
        // values.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            id_teacher = c.getString(c.getColumnIndex("id_teacher"));
            login =  c.getString(c.getColumnIndex("TeacherLogin"));
            password = c.getString(c.getColumnIndex(
                    "TeacherPassword"));
            Log.e("IDD",id_teacher);
            Log.e("IDD",login);


        }
    }
    public void vyz() {
        Cursor c = dataHelper.getVyz();
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            idvuz = c.getInt(c.getColumnIndex("idvyz"));
            ipvuz = c.getString(c.getColumnIndex("ipvyz"));
            namevuz = c.getString(c.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);

        }
    }

    /**
     * doInBackground returns the response body, or "" when the stream is missing, the body is
     * empty, or any IOException occurs; onPostExecute treats "" as an unparsable reply.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;
        @Override
        protected String doInBackground(String... params) {

            String JsonData = params[0];

            HttpURLConnection connection = null;

            try {

                URL url = new URL("http://"+ipvuz+"/api/TeacherSchedule/");
                connection = (HttpURLConnection) url.openConnection();

                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type","application/json");
                connection.setRequestProperty("Accept","application/json");
                // 4 * 1000 = 4000 ms, applied to the connect phase only.
                connection.setConnectTimeout(4 * 1000);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
                writer.write(JsonData);
                writer.flush();
                writer.close();
                outputStream.close();

                // HttpURLConnection throws IOException here for error status codes, so those
                // replies take the catch path and yield "".
                InputStream inputStream = connection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null){
                    return "";
                }

                Log.e("TAG","asdfasd");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                while ((line = reader.readLine())!=null){

                    // Line breaks are re-added after each line; they do not affect JSON parsing.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0){
                    return "";
                }
                Jsonresponse = buffer.toString();
                Log.e("TAG",Jsonresponse);

            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            finally {
                // Runs on every path, including the early "" returns, so the connection is always
                // released.
                if (connection != null){
                    connection.disconnect();
                }
            }


            return Jsonresponse;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, s);

            Log.e("JSON", s);
            JSONObject jsonObject = null;
            try {
                // An empty or non-JSON string throws JSONException here, which lands in the catch
                // at the end and shows the server-unavailable text.
                jsonObject = new JSONObject(s);
                int teacherId = jsonObject.getInt("TeacherID");
                // A TeacherID of 0 is the server's signal for no schedule; only the message is
                // shown and the list stays empty.
                if(teacherId == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    Log.e("JSONN", s);
                    noShedule.setText("Нет расписания,нет уроков!:)");

                } else {
                    JSONObject jo = new JSONObject(s);
                    String name_teacher = jo.getString("FullName");
                    Log.e("JSONN", name_teacher);
                    int yearId = jo.getInt("YearID");
                    int cemesterId = jo.getInt("CemesterID");
                    // Updates the stored year and semester when the year table has any row,
                    // otherwise inserts one.
                    Cursor cursorYear = dataHelper.getYear();
                    if(cursorYear != null && cursorYear.getCount() > 0) {
                        cursorYear.moveToFirst();
                        dataHelper.updateYear(yearId,cemesterId);
                    }else {
                        dataHelper.addYear(yearId,cemesterId);
                    }
                    Log.e("JSONNN", name_teacher);
                    int year = jo.getInt("YearID");
                    int year2 = year + 1;
                    String cemester = jo.getString("CemesterName");
                    // The year id is treated as a two-digit year: YearID 23 gives year2 = 24 and
                    // the label "2023-24" followed by the academic-year words.
                    groupName.setText("20" + year + "-" + year2 + " учебный год");
                    cemesterName.setText(cemester);

                    JSONArray jsonArrayDay = jo.getJSONArray("TeacherDays");
                    // Every day in the reply is visited, but only WeekDayID 4 contributes rows;
                    // any other id runs the default branch.
                    for(int i = 0; i < jsonArrayDay.length(); i++){
                        JSONObject childDay = jsonArrayDay.getJSONObject(i);
                        String dName=childDay.getString("WeekDayName");
                        int idDay = childDay.getInt("WeekDayID");
                        // only lessons of week day 4 are listed in this fragment
                        switch (idDay){

                            case 4:
                                Log.d(TAG,"второе имя:"+dName);
                                Log.e("TAGG",dName);
                                JSONArray jsonArraySubject=childDay.getJSONArray("TeacherDiciplines");
                                // Fetching element 0 throws JSONException when the day's lesson
                                // array is empty, which ends in the catch branch with its message.
                                JSONObject jArraySub=jsonArraySubject.getJSONObject(0);
                                String dName2=jArraySub.getString("Name");
                                Log.d(TAG,"второе имя:"+dName2);
                                Log.e("TAGG",dName);
                                for(int j = 0; j < jsonArraySubject.length(); j++) {
                                    JSONObject childSubject = jsonArraySubject.getJSONObject(j);
                                    sheduleModel = new SheduleModeTwoTeacher();

                                    sheduleModel.setStudyTypeName(childSubject.getString("StudyTypeName"));
                                    Log.d("TAG",childSubject.getString("Name"));
                                    sheduleModel.setdName(childSubject.getString("Name"));
                                    sheduleModel.setEveryWeek(childSubject.getInt("EveryWeek"));
                                    sheduleModel.setAuditoriaNumber(childSubject.getString("AuditoriaNumber"));
                                    Log.d("TAG",childSubject.getString("AuditoriaNumber"));
                                    sheduleModel.setGroupName(childSubject.getString("GroupName"));
                                    sheduleModel.setTime(childSubject.getString("Time"));
                                    // The week id is fixed to 4 to match the case label; the
                                    // adapter forwards it to the attendance screen.
                                    sheduleModel.setId_week(4);
                                    sheduleModel.setIdTime(childSubject.getInt("TimeID"));
                                    sheduleModel.setGroupID(childSubject.getInt("GroupID"));
                                    sheduleModel.setStudyTypeID(childSubject.getInt("StudyTypeID"));
                                    sheduleModel.setSubjectID(childSubject.getInt("ID"));
                                    // Hides the no-schedule text once at least one lesson is
                                    // added; later default branches only change its text, not its
                                    // visibility.
                                    noShedule.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);

                                    list.add(sheduleModel);
                                }

                                break;
                            // Runs for each non-4 day, so a reply with no day 4 leaves the
                            // no-lessons message visible.
                            default:
                                mProgressBar.setVisibility(View.GONE);
                                noShedule.setText("Нет расписания,нет уроков! :)");

                        }
                    }


                }
                // Reached on both the TeacherID 0 and the lessons path, so the adapter always
                // refreshes after a parsed reply.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
                mProgressBar.setVisibility(View.GONE);

            }

        }
    }
}
