/*
 * Shows one day's schedule from a local DataHelper table and refreshes it from a server.
 * onCreateView first reads the stored account, server address and group name through init, vyz and
 * group. If Wi-Fi or mobile data is connected, it posts a JSON request with SendJsonDataToServer,
 * and meanwhile it fills the list from cached rows. When the reply arrives on the main thread,
 * onPostExecute rewrites the group record and the cached rows, rebuilds the adapter and fills
 * scheduleSubjects. The item click handler then uses scheduleSubjects to open
 * SubjectMaterialsActivity with the ids of the tapped row.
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
import android.os.AsyncTask;
import android.os.Bundle;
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

public class SheduleFreeFragment extends Fragment {
    ListView rv;
    TextView cemesterName;
    TextView noShedule,group ;
    String TAG;
    /**
     * Per-discipline scratch values are overwritten on each loop pass in onPostExecute. id,
     * login_st, password_st, ipvuz, namevuz and groupa come from the first row of their local
     * tables.
     */
    String studyTypeName,dName,auditoriaNumber,teacherName,time,id,login_st,password_st,ipvuz,namevuz,groupa;
    ProgressBar mProgressBar;
    boolean connected ;
    DataHelper dataHelper ;
    SheduleAdapterFree adapter;
    int everyWeek,idvuz;
    /**
     * Filled in onPostExecute in the same order the rows are inserted, and item clicks index into
     * it by list position. It stays empty until a reply is parsed, so taps on rows cached from an
     * earlier run do nothing.
     */
    ArrayList<ScheduleSubject> scheduleSubjects = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.activity_shedule_one_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressshedule);
        // These reads must come before the request, because the body uses id, login_st and
        // password_st and the URL uses ipvuz.
        init();
        vyz();
        group();
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The request goes out only when the mobile or Wi-Fi network reports CONNECTED; otherwise
        // a toast is shown and only cached rows appear.
        if ((mobile != null && mobile.getState() == android.net.NetworkInfo.State.CONNECTED) || wifi.getState() == android.net.NetworkInfo.State.CONNECTED) {
            JSONObject jsonValues1 = new JSONObject ();
            JSONObject jsonValues = new JSONObject ();
            try {
                // Builds {"StudentID": id, "authen": {"Login": ..., "Password": ...}}. The nested
                // object is filled after it is attached, which still works because the outer
                // object holds a reference to it rather than a snapshot.
                jsonValues.put ("StudentID", id);
                jsonValues.put ("authen", jsonValues1);
                jsonValues1.put ("Login", login_st);
                jsonValues1.put ("Password", password_st);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendJsonDataToServer sendJsonDataToServer = new SendJsonDataToServer();
            // The task runs off the main thread, and its onPostExecute is posted back to the main
            // thread, so it cannot run before this method returns. That ordering is why the views
            // looked up below are already assigned when the reply is handled.
            sendJsonDataToServer.execute (String.valueOf(jsonValues));
            connected = true;
        }else {
            Toast.makeText(getActivity(), "Проверьте интернет", Toast.LENGTH_SHORT).show();
        }

         rv=(ListView) view.findViewById (R.id.rv);
         cemesterName = (TextView)view.findViewById (R.id.cemesterName);
         noShedule = (TextView) view.findViewById (R.id.no_shedule);
         group = (TextView) view.findViewById (R.id.groupName);
         group.setText(groupa);
         // Starts from whatever rows an earlier response cached, so the list is not blank while
         // the request is in flight.
         adapter = new SheduleAdapterFree (getContext(), dataHelper.getSheduleFree());
         rv.setAdapter (adapter);
        rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This guard keeps clicks from indexing an empty list before any server reply has
                // been parsed.
                if(scheduleSubjects.size()>0){
                    Log.d("element",scheduleSubjects.get(position).getIdWs() +"--"  + scheduleSubjects.get(position).getSubjectID() + "--" + scheduleSubjects.get(position).getEmployeeID() + "--" +id);
                    Intent intent = new Intent(new Intent(getActivity(), SubjectMaterialsActivity.class));
                    intent.putExtra("GroupID",scheduleSubjects.get(position).getGroupID());
                    intent.putExtra("IdWs",scheduleSubjects.get(position).getIdWs());
                    intent.putExtra("SubjectID",scheduleSubjects.get(position).getSubjectID());
                    intent.putExtra("EmployeeID",scheduleSubjects.get(position).getEmployeeID());
                    startActivity(intent);
                }

            }
        });
        Cursor cursor = dataHelper.getSheduleFree();
        // Cached rows hide the placeholder text; with no rows, or a null cursor, the placeholder
        // shows the no-schedule message.
        if(cursor!=null && cursor.getCount()>0){
            noShedule.setVisibility (View.GONE);
        }else {
            noShedule.setText("Нет расписания,нет уроков! :)");
        }

        Log.d("TAG","onCr");
         return view;
    }

    /**
     * Copies the first row of the stored account into id, login_st and password_st. With no rows
     * these stay null and are sent that way.
     */
    public  void init(){
        Cursor cursor = dataHelper.getData ();
        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst ();
            id = cursor.getString ( cursor.getColumnIndex ("id"));
            login_st = cursor.getString ( cursor.getColumnIndex ("MobileLogin"));
            password_st =cursor.getString ( cursor.getColumnIndex ("MobilePassword"));
            Log.e("IDDD",login_st);
        }

    }
    /**
     * Loads the server address ipvuz used in the request URL, plus idvuz and namevuz, from the
     * first stored row if there is one.
     */
    public  void vyz(){
        Cursor cursor = dataHelper.getVyz();
        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst ();
            idvuz = cursor.getInt( cursor.getColumnIndex ("idvyz"));
            ipvuz = cursor.getString ( cursor.getColumnIndex ("ipvyz"));
           namevuz = cursor.getString ( cursor.getColumnIndex ("namevyz"));
            Log.e("IDDD",ipvuz);
        }
    }
    /**
     * Reads the saved group name so it can be shown before the server reply replaces it.
     */
    public void group(){
        Cursor cursor = dataHelper.getGT ();
        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst ();
            groupa = cursor.getString ( cursor.getColumnIndex ("namegr"));
            Log.e("IDD",groupa);
        }
    }

    /**
     * Posts the JSON body to the schedule endpoint and hands the raw response text to
     * onPostExecute. An IOException, a null stream or an empty body makes it return "" instead of
     * text.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            String JsonResponse = null;
            String JsonDATA = args[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL ("http://"+ ipvuz+"/api/studyschedule/");

                urlConnection = (HttpURLConnection) url.openConnection ();
                urlConnection.setDoOutput (true);
                urlConnection.setRequestMethod ("POST");

                urlConnection.setRequestProperty ("Content-Type", "application/json");
                urlConnection.setRequestProperty ("Accept", "application/json");
                // This limit covers only establishing the connection (4 seconds); reading the
                // reply has no timeout set here.
                urlConnection.setConnectTimeout( 4000);
                // The body must be fully written and closed before getInputStream, which completes
                // the request. For an HTTP error status, getInputStream throws an IOException, and
                // the catch turns that into "".
                OutputStream os = urlConnection.getOutputStream ();
                BufferedWriter writer = new BufferedWriter (
                        new OutputStreamWriter (os, "UTF-8"));
                writer.write (JsonDATA);
                writer.flush ();
                writer.close ();
                os.close ();

                InputStream inputStream = urlConnection.getInputStream ();
                StringBuffer buffer = new StringBuffer ();
                if (inputStream == null) {
                    return "";
                }
                reader = new BufferedReader (new InputStreamReader (inputStream));
                String rline;

                // Each line is re-joined with a newline, so the text ends in "\n"; JSON parsing
                // ignores that trailing whitespace.
                while ((rline = reader.readLine ()) != null) {
                    buffer.append (rline + "\n");
                }

                if (buffer.length () == 0) {
                    return "";
                }
                JsonResponse = buffer.toString();


            } catch (IOException e) {
                e.printStackTrace ();
                return "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect ();
                }
            }
            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute (s);



            Log.e(TAG,s);
            try {
                // An empty string from doInBackground makes this constructor throw JSONException,
                // which ends in the server-unavailable message in the catch below.
                JSONObject objectorder = new JSONObject (s);
                // A reply whose StudentID is 0 is treated as having no schedule, and nothing
                // cached is touched.
                if(objectorder.getInt("StudentID") == 0){
                    noShedule.setText("Нет расписания,нет уроков!:)");
                }else {
                    JSONObject object = new JSONObject(s);
                    String groupName = object.getString("GroupName");
                    int groupID = object.getInt("GroupID");
                    String CemesterName = object.getString("CemesterName");
                    int CemesterID = object.getInt("CemesterID");
                    cemesterName.setText (CemesterName);
                    // Keeps a single group record, updating it when one exists and inserting it
                    // otherwise.
                    Cursor cursor = dataHelper.getGT ();
                    if(cursor!=null && cursor.getCount()>0){
                        cursor.moveToFirst ();
                        dataHelper.updateGT(groupID,groupName);
                    } else{
                        dataHelper.addGT (groupID,groupName);
                    }
                    group.setText (groupName);

                    JSONArray array = object.getJSONArray("WeekDays");
                    // Old cached rows are removed before the loop so the new reply replaces them
                    // instead of appending. scheduleSubjects is cleared too, so its positions stay
                    // aligned with the rebuilt list.
                    if(dataHelper.getSheduleFree() != null)
                    {
                        dataHelper.deleteSheduleFree();

                    }
                    scheduleSubjects.clear();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objectwed = array.getJSONObject(i);
                        String weekDayName = objectwed.getString("WeekDayName");
                        int weekDayID = objectwed.getInt("WeekDayID");
                        // Only the day whose WeekDayID equals 3 and has at least one discipline is
                        // stored. Every other day sets the no-schedule text, but that text stays
                        // hidden once a stored row has set the view to GONE.
                        if (weekDayID == 3 && objectwed.getJSONArray("ScheduleDiciples").length() > 0) {

                            JSONArray disciplines = objectwed.getJSONArray("ScheduleDiciples");
                            JSONObject firstSubject = disciplines.getJSONObject(0);
                            firstSubject.getString("Name");
                            for (int j = 0; j < disciplines.length(); j++) {
                                JSONObject subjectObject = disciplines.getJSONObject(j);
                                 studyTypeName = subjectObject.getString("StudyTypeName");
                                Log.d("TAG", subjectObject.getString("Name"));
                                 dName = subjectObject.getString("Name");
                                 everyWeek = subjectObject.getInt ("EveryWeek");
                                auditoriaNumber = subjectObject.getString("AuditoriaNumber");
                                Log.d("TAG", subjectObject.getString("AuditoriaNumber"));
                                teacherName = subjectObject.getString("TeacherName");
                                time = subjectObject.getString("Time");
                                // Each discipline becomes one cached row here and one
                                // ScheduleSubject below, in the same order. That pairing is what
                                // lets a click position find its group, semester, discipline and
                                // teacher ids.
                                dataHelper.addShedulerFree(studyTypeName,dName,everyWeek,auditoriaNumber, teacherName, time);
                                noShedule.setVisibility (View.GONE);

                                // The adapter is rebuilt with a fresh cursor after each insert, so
                                // the list always reflects the rows written so far.
                                adapter = new SheduleAdapterFree(getContext(), dataHelper.getSheduleFree());
                                rv.setAdapter(adapter);
                                scheduleSubjects.add(new ScheduleSubject(groupID,CemesterID,subjectObject.getInt("ID"), subjectObject.getInt("TeacherID")));

                            }

                        } else {
                            noShedule.setText("Нет расписания,нет уроков! :)");
                        }


                    }
                    // If no day matched, this refreshes the adapter from onCreateView, whose
                    // cursor still points at rows that were just deleted.
                    adapter.notifyDataSetChanged();
                }
                }catch (JSONException e) {
                e.printStackTrace ();
                // Any missing key or malformed reply, including the "" returned on network
                // failure, ends here, after cached rows may already have been deleted.
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
            }


        }
    }
}
