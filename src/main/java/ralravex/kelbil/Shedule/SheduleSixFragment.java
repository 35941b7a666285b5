/*
 * Shows the stored schedule rows for week day 6 in a list and refreshes them from the server when
 * a network is up. onCreateView reads the student id, mobile credentials, server host and group
 * name from the local database. It then posts the id and credentials as JSON in a background task
 * and at once binds the list to whatever rows are already stored. When the reply arrives,
 * onPostExecute updates the group and semester labels, replaces the stored day-6 rows with those
 * in the reply and rebuilds the adapter. It also fills scheduleSubjects in the same order, so a
 * tapped row can open the materials screen with matching ids.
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

public class SheduleSixFragment extends Fragment {
    /**
     * Most of these are set by init, vyz and group from the first row of their tables and stay
     * null or zero if a table is empty; studyTypeName through time and everyWeek are overwritten
     * for each schedule element parsed in onPostExecute.
     */
    String login_st,studyTypeName,dName,teacherName,auditoriaNumber,time,namevuz,password_st,id,ipvuz,groupa,TAG;
    int everyWeek,idvuz;
    boolean connected;
        /**
         * One entry per day-6 element, appended in the same order the rows are inserted into the
         * database, so list position i is used directly as an index here; it stays empty until a
         * reply is parsed.
         */
        ArrayList<ScheduleSubject> scheduleSubjects = new ArrayList<>();

    SheduleAdapterSix adapter;
     ListView rv;
    DataHelper dataHelper;
    TextView noShedule,cemesterName,group;
    ProgressBar mProgressBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.activity_shedule_one_fragment,container,false);
        dataHelper = new DataHelper(getContext());
        mProgressBar=(ProgressBar)view. findViewById(R.id.progressshedule);
        // These reads must come before the request is built, because the JSON body uses id,
        // login_st and password_st, the task's URL uses ipvuz, and groupa is shown a few lines
        // below.
        init();
        vyz();
        group();

        rv = (ListView) view.findViewById(R.id.rv);
        cemesterName = (TextView) view.findViewById(R.id.cemesterName);
        noShedule = (TextView)view.findViewById(R.id.no_shedule);
        group = (TextView)view.findViewById(R.id.groupName);
        group.setText(groupa);
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request is sent only when the mobile or Wi-Fi network reports CONNECTED; otherwise a
        // toast asks the user to check the internet and only the stored rows are shown.
        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            //we are connected to a network
            JSONObject json_main = new JSONObject();
            JSONObject json_sub = new JSONObject();
            try {
                // Body shape is {"StudentID": id, "authen": {"Login": ..., "Password": ...}};
                // json_sub can be filled after being put into json_main because put keeps the
                // object reference, so the later keys still appear when json_main is turned into a
                // string.
                json_main.put("StudentID",id);
                json_main.put("authen",json_sub);
                json_sub.put("Login",login_st);
                json_sub.put("Password",password_st);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendJsonDataToServer sendJsonDataToServer = new SendJsonDataToServer();
            // execute returns at once, so the rest of onCreateView binds the stored rows before
            // any reply arrives.
            sendJsonDataToServer.execute(String.valueOf(json_main));
            connected = true;
        }
        else {
            Toast.makeText(getActivity(), "Проверьте интернет", Toast.LENGTH_SHORT).show();

        }

        // Binding stored rows here keeps the list filled even offline or while the request is
        // pending.
        adapter = new SheduleAdapterSix(getContext(), dataHelper.getSheduleSix());
        rv.setAdapter(adapter);
        rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps before a successful reply find scheduleSubjects empty and are ignored;
                // after it, position i relies on the list order matching insertion order.
                if (scheduleSubjects.size() > 0){
                    Log.d("element", scheduleSubjects.get(i).getIdWs()+ "--" +scheduleSubjects.get(i).getSubjectID()+"--"+scheduleSubjects.get(i).getEmployeeID()+"--"+l);
                    Intent intent = new Intent(new Intent(getActivity(),SubjectMaterialsActivity.class));
                    intent.putExtra("GroupID",scheduleSubjects.get(i).getGroupID());
                    intent.putExtra("IdWs",scheduleSubjects.get(i).getIdWs());
                    intent.putExtra("SubjectID",scheduleSubjects.get(i).getSubjectID());
                    intent.putExtra("EmployeeID",scheduleSubjects.get(i).getEmployeeID());
                    startActivity(intent);
                }

            }
        });


        // The empty-state label is hidden when stored rows exist, otherwise it gets the
        // no-schedule text; onPostExecute may change it again later.
        Cursor cursor = dataHelper.getSheduleSix();
        if (cursor!=null && cursor.getCount()>0){
            noShedule.setVisibility(View.GONE);
        }
        else {
            noShedule.setText("Нет расписания,нет уроков! :)");
        }
        Log.d("TAG","onCr");
        return view;
    }
    /**
     * Takes the first row of the user table; does nothing when the cursor is null or empty,
     * leaving the credentials null.
     */
    public void init(){
        Cursor cursor = dataHelper.getData();

        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            id     = cursor.getString(cursor.getColumnIndex("id"));
            login_st     = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st     = cursor.getString(cursor.getColumnIndex("MobilePassword"));
            Log.e("IDDD",login_st);

        }
    }
    /**
     * Takes the first row of the university table, whose ipvuz becomes the host part of the
     * request URL.
     */
    public void vyz(){
        Cursor cursor = dataHelper.getVyz();

        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            idvuz      = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz     = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz     = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDDD",ipvuz);
        }
    }
    /**
     * Takes the stored group name; onPostExecute later replaces both the stored row and the label
     * with the server's value.
     */
    public void  group(){
        Cursor cursor = dataHelper.getGT();
        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            groupa     = cursor.getString(cursor.getColumnIndex("namegr"));
            Log.e("IDD",groupa);
        }

    }

    /**
     * Sends the JSON string given to execute as a POST in doInBackground and parses the reply in
     * onPostExecute, which runs on the main thread and may touch the views.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {


        String Jsonresponse = null;
        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection httpcon = null;

            try {
                // Our strings to carry our data from the post
                String jsonInputString = params[0];
                // Using default url connection to set our values
                URL url = new URL("http://"+ipvuz+"/api/studyschedule/");
                httpcon = (HttpURLConnection) url.openConnection();
                // Setup to write and read the data from the website
                httpcon.setDoOutput(true);
                httpcon.setRequestMethod("POST");
                httpcon.setRequestProperty("Content-Type", "application/json");
                httpcon.setRequestProperty("Accept", "application/json");
                // Only the connect timeout is set, at 4000 ms.
                httpcon.setConnectTimeout(4000);
                // Getting a output system to write our data to the URL
                OutputStream os = httpcon.getOutputStream();
                BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                //Sending the string to the Website
                wr.write(jsonInputString);
                // Flushing and closing the writing buffer
                wr.flush();
                wr.close();
                os.close();
                // Reading the response completes the request; an HTTP error status makes
                // getInputStream throw IOException, which is caught below.
                InputStream inputStream = httpcon.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return "";
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }
                // Each failure path returns an empty string rather than null, so onPostExecute
                // always gets a String.
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return "";
                }

                return buffer.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpcon != null) {

                    httpcon.disconnect();
                }
            }
            // Reached after an IOException; new JSONObject("") then throws JSONException, which
            // shows the server-unavailable message.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, s);
            try {
                JSONObject object = new JSONObject(s);
                // A StudentID of 0 in the reply is treated as no schedule; any other value means
                // the full schedule body is parsed.
                if (object.getInt("StudentID") == 0) {
                    noShedule.setText("Нет расписания,нет уроков!:)");

                }else{
                    JSONObject jsonObject = new JSONObject(s);
                    String GroupName = jsonObject.getString("GroupName");
                    int   GroupID = jsonObject.getInt("GroupID");
                    String   CemesterName = jsonObject.getString("CemesterName");
                    int CemesterID = jsonObject.getInt("CemesterID");
                    cemesterName.setText(CemesterName);
                    // The group row is updated when one is stored and added otherwise, then the
                    // label is set to the server's group name.
                    Cursor cursor = dataHelper.getGT();
                    if (cursor!=null&&cursor.getCount()>0){
                        cursor.moveToFirst();
                       dataHelper.updateGT(GroupID,GroupName);

                    }
                    else {
                        dataHelper.addGT(GroupID,GroupName);
                    }
                    group.setText(GroupName);
                    JSONArray Weeks = jsonObject.getJSONArray("WeekDays");
                    // Stored day-6 rows are deleted before the new ones are inserted, and
                    // scheduleSubjects is cleared too, so a refresh replaces rather than appends
                    // and both stay in step.
                    if (dataHelper.getSheduleSix() != null) {
                        dataHelper.deleteSheduleSix();
                    }
                    scheduleSubjects.clear();
                    for (int i = 0; i < Weeks.length(); i++) {
                        JSONObject weekDay = Weeks.getJSONObject(i);
                        String  WeekDayName = weekDay.getString("WeekDayName");
                        int WeekDayID = weekDay.getInt("WeekDayID");
                         // Only the day with WeekDayID 6 and a non-empty ScheduleDiciples array is
                         // stored; every other day sets the no-schedule text, which is not visible
                         // once the label has been hidden by an earlier insert.
                         if (WeekDayID==6 && weekDay.getJSONArray("ScheduleDiciples").length()>0) {
                             JSONArray array = weekDay.getJSONArray("ScheduleDiciples");
                             JSONObject ojb = array.getJSONObject(0);
                             String Name = ojb.getString("Name");
                             for (int y = 0; y < array.length(); y++) {
                                JSONObject jsonObjectELement = array.getJSONObject(y);
                               studyTypeName= jsonObjectELement.getString("StudyTypeName");
                               dName = jsonObjectELement.getString("Name");
                               everyWeek= jsonObjectELement.getInt("EveryWeek");
                               auditoriaNumber= jsonObjectELement.getString("AuditoriaNumber");
                               teacherName= jsonObjectELement.getString("TeacherName");
                               time= jsonObjectELement.getString("Time");
                               // The adapter is rebuilt from a fresh cursor after each insert, so
                               // after the loop it shows every inserted row.
                               dataHelper.addShedulerSix(studyTypeName,dName,everyWeek,auditoriaNumber,teacherName,time);
                                 noShedule.setVisibility(View.GONE);
                               adapter = new SheduleAdapterSix(getContext(), dataHelper.getSheduleSix());
                               rv.setAdapter(adapter);
                                 // Stores GroupID, CemesterID and the element's ID and TeacherID
                                 // at the same position as the row just inserted, which the click
                                 // handler relies on.
                                 scheduleSubjects.add(new ScheduleSubject(GroupID,CemesterID,jsonObjectELement.getInt("ID"),jsonObjectELement.getInt("TeacherID")));


                            }
                        }
                         else{
                             noShedule.setText("Нет расписания,нет уроков! :)");
                       }
                    }
                    // Acts on whichever adapter was set last, either the one from onCreateView or
                    // the last one built in the loop.
                    adapter.notifyDataSetChanged();



                }

            }catch (JSONException e){
                e.printStackTrace();
                // A malformed reply, a missing key or the empty string from a failed request all
                // end here.
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
            }


        }

    }
}
