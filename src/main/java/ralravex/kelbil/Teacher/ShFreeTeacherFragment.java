/*
 * Loads one teacher's schedule from a university server and lists the lessons of the day with
 * WeekDayID 3. onCreateView first reads the stored server address (vyz) and the teacher's
 * credentials (init) through DataHelper. It then posts them as JSON to the server's
 * TeacherSchedule endpoint on a background AsyncTask. The task's onPostExecute parses the reply,
 * saves the year and semester IDs back through DataHelper, fills the shared list with
 * SheduleModeTwoTeacher rows and asks ShFreeTeacherAdapter to redraw. A reply with TeacherID 0 or
 * one that fails to parse hides the spinner and puts a message in the noShedule view.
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

public class ShFreeTeacherFragment extends Fragment {
    ShFreeTeacherAdapter adapter;
    int flag;
    /**
     * The same list instance is handed to the adapter, so rows that onPostExecute appends here are
     * what the RecyclerView shows.
     */
    ArrayList<SheduleModeTwoTeacher> list;
    SheduleModeTwoTeacher sheduleModel;
    ProgressBar mProgressBar;

    RecyclerView rv;
    TextView cemesterName,groupName,noShedule;

    String TAG;
    int idvuz;
    String ipvuz,namevuz,id_teacher,login,password;


    DataHelper dataHelper;

    public ShFreeTeacherFragment() {
    }

    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.activity_shedule_teacher_fragment, container, false);
        dataHelper = new DataHelper(getContext());

        // Initialize the variables with references to the views.
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressshedule);
// Make the loading spinner visible.
        mProgressBar.setVisibility(View.VISIBLE);
        // vyz must run before the task starts because doInBackground builds its URL from ipvuz;
        // init supplies id_teacher, login and password for the request body.
        vyz();
        init();

        rv = (RecyclerView) v.findViewById(R.id.rv);
        cemesterName = (TextView) v.findViewById(R.id.cemesterName);
        groupName = (TextView) v.findViewById(R.id.groupName);
        noShedule = (TextView) v.findViewById(R.id.no_shedule);

        // The request body has the shape {"ID": id_teacher, "authen": {"Login": login, "Password":
        // password}}.
        JSONObject postData = new JSONObject();
        JSONObject authen = new JSONObject();
        try {
            postData.put("ID",id_teacher);
            postData.put("authen",authen);
            authen.put("Login",login);
            authen.put("Password",password);

        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // The task starts before list and adapter are assigned below. This works because
        // onPostExecute runs on the UI thread and so cannot run until onCreateView has returned.
        new SendJsonDataToServer().execute(String.valueOf(postData));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        list = new ArrayList<>();
        sheduleModel = new SheduleModeTwoTeacher();
        adapter = new ShFreeTeacherAdapter(getContext(), list);
        rv.setAdapter(adapter);
        Log.d("TAG","onCr");

        return v;
    }

    public void init(){


        // Only the first row is read; with a null cursor or no rows, id_teacher, login and
        // password keep their previous values, null on first use.
        Cursor cursor = dataHelper.getTeacher();
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();

            id_teacher = cursor.getString(cursor.getColumnIndex("id_teacher"));
            login = cursor.getString(cursor.getColumnIndex("TeacherLogin"));
            password = cursor.getString(cursor.getColumnIndex("TeacherPassword"));
            Log.e("IDD",id_teacher);
            Log.e("IDD",login);

        }
    }
    public void vyz(){

        // As with init, only the first stored row is used; with none, ipvuz stays null and the URL
        // is built from that.
        Cursor cursor1 = dataHelper.getVyz();
        if ((cursor1 != null) && (cursor1.getCount() > 0)) {
            cursor1.moveToFirst();

            idvuz = cursor1.getInt(cursor1.getColumnIndex("idvyz"));
            ipvuz = cursor1.getString(cursor1.getColumnIndex("ipvyz"));
            namevuz = cursor1.getString(cursor1.getColumnIndex("namevyz"));
            Log.e("IDD",ipvuz);

        }
    }


    /**
     * Sends the JSON body as a UTF-8 POST and returns the reply text. Every failure path returns
     * "", and onPostExecute turns that into the server-unavailable message because parsing ""
     * throws JSONException.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;
        @Override
        protected String doInBackground(String... args) {
            String JsonResponse = null;
            String JsonDATA = args[0]; //JSON-тело запроса
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL("http://" +ipvuz + "/api/TeacherSchedule/");
                urlConnection = (HttpURLConnection) url.openConnection();


                urlConnection.setDoOutput(true);

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept","application/json");
                // Only connecting is limited to 4000 ms; no read timeout is set here.
                urlConnection.setConnectTimeout(4000);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(JsonDATA);

                // The body has to be fully written and the stream closed before getInputStream,
                // which sends the request and waits for the reply.
                writer.flush();
                writer.close();
                os.close();

                // For HTTP error statuses getInputStream throws IOException, so those replies end
                // in the catch below and return "".
                InputStream  ins = urlConnection.getInputStream();


                StringBuffer buffer = new StringBuffer();




                if (ins == null) {
                    // Nothing to do.
                    return "";
                }


                Log.e("TAG","asdfasd");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                String line;

                // Lines are rejoined with "\n", which the JSON parser treats as whitespace.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return "";
                }else  {
                    JsonResponse = buffer.toString();

                    Log.e("TAG",JsonResponse);

                }


                return JsonResponse;

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }
            return "";
        }
        @Override
        protected void onPostExecute(String s){

            super.onPostExecute(s);
            Log.e(TAG, s);
            Log.e("JSON", s);
            JSONObject jsonobj ;
            JSONArray daysArray;


            try {



                jsonobj = new JSONObject(s);
                int id = jsonobj.getInt("TeacherID");
                // TeacherID 0 means the server has no schedule for this teacher, so no list rows
                // are built.
                if(id==0){

                    mProgressBar.setVisibility(View.GONE);
                    Log.e("JSONN", s);
                    noShedule.setText("Нет расписания,нет уроков!:)");
                }
                else {


                    jsonobj = new JSONObject(s);
                    String fullName = jsonobj.getString("FullName");
                    Log.e("JSONN", fullName);

                    int yearID= jsonobj.getInt("YearID");
                    int cemesterID = jsonobj.getInt("CemesterID");

                    // Only one year row is kept: an existing row is updated, otherwise one is
                    // inserted.
                    Cursor cursor = dataHelper.getYear();
                    if ((cursor != null) && (cursor.getCount() > 0)) {
                        cursor.moveToFirst();


                        dataHelper.updateYear(yearID,cemesterID);

                    } else {
                        dataHelper.addYear(yearID,cemesterID);
                    }


                    Log.e("JSONNN", fullName);
                    // Example: YearID 23 gives yearId1 24 and the heading "2023-24 учебный год",
                    // since "20" is written in front of the raw YearID.
                    int yearId1 = jsonobj.getInt("YearID");
                    yearId1++;
                    String cemesterName1 = jsonobj.getString("CemesterName");

                    groupName.setText("20"+jsonobj.getInt("YearID") + "-" + yearId1 + " учебный год");
                    cemesterName.setText(cemesterName1);

                    daysArray = jsonobj.getJSONArray("TeacherDays");
                    // Each day other than WeekDayID 3 sets the no-schedule text. That view is
                    // hidden as soon as a day-3 lesson is added, so the text shows only when no
                    // day-3 lesson arrives.
                    for (int i = 0; i < daysArray.length(); i++) {
                        JSONObject day = daysArray.getJSONObject(i);

                        String dName = day.getString("WeekDayName");

                        // выводим только день с WeekDayID == 3
                        if( day.getInt("WeekDayID") == 3) {
                            Log.d(TAG, "второе имя:" + dName);
                            Log.e("TAGG", dName);

                            JSONArray lessonsArray =  day.getJSONArray("TeacherDiciplines");
                            // With an empty TeacherDiciplines array this throws JSONException and
                            // ends in the catch below; the name read here is only logged.
                            JSONObject firstLesson = lessonsArray.getJSONObject(0);
                            String firstLessonName = firstLesson.getString("Name");
                            Log.d(TAG, "второе имя:" + firstLessonName);
                            Log.e("TAGG", dName);

                            for (int j = 0; j < lessonsArray.length(); j++) {

                                JSONObject discipline = lessonsArray.getJSONObject(j);

                                // A new model per lesson is needed because list keeps references;
                                // reusing one object would make every row show the last lesson.
                                sheduleModel = new SheduleModeTwoTeacher();
                                sheduleModel.setStudyTypeName(discipline.getString("StudyTypeName"));
                                Log.d("TAG",discipline.getString("Name"));
                                sheduleModel.setdName(discipline.getString("Name"));
                                sheduleModel.setEveryWeek(discipline.getInt("EveryWeek"));
                                sheduleModel.setAuditoriaNumber(discipline.getString("AuditoriaNumber"));
                                Log.d("TAG",discipline.getString("AuditoriaNumber"));
                                sheduleModel.setGroupName(discipline.getString("GroupName"));
                                sheduleModel.setTime(discipline.getString("Time"));
                                // The week-day ID is fixed at 3 to match the filter above.
                                sheduleModel.setId_week(3);
                                sheduleModel.setIdTime(discipline.getInt("TimeID"));
                                sheduleModel.setGroupID(discipline.getInt("GroupID"));
                                sheduleModel.setStudyTypeID(discipline.getInt("StudyTypeID"));
                                sheduleModel.setSubjectID(discipline.getInt("ID"));

                                noShedule.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                                list.add(sheduleModel);
                            }
                        }
                        else {
                            noShedule.setText("Нет расписания,нет уроков! :)");
                            mProgressBar.setVisibility(View.GONE);
                        }

                    }

                }

                // Runs on both the no-schedule path and the filled path, so the RecyclerView picks
                // up the rows appended to list.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                // Any missing key or malformed reply ends here, including the "" that
                // doInBackground returns on network errors.
                noShedule.setText("Сервер временно недоступен,попробуйте позже");

                mProgressBar.setVisibility(View.GONE);
            }

        }
    }


}
