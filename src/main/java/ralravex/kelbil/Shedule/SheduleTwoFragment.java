/*
 * Shows one weekday's class schedule for a student, first from rows cached in a local database and
 * then from a server refresh. On view creation it reads the stored credentials, server host and
 * group name, and if mobile or Wi-Fi is connected it posts a JSON request through an AsyncTask.
 * The task's result handler saves the semester and group, replaces the cached schedule rows with
 * the lessons of the day whose WeekDayID is 2, and rebinds the list. A second in-memory list of
 * identifiers, filled in the same loop and in the same order, lets a tapped row open a materials
 * screen.
 */
package ralravex.kelbil.Shedule;

import ralravex.kelbil.R;
import ralravex.kelbil.SubjectMaterial.ScheduleSubject;
import ralravex.kelbil.SubjectMaterial.SubjectMaterialsActivity;
import ralravex.kelbil.other.DataHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class SheduleTwoFragment extends Fragment {
    /**
     * Holds identifiers for each stored lesson in insertion order; the click handler indexes it by
     * list position, and it stays empty until a server response has been parsed, so taps on cached
     * rows before then do nothing.
     */
    ArrayList<ScheduleSubject> scheduleSubjects=new ArrayList<>();
    SheduleAdapterTwo adapter;
    ListView rv;
    TextView cemesterName,noShedule;
    boolean connected;
    DataHelper dataHelper;
    ProgressBar mProgressBar;
    String id;
    String login_st;
    String password_st;
    String TAG;
    /**
     * Scratch fields overwritten for every lesson in the parsing loop, so only the last lesson's
     * values remain afterwards.
     */
    String dName,studyTypeName,time,teacherName,auditoriaNumber;
    String groupa;
    String namevuz;
    String ipvuz;
    int idvuz;
    TextView group;
    int everyWeek;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view= inflater.inflate(R.layout.activity_shedule_one_fragment,container,false);
       dataHelper=new DataHelper(getContext());
       mProgressBar=view.findViewById(R.id.progressshedule);
        rv=view.findViewById(R.id.rv);
        cemesterName=view.findViewById(R.id.cemesterName);
        noShedule=view.findViewById(R.id.no_shedule);
        group=view.findViewById(R.id.groupName);
        // These three reads must run before the request is built: init supplies the student id and
        // credentials for the body, vyz supplies the host in the URL, and group supplies the
        // header label shown until a response brings a fresh name.
        init();
        vyz();
        group();
        group.setText(groupa);
        ConnectivityManager cm =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The mobile entry is null-checked before its state is read; a connection on either
        // network starts the refresh, otherwise only a toast is shown.
        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

            JSONObject jsonBody = new JSONObject();

            JSONObject jsonData = new JSONObject();
            try {
                // Produces a body shaped like
                // {"StudentID":"…","authen":{"Login":"…","Password":"…"}}; a null value makes
                // JSONObject.put drop that key instead.
                jsonBody.put("StudentID",id);
                jsonBody.put("authen", jsonData);
                // jsonData is filled after being attached, which still works because jsonBody
                // holds the same object and is only serialized by String.valueOf below.
                jsonData.put("Login", login_st);
                jsonData.put("Password", password_st);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SendJsonDataToServer sendJsonDataToServer = new SendJsonDataToServer();
            sendJsonDataToServer.execute(String.valueOf(jsonBody));
            connected=true;

        } else {
            Toast.makeText(getActivity(), "Проверьте интернет", Toast.LENGTH_SHORT).show();
        }
        // The list is bound to the cached rows at once, so a previously saved schedule appears
        // offline or while the request is still running.
        adapter = new SheduleAdapterTwo(getContext(),dataHelper.getSheduleTwo());
        rv.setAdapter(adapter);

        rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (scheduleSubjects.size()>0){
                    Log.d("element",scheduleSubjects.get(i).getIdWs()+"--"+scheduleSubjects.get(i).getSubjectID()+"--"+scheduleSubjects.get(i).getEmployeeID()+"--"+id);
                    Intent intent=new Intent(new Intent(getActivity(),SubjectMaterialsActivity.class));
                    intent.putExtra("GroupID",scheduleSubjects.get(i).getGroupID());
                    intent.putExtra("IdWs",scheduleSubjects.get(i).getIdWs());
                    intent.putExtra("SubjectID",scheduleSubjects.get(i).getSubjectID());
                    intent.putExtra("EmployeeID",scheduleSubjects.get(i).getEmployeeID());
                    startActivity(intent);
                }
            }
        });

        // This check sees only the cache, since the request has not finished yet; the response
        // handler changes the message again later.
        Cursor cursor=dataHelper.getSheduleTwo();
        if (cursor!=null&&cursor.getCount()>0){
            noShedule.setVisibility(View.GONE);
        }else{
            noShedule.setText("Нет расписания,нет уроков! :)");

        }
        Log.d("TAG","onCr");
       return view;
    }
    //    For getting My data
    public void init() {
        // Takes the first row of the student table; with an empty table id and both credentials
        // stay null.
        Cursor cr = dataHelper.getData();
        if (cr!=null&&cr.getCount()>0){
            cr.moveToFirst();
            id = cr.getString(cr.getColumnIndex("id"));
            login_st = cr.getString(cr.getColumnIndex("MobileLogin"));
            password_st = cr.getString(cr.getColumnIndex("MobilePassword"));
            Log.e("IDDD",login_st);
        }
    }
    public void vyz() {
        // The saved host in ipvuz becomes the host part of the request URL, so this row must exist
        // for the request to reach a server.
        Cursor cr = dataHelper.getVyz();
        if (cr!=null&&cr.getCount()>0){
            cr.moveToFirst();
            idvuz =cr.getInt(cr.getColumnIndex("idvyz"));
            ipvuz=cr.getString(cr.getColumnIndex("ipvyz"));
            namevuz=cr.getString(cr.getColumnIndex("namevyz"));

            Log.e("IDDD",ipvuz);
        }
    }
    public void group() {
        // Loads the cached group name for the header before any response arrives.
        Cursor cr = dataHelper.getGT();
        if (cr!=null&&cr.getCount()>0){
            cr.moveToFirst();
            groupa=cr.getString(cr.getColumnIndex("namegr"));
            Log.e("IDD",groupa);

        }
    }
    //Here we send our Json to server
    @SuppressLint("StaticFieldLeak")
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is used: the serialized body built in onCreateView.
            String jsonToSend = params[0];

            HttpURLConnection con = null;

            String urlString = "http://"+ipvuz+"/api/studyschedule/";

            try {

                URL url = new URL(urlString);
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");
                // Only the connect phase is bounded, at 4000 ms.
                con.setConnectTimeout(4000);

                OutputStream outputStream = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(jsonToSend);
                writer.flush();
                // The body is finished before the response is read; getInputStream throws an
                // IOException on HTTP error codes, which lands in the catch.
                writer.close();
                outputStream.close();

                InputStream inputStream = con.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                // Returning null here makes onPostExecute show the server-unavailable message.
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }

                //send to post execute
                return buffer.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            // Reached only after an IOException; the empty string is not null, so onPostExecute
            // hands it to the JSON parser, which throws and shows the same server-unavailable
            // message as the null case.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
                return;
            }
            Log.e(TAG, result);
            try {
                JSONObject reader = new JSONObject(result);
                int groupStudentID= reader.getInt("StudentID");

                // A StudentID of 0 is treated as having no schedule, and nothing cached is
                // changed.
                if (groupStudentID==0){
                    noShedule.setText("Нет расписания,нет уроков!:)");
                }else{
                    JSONObject reader1 = new JSONObject(result);
                    String GroupName=reader1.getString("GroupName");
                    int groupID=reader1.getInt("GroupID");
                    //for cemestername
                    String cname = reader1.getString("CemesterName");
                    cemesterName.setText(cname);
                    int cID=reader1.getInt("CemesterID");
                    Cursor cr=dataHelper.getYear();
                    // Update or insert is chosen by whether getYear returns any row.
                    if (cr!=null&&cr.getCount()>0){
                        cr.moveToFirst();
                        dataHelper.updateYear(17,cID);
                    }else{
                        dataHelper.addYear(17,cID);}
                    Cursor cr1=dataHelper.getGT();
                    // Same update-or-insert choice for the group, whose name then replaces the
                    // header text.
                    if (cr1!=null&&cr1.getCount()>0){
                        cr1.moveToFirst();
                        dataHelper.updateGT(groupID,GroupName);
                    }else{
                        dataHelper.addGT(groupID,GroupName);
                    }
                    group.setText(GroupName);
                    JSONArray whichweek = reader1.getJSONArray("WeekDays");
                    // Old rows are removed before inserting so a refresh does not append the same
                    // lessons again; the identifier list is cleared in step so positions keep
                    // matching rows.
                    if (dataHelper.getSheduleTwo()!=null){
                        dataHelper.deleteSheduleTwo();
                    }
                    scheduleSubjects.clear();
                    for (int i = 0; i < whichweek.length(); i++) {
                        JSONObject day = whichweek.getJSONObject(i);
                        String nameweek = day.getString("WeekDayName");
                        int zaprosday =day.getInt("WeekDayID");
                        // Only the day with WeekDayID 2 and at least one lesson is stored; any
                        // other day only resets the message text, which stays hidden once a stored
                        // lesson has set it to GONE.
                        if (zaprosday==2&&day.getJSONArray("ScheduleDiciples").length()>0) {
                            JSONArray allsubject = day.getJSONArray("ScheduleDiciples");
                            // The first lesson's name is read only for logging.
                            String name2 = allsubject.getJSONObject(0).getString("Name");
                            Log.d(TAG,"второе имя:"+name2);
                            Log.e("TAGG", nameweek);
                            //for each lesson
                            for (int j = 0; j < allsubject.length(); j++) {
                                JSONObject dicipline = allsubject.getJSONObject(j);
                                studyTypeName= dicipline.getString("StudyTypeName");
                                dName= dicipline.getString("Name");
                                everyWeek= dicipline.getInt("EveryWeek");
                                auditoriaNumber= dicipline.getString("AuditoriaNumber");
                                teacherName= dicipline.getString("TeacherName");
                                time= dicipline.getString("Time");
                                dataHelper.addShedulerTwo(studyTypeName,dName,everyWeek,auditoriaNumber,teacherName,time);
                                noShedule.setVisibility(View.GONE);
                                // The adapter is rebuilt from a fresh cursor after each insert, so
                                // the list shows every row stored so far.
                                adapter = new SheduleAdapterTwo(getContext(),dataHelper.getSheduleTwo());
                                rv.setAdapter(adapter);
                                // Stores group, semester, lesson ID and teacher ID in the same
                                // order as the database insert, which is what lets the click
                                // handler map a position back to a lesson.
                                scheduleSubjects.add(new ScheduleSubject(groupID,cID,dicipline.getInt("ID"),dicipline.getInt("TeacherID")));
                            }
                        }else{
                            noShedule.setText("Нет расписания,нет уроков! :)");

                        }
                    }
                    // If no lesson was stored, this refreshes the adapter created in onCreateView.
                    adapter.notifyDataSetChanged();

                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSONException, from a missing key, a malformed body or the empty string,
                // shows the server-unavailable message.
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
            }

        }
    }
}
