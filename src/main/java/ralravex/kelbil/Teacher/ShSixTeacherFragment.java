/*
 * Loads a teacher's schedule for one weekday from a server and shows it in a list. onCreateView
 * reads the institution host and the teacher's credentials from the local DataHelper store, builds
 * a JSON request and starts SendJsonDataToServer, which posts it on a background thread.
 * onPostExecute runs on the UI thread. It saves the returned year and semester IDs back through
 * DataHelper, fills the header views, and appends one entry for each discipline of the day whose
 * WeekDayID is 6 to the shared list before notifying the adapter.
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

public class ShSixTeacherFragment extends Fragment {
    /**
     * Opened in onCreateView before vyz and init run; those methods and onPostExecute all read or
     * write local data through it.
     */
    DataHelper dataHelper;

    /**
     * Backing list handed to the adapter; onPostExecute appends to it and then calls
     * notifyDataSetChanged, so it must stay the same instance the adapter received.
     */
    ArrayList<SheduleModeTwoTeacher> list;
    ShSixTeacherAdapter adapter;
    SheduleModeTwoTeacher sheduleModel;
    /**
     * Host part of the request URL; it stays null if vyz finds no row.
     */
    String ipvuz;
    int idvuz;
    String namevuz;
    ProgressBar mProgressBar;
    RecyclerView rv;
    TextView cemesterName, groupName, noShedule;
    /**
     * Filled by init from the first teacher row; they stay null when the table has no rows.
     */
    String id_teacher, login, password;
    int flag;
    String TAG;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_shedule_teacher_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = v.findViewById(R.id.progressshedule);
        // Shown at once and hidden later in onPostExecute, once a result, an empty schedule or an
        // error is reached.
        mProgressBar.setVisibility(View.VISIBLE);
        // vyz must run before the task starts because doInBackground builds its URL from ipvuz,
        // and init supplies the ID and credentials put into the request just below.
        vyz();
        init();
        rv = v.findViewById(R.id.rv);
        cemesterName = v.findViewById(R.id.cemesterName);
        groupName = v.findViewById(R.id.groupName);
        noShedule = v.findViewById(R.id.no_shedule);
        //Процесс работы SendJsonDataToServer()
        JSONObject params = new JSONObject();
        // authen is placed into params before its fields are set; params keeps a reference to it,
        // so Login and Password still appear when params is serialized for execute, giving
        // {"ID":…,"authen":{"Login":…,"Password":…}}.
        JSONObject authen = new JSONObject();
        try {

            params.put("ID", id_teacher);
            params.put("authen", authen);
            authen.put("Login", login);
            authen.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The task starts before list and adapter exist. onPostExecute is delivered on the main
        // thread, which is still busy in onCreateView, so it cannot run until they are assigned
        // below.
        new SendJsonDataToServer().execute(String.valueOf(params));


        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);//Назначение объекта-менеджера для a для управления позиционированием view-компонентов.
        rv.setHasFixedSize(true);//Если состояние чего-либо не изменяется, а количество элементов увеличивается.
        list = new ArrayList<>();
        sheduleModel = new SheduleModeTwoTeacher();
        adapter = new ShSixTeacherAdapter(getContext(), list);
        rv.setAdapter(adapter);
        Log.d("TAG", "onCr");
        return v;
    }


    /**
     * Reads only the first row the teacher cursor returns; any further rows are ignored.
     */
    public void init() {
        Cursor cursor = dataHelper.getTeacher();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id_teacher = cursor.getString(cursor.getColumnIndex("id_teacher"));
            login = cursor.getString(cursor.getColumnIndex("TeacherLogin"));
            password = cursor.getString(cursor.getColumnIndex("TeacherPassword"));
            Log.e("IDD", id_teacher);
            Log.e("IDD", login);
        }
    }

    /**
     * Like init, takes the institution ID, host and name from the first row only.
     */
    public void vyz() {
        Cursor cursor = dataHelper.getVyz();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }

    /**
     * Posts the JSON body and returns the raw response text. An empty string stands for a failed
     * or empty reply, and onPostExecute cannot parse it, so it falls into its catch branch.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {

            String JsonDATA = params[0];
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("http://" + ipvuz + "/api/TeacherSchedule/");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.setRequestProperty("Accept", "application/json");

                // Only the connect phase is limited to 4000 ms; no read timeout is set here.
                httpURLConnection.setConnectTimeout(4000); //блокируем запрос после 4 сек("ожидание")

                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                // Closing the writer completes the request body. getInputStream then sends the
                // request and reads the status, and for an error status (400 or above) it throws
                // IOException, which lands in the catch.
                writer.close();
                os.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return "";
                }
                Log.e("TAG", "asdfasd");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine = "";
                while ((inputLine = reader.readLine()) != null) {
                    // Each line gets a newline, so a non-empty reply always ends with "\n"; the
                    // JSON parser ignores that trailing whitespace.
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
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // Reached only after an IOException; the finally block has already disconnected.
            return "";

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, result);
            Log.e("JSON", result);
            try {
                JSONObject reply = new JSONObject(result);
                // A TeacherID of 0 means there is no schedule. Only the message is shown and the
                // list stays empty.
                if (reply.getInt("TeacherID") == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    Log.e("JSONN", result);
                    noShedule.setText("Нет расписания,нет уроков!:)");

                } else {
                    JSONObject jresult = new JSONObject(result);


                    String FullName = jresult.getString("FullName");
                    Log.e("JSONN", FullName);
                    int yId = jresult.getInt("YearID");
                    int cId = jresult.getInt("CemesterID");

                    // The year and semester IDs are updated in place when the year table already
                    // has a row, otherwise they are inserted.
                    Cursor cursor = dataHelper.getYear();
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        dataHelper.updateYear(yId, cId);

                    } else {
                        dataHelper.addYear(yId, cId);

                    }
                    Log.e("JSONNN", FullName);

                    int year = jresult.getInt("YearID") + 1;
                    String cemester = jresult.getString("CemesterName");
                    // The label is built by text concatenation: YearID 19 gives year 20 and the
                    // label "2019-20" followed by the academic-year wording.
                    groupName.setText("20" + yId + "-" + year + " учебный год");
                    cemesterName.setText(cemester);
                    JSONArray TeacharDays = jresult.getJSONArray("TeacherDays");

                    for (int i = 0; i < TeacharDays.length(); i++) {
                        JSONObject WeekDays = TeacharDays.getJSONObject(i);
                        String WeekDayName = WeekDays.getString("WeekDayName");
                        int WeekDayID = WeekDays.getInt("WeekDayID");
                        // Only the day with WeekDayID 6 is listed. Any other day sets the
                        // no-schedule text, but once a matching discipline has set noShedule to
                        // GONE, changing its text does not show it again.
                        if (WeekDayID == 6) {
                            Log.d(TAG, "второе имя:" + WeekDayName);
                            Log.e("TAGG", WeekDayName);
                            JSONArray TeacharDiciplines = WeekDays.getJSONArray("TeacherDiciplines");
                            // Reading element 0 first throws JSONException when day 6 has no
                            // disciplines, so that case ends in the catch branch.
                            JSONObject jsonObjectTimeSc1 = TeacharDiciplines.getJSONObject(0);
                            String firstLessonName = jsonObjectTimeSc1.getString("Name");
                            Log.d(TAG, "второе имя:" + firstLessonName);
                            Log.e("TAGG", WeekDayName);
                            for (int j = 0; j < TeacharDiciplines.length(); j++) {
                                JSONObject jsonObjectTimeSc = TeacharDiciplines.getJSONObject(j);
                                // A fresh model is built for each discipline; reusing one instance
                                // would make every row show the last discipline read.
                                sheduleModel = new SheduleModeTwoTeacher();
                                sheduleModel.setStudyTypeName(jsonObjectTimeSc.getString("StudyTypeName"));
                                Log.d("TAG", jsonObjectTimeSc.getString("Name"));
                                sheduleModel.setdName(jsonObjectTimeSc.getString("Name"));
                                sheduleModel.setEveryWeek(jsonObjectTimeSc.getInt("EveryWeek"));
                                sheduleModel.setAuditoriaNumber(jsonObjectTimeSc.getString("AuditoriaNumber"));
                                Log.d("TAG", jsonObjectTimeSc.getString("AuditoriaNumber"));
                                sheduleModel.setGroupName(jsonObjectTimeSc.getString("GroupName"));
                                sheduleModel.setTime(jsonObjectTimeSc.getString("Time"));
                                // Fixed to 6, the only day accepted by the check above.
                                sheduleModel.setId_week(6);
                                sheduleModel.setIdTime(jsonObjectTimeSc.getInt("TimeID"));
                                sheduleModel.setGroupID(jsonObjectTimeSc.getInt("GroupID"));
                                sheduleModel.setStudyTypeID(jsonObjectTimeSc.getInt("StudyTypeID"));
                                sheduleModel.setSubjectID(jsonObjectTimeSc.getInt("ID"));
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
                // Runs once after all rows are appended, and also on the TeacherID 0 path, where
                // the list is unchanged.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
            }
        }
    }
}
