/*
 * Reads the teacher's ID, login and password and the server host from the local database, then
 * posts them as JSON to the server's teacher schedule endpoint on a background thread.
 * onPostExecute parses the reply and fills the RecyclerView list with entries for the day whose
 * WeekDayID is 2. It also writes the year and semester IDs back into the local database. vyz() and
 * init() must run before the task starts, because the request body and the URL are built from the
 * fields they fill.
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

public class ShTwoTeacherFragment extends Fragment{
    RecyclerView rv;
    ShTwoTeacherAdapter adapter;
    SheduleModeTwoTeacher sheduleModel;
    ArrayList<SheduleModeTwoTeacher> list;
    String TAG;
    TextView cemesterName,groupName,noShedule;

    String login,password,id_teacher;
    DataHelper dataHelper;
    ProgressBar mProgressBar;
    int flag,idvuz;
    String ipvuz,namevuz;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shedule_teacher_fragment, container, false);
        dataHelper=new DataHelper(getContext());
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressshedule);
        mProgressBar.setVisibility(View.VISIBLE);
        // If a table has no row, the matching fields keep their defaults: null strings and 0.
        vyz();
        init();
        rv = (RecyclerView)view.findViewById(R.id.rv);
        cemesterName=(TextView)view.findViewById(R.id.cemesterName);
        groupName=(TextView) view.findViewById(R.id.groupName);
        noShedule=(TextView)view.findViewById(R.id.no_shedule);
        JSONObject jRequest = new JSONObject();
        JSONObject authen = new JSONObject();
        try {
            jRequest.put("ID",id_teacher);
            // authen is stored by reference, so the Login and Password keys added after this line
            // still appear when jRequest is serialized.
            jRequest.put("authen",authen);
            authen.put("Login",login);
            authen.put("Password",password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendJsonDataToServer sendJsonDataToServer = new SendJsonDataToServer();
        // Concatenating with "" calls toString(), which sends the request as JSON text to
        // doInBackground as params[0].
        sendJsonDataToServer.execute(jRequest + "");
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // The list and adapter are created after execute(). That is still early enough:
        // onPostExecute is queued on the main thread, so it can only run after this method
        // returns.
        list = new ArrayList<SheduleModeTwoTeacher>();
        sheduleModel = new SheduleModeTwoTeacher();
        adapter = new ShTwoTeacherAdapter(getContext(), list);
        rv.setAdapter(adapter);
        Log.d("TAG", "onCr");
        return view;


    }
    /**
     * Takes only the first row of the teacher table. With no row, id_teacher, login and password
     * stay null.
     */
    public void  init(){
        Cursor cursor = dataHelper.getTeacher();

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            id_teacher =cursor.getString(cursor.getColumnIndex("id_teacher"));
            login =cursor.getString(cursor.getColumnIndex("TeacherLogin"));
            password =cursor.getString(cursor.getColumnIndex("TeacherPassword"));
            Log.e("IDD", id_teacher );
            Log.e("IDD", login );

        }
    }
    /**
     * Takes only the first row of the university table. ipvuz becomes the host part of the request
     * URL.
     */
    public void vyz(){
        Cursor cursor = dataHelper.getVyz();

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();


            idvuz =cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz );
        }
    }


    /**
     * Sends the POST off the main thread and returns the raw reply text. onPostExecute then parses
     * that text on the main thread.
     */
    public  class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String JsonResponse = null;
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            OutputStream outputStream = null;
            InputStream inputStream = null;
            BufferedWriter bufferedWriter = null;
            BufferedReader reader = null;
            String JsonResponse = null;

            String JsonDATA = params[0];

            try {

                URL url = new URL("http://" + ipvuz + "/api/TeacherSchedule/");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // If connecting takes longer than 4000 ms, an IOException is thrown and handled by
                // the catch below.
                urlConnection.setConnectTimeout(4000);

                // add JSON content to POST request body
                outputStream = urlConnection.getOutputStream();
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(JsonDATA);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                Log.e("json", "length=" + JsonDATA.length());

                // HttpURLConnection throws IOException here when the status is an HTTP error, so
                // those replies also end as an empty string.
                inputStream = urlConnection.getInputStream();
                // return response message
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {

                    return "";
                }
                Log.e("TAG","asdfasd");
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine drops line terminators, so each line gets "\n" appended back.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    return "";
                }
                JsonResponse = buffer.toString();
                Log.e("TAG",JsonResponse);
                return JsonResponse;


            } catch (IOException e) {
                // writing exception to log
                e.printStackTrace();

            } finally {
                //close the connection
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Every IOException path returns "". new JSONObject("") then throws in onPostExecute,
            // which shows the unavailable-server message.
            return "";
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.e(TAG, s);
            Log.e("JSON",s);
            try {
                JSONObject object = new JSONObject(s);
                int id_teach=object.getInt("TeacherID");
                // A TeacherID of 0 is treated as no schedule: the spinner is hidden, a placeholder
                // text is shown, and no rows are added.
                if(id_teach==0){
                    mProgressBar.setVisibility(View.GONE);
                    Log.e("JSONN",s);
                    noShedule.setText("Нет расписания,нет уроков!:)");

                }
                else {

                    JSONObject jsonObject = new JSONObject(s);
                    String fullName = jsonObject.getString("FullName");
                    Log.e("JSONN", fullName);
                    int yearid= jsonObject.getInt("YearID");
                    int cemesterid= jsonObject.getInt("CemesterID");
                    Cursor cursor = dataHelper.getYear();
                    // Keeps a single year record: the existing row is updated, or one is added if
                    // the table is empty.
                    if (cursor != null && cursor.getCount() > 0) {

                        cursor.moveToFirst();

                        dataHelper.updateYear(yearid,cemesterid);

                    }
                    else {
                        dataHelper.addYear(yearid,cemesterid);
                    }
                    Log.e("JSONNN",fullName);
                    int yearid3= jsonObject.getInt("YearID")+1;
                    String name_cemester = jsonObject.getString("CemesterName");

                    // For example, YearID 17 gives yearid3 18 and the header "2017-18 учебный
                    // год". This assumes YearID is a two-digit year.
                    groupName.setText("20"+yearid+"-"+yearid3+" учебный год");
                    cemesterName.setText(name_cemester);
                    JSONArray teacherdays = jsonObject.getJSONArray("TeacherDays");

                    for (int i = 0; i < teacherdays.length(); i++) {
                        JSONObject tob = teacherdays.getJSONObject(i);
                        String week_name = tob.getString("WeekDayName");
                        int idweek = tob.getInt("WeekDayID");
                        // Only the day with WeekDayID 2 is added. Other days set the placeholder
                        // text, which is invisible once any entry has hidden it.
                        if (idweek == 2) {
                            Log.d(TAG, "второе имя:" + week_name);
                            Log.e("TAGG", week_name);
                            JSONArray teacherdiciplines = tob.getJSONArray("TeacherDiciplines");

                            // If this day's discipline array is empty, getJSONObject(0) throws
                            // JSONException, and control goes to the catch branch.
                            String dname = teacherdiciplines.getJSONObject(0).getString("Name");
                            Log.d(TAG, "второе имя:" + dname);
                            Log.e("TAGG", week_name);

                            for (int j = 0; j < teacherdiciplines.length(); j++) {
                                JSONObject tobj = teacherdiciplines.getJSONObject(j);
                                sheduleModel = new SheduleModeTwoTeacher();
                                sheduleModel.setStudyTypeName(tobj.getString("StudyTypeName"));
                                Log.d("TAG", tobj.getString("Name"));
                                sheduleModel.setdName(tobj.getString("Name"));
                                sheduleModel.setEveryWeek(tobj.getInt("EveryWeek"));
                                sheduleModel.setAuditoriaNumber(tobj.getString("AuditoriaNumber"));
                                Log.d("TAG", tobj.getString("AuditoriaNumber"));
                                sheduleModel.setGroupName(tobj.getString("GroupName"));
                                sheduleModel.setTime(tobj.getString("Time"));
                                // The day ID is fixed at 2 here rather than read from the JSON.
                                sheduleModel.setId_week(2);
                                sheduleModel.setIdTime(tobj.getInt("TimeID"));
                                sheduleModel.setGroupID(tobj.getInt("GroupID"));
                                sheduleModel.setStudyTypeID(tobj.getInt("StudyTypeID"));
                                sheduleModel.setSubjectID(tobj.getInt("ID"));
                                // Each added entry hides the placeholder and the spinner.
                                noShedule.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                                list.add(sheduleModel);

                            }

                        } else {
                            mProgressBar.setVisibility(View.GONE);
                            noShedule.setText("Нет расписания,нет уроков! :)");
                        }

                    }
                }
                // Called once after parsing. A JSONException partway through skips this call even
                // if some entries were already added.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
                mProgressBar.setVisibility(View.GONE);
            }


        }
    }
}
