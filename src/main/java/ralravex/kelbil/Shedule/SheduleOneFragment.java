/*
 * Shows a student's class schedule. On view creation it reads the stored login, institution host
 * and group name through DataHelper and shows the locally cached schedule. If a mobile or Wi-Fi
 * network is connected, it also posts the credentials as JSON to the institution's studyschedule
 * endpoint on an AsyncTask. The response is handled on the UI thread: the semester and group
 * records are upserted, and the cached schedule is replaced with the lessons of the day whose
 * WeekDayID is 1. A parallel list of ScheduleSubject ids built at the same time lets a tapped row
 * open SubjectMaterialsActivity.
 */
package ralravex.kelbil.Shedule;

import ralravex.kelbil.R;
import ralravex.kelbil.SubjectMaterial.ScheduleSubject;
import ralravex.kelbil.SubjectMaterial.SubjectMaterialsActivity;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class SheduleOneFragment extends Fragment {
    TextView cemesterName, group, noShedule;
    /**
     * init, vyz and group fill the credential, host and group fields from the first database row;
     * the lesson fields only hold the values of the lesson currently being stored by
     * onPostExecute.
     */
    String login_st, password_st, id, groupa, namevuz, ipvuz, teacherName, auditoriaNumber, studyTypeName, dName, time;
    int idvuz, everyWeek;
    String TAG;
    ProgressBar mProgressBar;
    DataHelper dataHelper;
    ListView rv;
    boolean connected;
    SheduleAdapterOne adapter;
    AlertDialog.Builder alert;

    /**
     * Appended in the same order as lessons are inserted into the cache, so a list position maps
     * to the same lesson in both; it stays empty until a response with lessons arrives.
     */
    ArrayList<ScheduleSubject> scheduleSubjects = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_shedule_one_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = rootview.findViewById(R.id.progressshedule);
        rv = rootview.findViewById(R.id.rv);
        cemesterName = rootview.findViewById(R.id.cemesterName);
        noShedule = rootview.findViewById(R.id.no_shedule);
        group = rootview.findViewById(R.id.groupName);
        // These three loaders must run before the request is built, because the JSON body uses id,
        // login_st and password_st and the background task builds its URL from ipvuz.
        init();
        vyz();
        group();
        group.setText(groupa);
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The mobile network info is null-checked before its state is read; either a connected
        // mobile or a connected Wi-Fi network is enough to send the request.
        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            JSONObject jsonParam = new JSONObject();
            JSONObject auth = new JSONObject();

            try {
                jsonParam.put("StudentID", id);
                // auth is attached before its keys are added; this works because the nested object
                // is stored by reference and only serialized when String.valueOf runs below.
                jsonParam.put("authen", auth);
                auth.put("Login", login_st);
                auth.put("Password", password_st);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // doInBackground runs on a worker thread and onPostExecute on the UI thread, so the
            // views are only touched after the response arrives.
            new SendJsonDataToServer().execute(String.valueOf(jsonParam));
            connected = true;


        } else {
            Toast.makeText(getActivity(), "Проверьте интернет", Toast.LENGTH_SHORT).show();

        }


        // The adapter is first bound to the cached rows, so the last saved schedule is visible
        // while the request is still running or when offline.
        adapter = new SheduleAdapterOne(getContext(), dataHelper.getShedule());
        rv.setAdapter(adapter);

        // A second cursor is queried only to count rows and decide whether the empty-schedule
        // message stays visible.
        Cursor cursor = dataHelper.getShedule();
        if (cursor != null && cursor.getCount() > 0) {
            noShedule.setVisibility(View.GONE);

        } else {
            noShedule.setText("Нет расписания,нет уроков! :)");
        }


        rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a response has filled scheduleSubjects, since offline or
                // cached-only rows have no ids to pass on.
                if (scheduleSubjects.size() > 0) {
                    Log.d("element", scheduleSubjects.get(position).getIdWs() + "--" + scheduleSubjects.get(position).getSubjectID()
                            + "--" + scheduleSubjects.get(position).getEmployeeID() + "--" + id);
                    Intent in = new Intent(new Intent(getActivity(), SubjectMaterialsActivity.class));
                    in.putExtra("GroupID", scheduleSubjects.get(position).getGroupID());
                    in.putExtra("IdWs", scheduleSubjects.get(position).getIdWs());
                    in.putExtra("SubjectID", scheduleSubjects.get(position).getSubjectID());
                    in.putExtra("EmployeeID", scheduleSubjects.get(position).getEmployeeID());
                    startActivity(in);
                }

            }
        });


        Log.d("TAG", "onCr");
        return rootview;
    }

    /**
     * Only the first row returned by getData is used; if there is none, the credential fields stay
     * null.
     */
    public void init() {
        Cursor cursor = dataHelper.getData();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));
            Log.e("IDDD", login_st);

        }

    }

    public void vyz() {

        Cursor cursor = dataHelper.getVyz();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDDD", ipvuz);
        }
    }

    /**
     * Sets groupa, which is shown immediately; a successful response later replaces the label with
     * the server's group name.
     */
    public void group() {

        Cursor cursor = dataHelper.getGT();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            groupa = cursor.getString(cursor.getColumnIndex("namegr"));
            Log.e("IDD", groupa);
        }
    }

    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... JsonData) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            String mJsonString = JsonData[0];

            try {

                // The host comes from the ipvuz field filled by vyz, and the request goes over
                // plain HTTP to that host.
                URL url = new URL("http://" + ipvuz + "/api/studyschedule/");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setConnectTimeout(4000); //set timeout to 4 seconds

                //send the POST out
                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter outstr = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                outstr.write(mJsonString);
                outstr.flush();
                outstr.close();
                out.close();
                // the body carries the password, so only its length is logged
                Log.e("json", "request body: " + mJsonString.length() + " chars");


                // HttpURLConnection throws IOException here for error status codes, so a 4xx or
                // 5xx reply ends in the catch and returns an empty string.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                Log.e("TAG", "asdfasd");

                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                // Each line gets a trailing newline, which the JSON parser treats as whitespace.
                return buffer.toString();


            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }
            // Reached only after an IOException. Parsing this empty string throws JSONException in
            // onPostExecute, so the user sees the same server-unavailable text as for a null
            // result.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // null means the stream was missing or the body was empty.
            if (result == null) {
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                int studentID = json.getInt("StudentID");

                // A StudentID of 0 is treated as "no schedule": the cache, the semester and the
                // group records are left untouched.
                if (studentID == 0) {
                    noShedule.setText("Нет расписания,нет уроков!:)");
                } else {
                    // The same response string is parsed a second time; student and json hold
                    // identical content.
                    JSONObject student = new JSONObject(result);
                    String groupName = student.getString("GroupName");
                    int groupID = student.getInt("GroupID");
                    String cemName = student.getString("CemesterName");
                    int cemesterID = student.getInt("CemesterID");

                    cemesterName.setText(cemName);
/// YEAR

                    Cursor cursor1 = dataHelper.getYear();
                    if (cursor1 != null && cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                                dataHelper.updateYear(17, cemesterID);
                    }
                    else{
                        dataHelper.addYear(17,cemesterID);
                    }

/// GROUP
                    Cursor cursor = dataHelper.getGT();
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        dataHelper.updateGT(groupID, groupName);
                    } else {
                        dataHelper.addGT(groupID, groupName);
                    }


                    group.setText(groupName);
                    JSONArray mainArray = student.getJSONArray("WeekDays");
                    // The cache and scheduleSubjects are both cleared before the loop, so that
                    // their positions line up again after reloading.
                    if (dataHelper.getShedule() != null) {
                        dataHelper.deleteShedule();
                    }
                    scheduleSubjects.clear();
                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONObject wholeobj = mainArray.getJSONObject(i);
                        String name = wholeobj.getString("WeekDayName");
                        int weekDayID = wholeobj.getInt("WeekDayID");
                        // Only the day with WeekDayID 1 and a non-empty ScheduleDiciples array is
                        // stored. Every other day, and an empty day 1, sets the no-lessons text.
                        // That text stays hidden if a stored lesson already set the view to GONE,
                        // because setText does not change visibility.
                        if (weekDayID == 1 && wholeobj.getJSONArray("ScheduleDiciples").length() > 0) {
                            JSONArray nestedArray = wholeobj.getJSONArray("ScheduleDiciples");
                            JSONObject jsonObject = nestedArray.getJSONObject(0);
                            String n = jsonObject.getString("Name");

                            for (int j = 0; j < nestedArray.length(); j++) {
                                JSONObject nestedObj = nestedArray.getJSONObject(j);
                                studyTypeName = nestedObj.getString("StudyTypeName");
                                Log.d("TAG", nestedObj.getString("Name"));
                                dName = nestedObj.getString("Name");
                                everyWeek = nestedObj.getInt("EveryWeek");
                                auditoriaNumber = nestedObj.getString("AuditoriaNumber");
                                Log.d("TAG", nestedObj.getString("AuditoriaNumber"));
                                teacherName = nestedObj.getString("TeacherName");
                                time = nestedObj.getString("Time");
                                // Each lesson is inserted into the cache and then appended to
                                // scheduleSubjects, keeping both in the same order. For example,
                                // three lessons give three inserts and a list of size 3.
                                dataHelper.addSheduler(studyTypeName, dName, everyWeek, auditoriaNumber, teacherName, time);
                                noShedule.setVisibility(View.GONE);

                                // The adapter is rebuilt from a fresh cursor after every insert,
                                // so after the loop the list shows exactly the rows stored for
                                // this response.
                                adapter = new SheduleAdapterOne(getContext(), dataHelper.getShedule());
                                rv.setAdapter(adapter);
                                // The ScheduleSubject takes the lesson's ID and TeacherID along
                                // with the group and semester ids, which the click handler sends
                                // as IdWs and EmployeeID.
                                scheduleSubjects.add(new ScheduleSubject(groupID,cemesterID,nestedObj.getInt("ID"),nestedObj.getInt("TeacherID")));


                            }

                        } else {
                            noShedule.setText("Нет расписания,нет уроков! :)");

                        }
                    }
                    // If no lesson was stored, this notifies the adapter created in onCreateView.
                    adapter.notifyDataSetChanged();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
            }

        }
    }


}
