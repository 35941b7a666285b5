/*
 * Shows a teacher's timetable by reading the university server address and the teacher's id, login
 * and password from the local DataHelper store. It posts these as JSON to that server's
 * TeacherSchedule endpoint on a background thread and fills a RecyclerView from the reply. vyz()
 * and init() must run before the request is built, because they set ipvuz, id_teacher, login and
 * password. The reply is parsed back on the main thread. There it stores the year and semester
 * locally, sets the header texts and adds lessons to the list shared with ShOneTeacherAdapter.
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

public class ShOneTeacherFragment extends Fragment {
    DataHelper dataHelper;
    RecyclerView rv;
    ShOneTeacherAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; onPostExecute appends to it and then
     * calls notifyDataSetChanged.
     */
    ArrayList<SheduleModeTwoTeacher>list;
    SheduleModeTwoTeacher sheduleModel;
    TextView groupName,cemesterName;
    String login,password;
    ProgressBar mProgressBar;
    TextView noShedule;
    int idvuz;
    String namevuz;
    String ipvuz;
    String id_teacher;
    String TAG;
    int flag;
    public ShOneTeacherFragment(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_shedule_teacher_fragment, container, false);
        // The helper must exist before vyz() and init(), which both query it.
        dataHelper=new DataHelper(getContext());
        mProgressBar = (ProgressBar)v.findViewById(R.id.progressshedule);
        // The spinner stays visible until one of the branches in onPostExecute hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        vyz();
        init();
        rv = (RecyclerView)v.findViewById(R.id.rv);
        cemesterName=(TextView)v.findViewById(R.id.cemesterName);
        groupName=(TextView)v.findViewById(R.id.groupName);
        noShedule=(TextView)v.findViewById(R.id.no_shedule);
        // The request body has the form {"ID": id_teacher, "authen": {"Login": login, "Password":
        // password}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject auth = new JSONObject();
        try {
            jsonObject.put("ID", id_teacher);
            // auth is filled after it is put into jsonObject; org.json keeps the nested object by
            // reference, so the serialized request still carries both credentials.
            jsonObject.put("authen",auth);
            auth.put("Login",login);
            auth.put("Password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task starts before the list and adapter below are created. This works because
        // onPostExecute is delivered on the main thread, which cannot run it until onCreateView
        // has returned.
        SendJsonDataToServer task =  new SendJsonDataToServer();
        task.execute(String.valueOf(jsonObject));

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        list = new ArrayList<>();


        sheduleModel =new SheduleModeTwoTeacher();
        adapter= new ShOneTeacherAdapter(getContext(), list);
        rv.setAdapter(adapter);
        Log.d("TAG","onCr");




        return v;
    }

    /**
     * Posts the JSON string passed to execute() and returns the response body, or an empty string
     * when there is no body or an IOException occurs.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            String JsonDATA = strings[0];
            InputStream inputStream = null;
            try {
                // The host is the address read by vyz(), and the request goes over plain HTTP to
                // the TeacherSchedule path.
                URL url = new URL("http://"+ipvuz+"/api/TeacherSchedule/");

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Limits only the connection phase to 4 seconds; no read timeout is set, so a slow
                // reply waits in the reading loop below.
                int timeoutInMilliseconds = 4000;
                urlConnection.setConnectTimeout(timeoutInMilliseconds);
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                writer.close();
                outputStream.close();
                // getInputStream throws an IOException for error status codes, and the catch turns
                // that into an empty string.
                inputStream = urlConnection.getInputStream();

                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return "";
                } else {

                    Log.e("TAG", "asdfasd");
                }
                String inputLine;
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                while ((inputLine = reader.readLine()) != null) {
                    // readLine strips line ends, so each line gets a newline back; JSON parsing
                    // ignores it.
                    buffer.append(inputLine + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return "";
                }
                Jsonresponse = buffer.toString();
                Log.e("TAG", Jsonresponse);
                return Jsonresponse;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }


            // Reached after an IOException; the empty string then fails JSON parsing in
            // onPostExecute and shows the server-unavailable message.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG,s);

            Log.e("JSON",s);
            try {
                // A malformed or empty reply, or a missing key read with a getX call, throws
                // JSONException and jumps to the catch at the end.
                JSONObject work= new JSONObject(s);
                int TeacherID =work.getInt("TeacherID");
                // A TeacherID of 0 means no schedule: the list stays empty and only the message is
                // shown.
                if(TeacherID==0){
                    mProgressBar.setVisibility(View.GONE);
                    Log.e("JSONN",s);
                    noShedule.setText("Нет расписания,нет уроков!:)");
                }else {
                    JSONObject object=new JSONObject(s);
                    String teacherLogin=object.getString("FullName");
                    Log.e("JSONN",teacherLogin);
                    int year=object.getInt("YearID");
                    int currentcemester=object.getInt("CemesterID");
                    // Keeps a single stored year row by updating the existing row, or adding one
                    // when none exists.
                    Cursor couryr = dataHelper.getYear();
                    if (couryr != null && couryr.getCount() > 0) {
                        couryr.moveToFirst();
                        dataHelper.updateYear(year,currentcemester);
                    }else{
                        dataHelper.addYear(year,currentcemester);
                    }

                    Log.e("JSONNN",teacherLogin);

                    int year1=year+1;
                    String cemester=object.getString("CemesterName");
                    // YearID is appended after the literal 20, so a YearID of 23 gives year1 24
                    // and the header 2023-24 учебный год.
                    groupName.setText("20"+year+"-"+year1+" "+"учебный год");
                    cemesterName.setText(cemester);
                    JSONArray DaysArray=object.getJSONArray("TeacherDays");
                    for(int x=0;x<DaysArray.length();x++) {


                        JSONObject days = DaysArray.getJSONObject(x);
                        String weekDayName =days.getString("WeekDayName") ;
                        int weekDayID=days.getInt("WeekDayID");
                        // Only the day with WeekDayID 1 adds lessons to the list. Every other day
                        // in the array only hides the spinner and sets the no-schedule text.
                        if(weekDayID==1){
                            Log.d(TAG,"второе имя:"+weekDayName);
                            Log.e("TAGG",weekDayName);
                            JSONArray lessonsArray = days.getJSONArray("TeacherDiciplines");
                            // Reads the first lesson for logging only; an empty TeacherDiciplines
                            // array makes this throw and ends in the catch.
                            JSONObject object1 = lessonsArray.getJSONObject(0);
                            String firstLessonName = object1.getString("Name");
                            Log.d(TAG,"второе имя:"+firstLessonName);
                            Log.e("TAGG",weekDayName);
                            for (int y = 0; y < lessonsArray.length(); y++) {

                                JSONObject lesson = lessonsArray.getJSONObject(y);
                                // A fresh model per lesson is needed because the list holds
                                // references; reusing one object would show the last lesson in
                                // every row.
                                sheduleModel = new SheduleModeTwoTeacher();
                                sheduleModel.setStudyTypeName(lesson.getString("StudyTypeName"));
                                Log.d("TAG",lesson.getString("Name"));
                                sheduleModel.setdName(lesson.getString("Name"));
                                sheduleModel.setEveryWeek(lesson.getInt("EveryWeek"));
                                sheduleModel.setAuditoriaNumber(lesson.getString("AuditoriaNumber"));
                                Log.d("TAG",lesson.getString("AuditoriaNumber"));
                                sheduleModel.setGroupName(lesson.getString("GroupName"));
                                sheduleModel.setTime(lesson.getString("Time"));
                                // The week id is set to 1 for every lesson added here and is not
                                // read from the reply.
                                sheduleModel.setId_week(1);
                                sheduleModel.setIdTime(lesson.getInt("TimeID"));
                                sheduleModel.setGroupID(lesson.getInt("GroupID"));
                                sheduleModel.setStudyTypeID(lesson.getInt("StudyTypeID"));
                                sheduleModel.setSubjectID(lesson.getInt("ID"));
                                // Hiding the message once any lesson arrives keeps text set for
                                // another day from showing over the list, whichever order the days
                                // come in.
                                noShedule.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                                list.add(sheduleModel);
                            }
                        }
                        else{
                            mProgressBar.setVisibility(View.GONE);
                            noShedule.setText("Нет расписания,нет уроков! :)");
                        }
                    }


                }

                // Refreshes the RecyclerView once after all days are processed; it also runs on
                // the TeacherID 0 path, where the list is unchanged.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // Shown for any parse failure, including the empty string returned after a network
                // error.
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
                mProgressBar.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Loads the first stored teacher row into id_teacher, login and password. With no row they
     * stay null, and org.json put with a null value leaves those keys out of the request.
     */
    public void init() {

        Cursor cursorStudent = dataHelper.getTeacher();
        if (cursorStudent != null) {
            if (cursorStudent.getCount() > 0) {
                cursorStudent.moveToFirst();

                id_teacher = cursorStudent.getString(cursorStudent.getColumnIndex("id_teacher"));
                login = cursorStudent.getString(cursorStudent.getColumnIndex("TeacherLogin"));
                password=cursorStudent.getString(cursorStudent.getColumnIndex("TeacherPassword"));
                Log.e("IDD", id_teacher);
                Log.e("IDD",login);
            }
        }
    }
    /**
     * Loads the first stored university row: its id, its server address used in the request URL,
     * and its name. Without a row, ipvuz stays null.
     */
    public void vyz() {
        Cursor cursorStudent = dataHelper.getVyz();
        if (cursorStudent != null) {
            if (cursorStudent.getCount() > 0) {
                cursorStudent.moveToFirst();
                idvuz=cursorStudent.getInt(cursorStudent.getColumnIndex("idvyz"));
                ipvuz = cursorStudent.getString(cursorStudent.getColumnIndex("ipvyz"));
                namevuz= cursorStudent.getString(cursorStudent.getColumnIndex("namevyz"));
                Log.e("IDD", ipvuz);
            }
        }
    }



}
