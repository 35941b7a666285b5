/*
 * Loads a teacher's timetable from a server and shows the entries for one weekday in a list.
 * onCreateView reads the server host and the teacher's credentials from the local DataHelper
 * store. It packs ID, Login and Password into a JSON body and starts SendJsonDataToServer. The
 * task's background step POSTs that body and returns the raw reply text, or an empty string on
 * failure. onPostExecute then parses the reply on the main thread, saves the year and semester ids
 * back to DataHelper, fills the header texts and appends rows for weekday id 5 to the list shared
 * with ShFiveTeacherAdapter.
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShFiveTeacherFragment extends Fragment {

    /**
     * Row models for the recycler view; the same instance is handed to the adapter, so rows added
     * in onPostExecute appear after notifyDataSetChanged.
     */
    ArrayList<SheduleModeTwoTeacher> list;
    RecyclerView rv;

    DataHelper dataHelper;
    ShFiveTeacherAdapter adapter;
    int flag = 0;
    /**
     * The teacher id and credentials are filled by init() and namevuz by vyz(); they stay null
     * when the matching table has no row.
     */
    String  id_teacher, namevuz, login, password;
    int idvuz;
    /**
     * Host part of the request URL, read by vyz() before the task starts.
     */
    String ipvuz;
    /**
     * Replaced by a fresh object for every parsed discipline, so each list entry is a separate
     * model.
     */
    SheduleModeTwoTeacher sheduleModel;
    TextView groupName, cemesterName, noShedule;
    String TAG;
    ProgressBar mProgressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_shedule_teacher_fragment, group, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressshedule);
        mProgressBar.setVisibility(View.VISIBLE);
        // vyz() and init() must run before the JSON is built and the task is started, because they
        // supply ipvuz and the credentials the request uses.
        vyz();
        init();

        JSONObject mainObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            mainObject.put("ID", id_teacher);
            // The nested object is stored by reference, so Login and Password put into it
            // afterwards still appear in the sent JSON; put with a null value leaves that key out.
            mainObject.put("authen", object);
            object.put("Login", login);
            object.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendJsonDataToServer asyn = new SendJsonDataToServer();

        // onPostExecute runs later on the main thread, after this method has returned, so the
        // list, adapter and text views assigned below already exist when it uses them.
        asyn.execute(String.valueOf(mainObject));

        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        cemesterName = (TextView) rootView.findViewById(R.id.cemesterName);
        groupName = (TextView) rootView.findViewById(R.id.groupName);
        noShedule = (TextView) rootView.findViewById(R.id.no_shedule);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        list = new ArrayList<SheduleModeTwoTeacher>();  //      ArrayList of Java Beans
        sheduleModel = new SheduleModeTwoTeacher();
        adapter = new ShFiveTeacherAdapter(getContext(), list);
        rv.setAdapter(adapter);
        Log.d("TAG", "onCr");
        return rootView;
    }


    /**
     * Sends the request off the main thread and then renders the reply; both steps read fields of
     * the enclosing fragment.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {
            String JsonString = params[0];
            HttpURLConnection urlConnection = null;

            try {
                // The endpoint is built from the stored host, so the target changes with whatever
                // vyz() loaded.
                URL url = new URL("http://" + ipvuz + "/api/TeacherSchedule/");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // If connecting takes longer than 4000 ms it fails with an IOException, which is
                // handled below.
                urlConnection.setConnectTimeout(4000);
                OutputStream ou = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(ou, "UTF-8"));
                writer.write(JsonString);
                writer.flush();
                // The body must be fully written and closed before getInputStream, which completes
                // the request and starts reading the response.
                writer.close();
                ou.close();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    return "";
                }

                Log.e("TAG", "asdfasd");

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so each line is joined back with a newline.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {

                    return "";
                }

                String data = buffer.toString();
                Log.e("TAG", data);
                return data;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnect runs on every path, including the early returns.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return "";
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, response);
            Log.e("JSON", response);

            try {
                // An empty reply from the background step is not valid JSON, so it throws here and
                // ends in the catch that shows the server-unavailable text.
                JSONObject object = new JSONObject(response);
                int teacherId = object.getInt("TeacherID");
                // A TeacherID of 0 in the reply is treated as no schedule: only the progress bar
                // is hidden and the fallback text is set.
                if (teacherId == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    Log.e("JSONN", response);
                    noShedule.setText("Нет расписания,нет уроков!:)");
                } else {
                    JSONObject object2 = new JSONObject(response);
                    String name = object2.getString("FullName");
                    Log.e("JSONN", name);
                    int idyear = object2.getInt("YearID");
                    int idsemestr = object2.getInt("CemesterID");
                    Cursor cursor3 = dataHelper.getYear();
                    // The year table is kept to one row: it is updated when any row exists and
                    // created otherwise.
                    if (cursor3 != null && cursor3.getCount() > 0) {
                        cursor3.moveToFirst();
                        dataHelper.updateYear(idyear, idsemestr);
                    } else {
                        dataHelper.addYear(idyear, idsemestr);
                    }
                    Log.e("JSONNN", name);
                    int idyear2 = object2.getInt("YearID") + 1;
                    String semestr = object2.getString("CemesterName");
                    // Builds the header from two-digit ids: a YearID of 23 gives idyear2 24 and a
                    // text starting "2023-24".
                    String year = "20" + idyear + "-" + idyear2 + " учебный год";


                    groupName.setText(year);
                    cemesterName.setText(semestr);
                    JSONArray daysArray = object2.getJSONArray("TeacherDays");

                    for (int i = 0; i < daysArray.length(); i++) {
                        JSONObject day = daysArray.getJSONObject(i);
                        String weekDayName = day.getString("WeekDayName");
                        int id_week = day.getInt("WeekDayID");
                        // Only the day with WeekDayID 5 produces rows, and that id is written into
                        // every model created for it.
                        if (id_week == 5) {
                            Log.d(TAG, "второе имя:" + weekDayName);
                            Log.e("TAGG", weekDayName);

                            JSONArray disciplinesArray = day.getJSONArray("TeacherDiciplines");

                            // An empty TeacherDiciplines array makes this getJSONObject(0) throw,
                            // which sends control to the catch below.
                            String firstDisciplineName = disciplinesArray.getJSONObject(0).getString("Name");
                            Log.d(TAG, "второе имя:" + firstDisciplineName);
                            Log.e("TAGG", weekDayName);
                            for (int j = 0; j < disciplinesArray.length(); j++) {
                                JSONObject discipline = disciplinesArray.getJSONObject(j);

                                sheduleModel = new SheduleModeTwoTeacher();

                                sheduleModel.setStudyTypeName(discipline.getString("StudyTypeName"));
                                Log.d("TAG", discipline.getString("Name"));
                                sheduleModel.setdName(discipline.getString("Name"));
                                sheduleModel.setEveryWeek(discipline.getInt("EveryWeek"));
                                sheduleModel.setAuditoriaNumber(discipline.getString("AuditoriaNumber"));
                                Log.d("TAG", discipline.getString("AuditoriaNumber"));
                                sheduleModel.setGroupName(discipline.getString("GroupName"));
                                sheduleModel.setTime(discipline.getString("Time"));
                                sheduleModel.setId_week(5);
                                sheduleModel.setIdTime(discipline.getInt("TimeID"));
                                sheduleModel.setGroupID(discipline.getInt("GroupID"));
                                sheduleModel.setStudyTypeID(discipline.getInt("StudyTypeID"));
                                sheduleModel.setSubjectID(discipline.getInt("ID"));
                                // Because the fallback text is hidden for each row, it disappears
                                // as soon as any row is added.
                                noShedule.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                                list.add(sheduleModel);
                            }

                        }
                        else {
                            // Any other day only changes the fallback text; the view stays hidden
                            // if a day-5 row already set it to GONE.
                            mProgressBar.setVisibility(View.GONE);
                            noShedule.setText("Нет расписания,нет уроков! :)");
                        }
                    }
                }
                    // Runs after every fully parsed reply, including the no-schedule case, so the
                    // list redraws with whatever was added.
                    adapter.notifyDataSetChanged();
                } catch(JSONException e){
                e.printStackTrace();
                // A missing key or a malformed reply ends here and shows the server-unavailable
                // text instead of rows.
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Reads the first row of the teacher table; when there is none, the id and credentials stay
     * null and are left out of the request JSON.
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
     * Reads the first row of the institution table into idvuz, ipvuz and namevuz; with no row they
     * keep their defaults.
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


    private void displayExceptionMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
