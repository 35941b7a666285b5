/*
 * Shows one day of a study schedule as a pager page. Each instance gets a page index, fills its
 * list from the locally stored table for that index, and, when a mobile or Wi-Fi network is up,
 * posts the student's id and login as JSON to the server host read from the local database on a
 * background task. Back on the main thread, the reply replaces that page's stored rows, stores the
 * semester and group, and rebuilds the list. The task reads fields set by init() and vyz(), so
 * both must run before it starts.
 */
package ralravex.kelbil.Shedule;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the views, the database helper and the values read from it in fields, so that the inner
 * AsyncTask can use them in onPostExecute after onCreateView has returned.
 */
public class SheduleFragmentPager extends Fragment {
    /**
     * Page index: 0 to 5 picks one of six day tables in DataHelper. It stays 0 when no arguments
     * bundle exists, and any other value uses the first table through the default branches.
     */
    int frgNo = 0;
    String TAG;
    TextView noShedule;
    /**
     * Scratch values for one lesson. Each lesson parsed in onPostExecute overwrites them, then
     * they are passed to the add method, so afterwards they hold only the last lesson.
     */
    String studyTypeName, dName, auditoriaNumber, teacherName, time;
    int everyWeek;
    /**
     * Replaced whenever the list is rebuilt. onCreateView always assigns it, so the
     * notifyDataSetChanged call at the end of onPostExecute has an adapter to work on.
     */
    SheduleAdapterPager adapter;
    TextView cemesterName;
    TextView group;
    ProgressBar mProgressBar;

    DataHelper dataHelper;
    ListView rv;
    String id;
    String namevuz;
    String groupa;
    String login_st, password_st;
    /**
     * Host part of the request URL, copied from the first row of getVyz() by vyz().
     */
    String ipvuz;
    int idvuz;
    boolean connected;
    AlertDialog.Builder alert;



    /**
     * Stores the page position under "frgNo" in the arguments bundle. readBundle() reads it back
     * in onCreateView, so the value also survives fragment re-creation.
     */
    public static SheduleFragmentPager newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("frgNo",position);
        SheduleFragmentPager f = new SheduleFragmentPager();
        f.setArguments(args);
        return f;
    }

    /**
     * A null bundle leaves frgNo at 0, which shows the first day table.
     */
    private void readBundle (Bundle bundle){
        if (bundle != null)
        {
            frgNo = bundle.getInt("frgNo");
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shedule_fragment, container, false);
        // The helper is created per view, and every database read and write in this class goes
        // through it.
        dataHelper = new DataHelper(getContext());


        mProgressBar = (ProgressBar)view.findViewById(R.id.progressshedule);




        // Must run before both switches and before the task starts, because they all branch on
        // frgNo.
        readBundle(getArguments());
        rv=  (ListView) view.findViewById(R.id.rv);
        cemesterName = (TextView) view.findViewById(R.id.cemesterName);

        noShedule = (TextView) view.findViewById(R.id.no_shedule);
        group = (TextView) view.findViewById(R.id.groupName);
        // Order matters: init() supplies id and credentials for the request body, vyz() supplies
        // the host that doInBackground puts in the URL, and group() supplies the group name shown
        // next.
        init();
        vyz();
        group();
        // Shows the locally stored group name until a server reply overwrites it with GroupName.
        group.setText(groupa);

        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts the device as online if the mobile network is connected or the Wi-Fi network is
        // connected. Only the mobile lookup is null-checked before its state is read.
        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
        {
            JSONObject parentObj = new JSONObject();
            JSONObject childObj = new JSONObject();

            try {
                parentObj.put("StudentID", id);
                // childObj is added before its keys are filled. org.json keeps the object
                // reference, so the Login and Password put below still appear when parentObj is
                // serialized at the execute call, giving
                // {"StudentID":…,"authen":{"Login":…,"Password":…}}.
                parentObj.put("authen", childObj);

                childObj.put("Login", login_st);
                childObj.put("Password", password_st);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // execute returns at once. The code below fills the list from stored data, and
            // onPostExecute replaces it later if the reply is usable.
            new SendJsonDataToServer().execute(String.valueOf(parentObj));
            connected = true;

        }
        else
        {
            // Offline, only a toast is shown. The stored rows for this page are still loaded
            // below.
            Toast.makeText(getActivity(), "Проверьте интернет", Toast.LENGTH_SHORT).show();
        }




        // Maps the page index to its table: 0 to getShedule, 1 to getSheduleTwo, and so on up to 5
        // to getSheduleSix. Any other index uses the first table.
        switch (frgNo) {
            case 0:
                adapter = new SheduleAdapterPager(getContext(), dataHelper.getShedule(), 0);
                break;
            case 1:
                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleTwo(), 1);
                break;
            case 2:
                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleFree(), 2);
                break;
            case 3:
                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleFour(), 3);
                break;
            case 4:
                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleFive(), 4);
                break;
            case 5:
                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleSix(), 5);
                break;
            default:
                adapter = new SheduleAdapterPager(getContext(), dataHelper.getShedule(), 0);
                break;
        }
        rv.setAdapter(adapter);

        Cursor crSh;

        // A second cursor on the same table, fetched only to decide whether the empty-schedule
        // message is shown.
        switch (frgNo) {
            case 0:
                crSh = dataHelper.getShedule();
                break;
            case 1:
                crSh = dataHelper.getSheduleTwo();
                break;
            case 2:
                crSh = dataHelper.getSheduleFree();
                break;
            case 3:

                crSh = dataHelper.getSheduleFour();

                break;
            case 4:
                crSh = dataHelper.getSheduleFive();
                break;
            case 5:
                crSh = dataHelper.getSheduleSix();
                break;
            default:
                crSh = dataHelper.getShedule();
                break;
        }


        // A null or empty cursor keeps the message visible with the no-lessons text. Otherwise the
        // message is removed from the layout with GONE.
        if (( crSh== null || crSh.getCount() <= 0)) {
            noShedule.setText("Нет расписания,нет уроков! :)");
        } else {
            noShedule.setVisibility(View.GONE);
        }
        Log.d("TAG", "onCr");

        return view;
    }

    /**
     * Reads id, MobileLogin and MobilePassword from the first row of getData(). With no row, the
     * fields stay null and are sent that way.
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

    /**
     * Takes idvyz, ipvyz and namevyz from the first row of getVyz(). Only ipvuz is used later, as
     * the request host.
     */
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
     * Reads the stored group name from the first row of getGT(), leaving groupa null when there is
     * none.
     */
    public void group() {
        Cursor crGT = dataHelper.getGT();
        if (crGT != null && crGT.getCount() > 0) {
            crGT.moveToFirst();
            groupa = crGT.getString(crGT.getColumnIndex("namegr"));
            Log.e("IDD", groupa);
        }
    }


    /**
     * Posts the JSON body in doInBackground. The result is the response text, null when the body
     * is empty, or "" after an IOException. onPostExecute turns each of these into a message or a
     * database update.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String...params) {

            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL("http://" + ipvuz + "/api/studyschedule/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept","application/json");
                // Only the connect phase is limited to 4000 ms. Reading the reply uses the
                // connection's default read timeout.
                urlConnection.setConnectTimeout(4000);

                // Sends the whole body as UTF-8 and closes the writer before the response is
                // requested.
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer    = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(JsonDATA);
                // json data
                writer.flush();
                writer.close();
                outputStream.close();


                // For an HTTP error status (400 or above), HttpURLConnection throws an IOException
                // here, so such replies end up as the "" result.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                } else
                    Log.e("TAG", "asdfasd");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {

                    // Adds back the newline that readLine strips. The trailing newline does not
                    // disturb the JSON parser.
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // Reached only after an IOException. The empty string then fails JSON parsing in
            // onPostExecute and shows the server-unavailable text.
            return "";
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Null comes from an empty response body, and it gets the same message as a failed
            // request.
            if (json == null) {
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
                return;
            }
            try {




                        // A StudentID of 0 in the reply means no schedule: only the message is
                        // set, and the stored rows, semester and group stay untouched.
                        if (new JSONObject(json).getInt("StudentID") == 0) {
                            noShedule.setText("Нет расписания,нет уроков!:)");
                        } else {



                            // Parses the same text a second time, now to read the group, semester
                            // and day fields.
                            JSONObject topJson = new JSONObject(json);
                            
                            String GroupName = topJson.getString("GroupName");

                            int GroupID = topJson.getInt("GroupID");
                            String cemesterNameTopJson = topJson.getString("CemesterName");
                            int cemesterID = topJson.getInt("CemesterID");

                            cemesterName.setText(cemesterNameTopJson);

                            // Upsert: if any year row exists it is updated, otherwise one is
                            // added. Both calls pass 17 and the semester id unchanged.
                            Cursor cr = dataHelper.getYear();
                            if (cr != null && cr.getCount() > 0) {
                                cr.moveToFirst();
                                dataHelper.updateYear(17, cemesterID);

                            } else {
                                dataHelper.addYear(17, cemesterID);
                            }

                            // Same upsert pattern for the group row, so getGT() keeps returning a
                            // single current group for group() on the next start.
                            Cursor cursorGroup = dataHelper.getGT();
                            if (cursorGroup != null && cursorGroup.getCount() > 0) {
                                cursorGroup.moveToFirst();
                                dataHelper.updateGT(GroupID, GroupName);
                            } else {
                                dataHelper.addGT(GroupID, GroupName);
                            }
                            group.setText(GroupName);


                            JSONArray jArrayWeekDays = topJson.getJSONArray("WeekDays");
                            // clear the stored day before the fresh response is saved
                            switch (frgNo) {
                                case 0:
                                    if (dataHelper.getShedule() != null) {
                                        dataHelper.deleteShedule();
                                    }

                                    break;
                                case 1:
                                    if (dataHelper.getSheduleTwo() != null) {
                                        dataHelper.deleteSheduleTwo();
                                    }

                                    break;
                                case 2:

                                        // The break inside the if leaves the switch just like the
                                        // outer one. In every case, the table is cleared only when
                                        // its getter returns a non-null cursor.
                                        if (dataHelper.getSheduleFree() != null) {
                                            dataHelper.deleteSheduleFree();
                                            break;
                                        }

                                    break;
                                case 3:

                                        if (dataHelper.getSheduleFour() != null) {
                                            dataHelper.deleteSheduleFour();
                                            break;
                                        }

                                    break;
                                case 4:

                                        if (dataHelper.getSheduleFive() != null) {
                                            dataHelper.deleteSheduleFive();
                                            break;

                                    }

                                    break;


                                case 5:

                                        if (dataHelper.getSheduleSix() != null) {
                                            dataHelper.deleteSheduleSix();
                                            break;
                                        }

                                    break;

                                default:
                                    if (dataHelper.getShedule() != null) {
                                        dataHelper.deleteShedule();
                                    }

                                    break;
                            }


                            // Walks every day in the reply, but only the day belonging to this
                            // page is stored. The others fall into the else branch below.
                            for (int i = 0; i < jArrayWeekDays.length(); i++) {
                                JSONObject jObjectWeekDay = jArrayWeekDays.getJSONObject(i);
                                String WeekDayName = jObjectWeekDay.getString("WeekDayName");
                                int WeekDayID = jObjectWeekDay.getInt("WeekDayID");
                                // Target day id is frgNo + 1 for pages 1 to 5, and 1 otherwise.
                                // Page 3 accepts WeekDayID 4, and page 0 accepts WeekDayID 1. A
                                // matching day with an empty ScheduleDiciples array goes to the
                                // else branch.
                                if (WeekDayID == (frgNo > 0 && frgNo < 6 ? frgNo + 1 : 1) && jObjectWeekDay.getJSONArray("ScheduleDiciples").length() > 0) {
                                    JSONArray jArrayScheduleDiciples = jObjectWeekDay.getJSONArray("ScheduleDiciples");
                                    JSONObject jObjectSDiciple = jArrayScheduleDiciples.getJSONObject(0);
                                    String ScheduleDiciplesName = jObjectSDiciple.getString("Name");

                                    // Each lesson becomes one row in this page's table, in reply
                                    // order, after the table was cleared above.
                                    for (int j = 0; j < jArrayScheduleDiciples.length(); j++) {
                                        JSONObject jObjectSchedule = jArrayScheduleDiciples.getJSONObject(j);
                                        studyTypeName = jObjectSchedule.getString("StudyTypeName");
                                        Log.d("TAG", jObjectSchedule.getString("Name"));
                                        dName = jObjectSchedule.getString("Name");
                                        everyWeek = jObjectSchedule.getInt("EveryWeek");
                                        auditoriaNumber = jObjectSchedule.getString("AuditoriaNumber");
                                        Log.d("TAG", jObjectSchedule.getString("AuditoriaNumber"));
                                        teacherName = jObjectSchedule.getString("TeacherName");
                                        time = jObjectSchedule.getString("Time");

                                        // Uses the same index-to-table mapping as the reads in
                                        // onCreateView, so the rows written here are the ones the
                                        // adapter shows.
                                        switch (frgNo) {
                                            case 0:
                                                dataHelper.addSheduler(studyTypeName,
                                                        dName,
                                                        everyWeek,
                                                        auditoriaNumber,
                                                        teacherName,
                                                        time);


                                                break;
                                            case 1:

                                                dataHelper.addShedulerTwo(studyTypeName,
                                                        dName,
                                                        everyWeek,
                                                        auditoriaNumber,
                                                        teacherName,
                                                        time);

                                                break;
                                            case 2:
                                                dataHelper.addShedulerFree(studyTypeName,
                                                        dName,
                                                        everyWeek,
                                                        auditoriaNumber,
                                                        teacherName,
                                                        time);

                                                break;
                                            case 3:
                                                dataHelper.addShedulerFour(studyTypeName,
                                                        dName,
                                                        everyWeek,
                                                        auditoriaNumber,
                                                        teacherName,
                                                        time);

                                                break;
                                            case 4:
                                                dataHelper.addShedulerFive(studyTypeName,
                                                        dName,
                                                        everyWeek,
                                                        auditoriaNumber,
                                                        teacherName,
                                                        time);

                                                break;


                                            case 5:
                                                dataHelper.addShedulerSix(studyTypeName,
                                                        dName,
                                                        everyWeek,
                                                        auditoriaNumber,
                                                        teacherName,
                                                        time);

                                                break;

                                            default:
                                                dataHelper.addSheduler(studyTypeName,
                                                        dName,
                                                        everyWeek,
                                                        auditoriaNumber,
                                                        teacherName,
                                                        time);

                                                break;
                                        }



                                        // Hides the empty message as soon as one lesson is stored.
                                        noShedule.setVisibility(View.GONE);

                                        // A new adapter is built after every inserted lesson. The
                                        // one built after the last lesson holds all rows of the
                                        // day.
                                        switch (frgNo) {
                                            case 0:
                                                adapter = new SheduleAdapterPager(getContext(), dataHelper.getShedule(), 0);
                                                break;
                                            case 1:
                                                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleTwo(), 1);
                                                break;
                                            case 2:
                                                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleFree(), 2);
                                                break;
                                            case 3:
                                                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleFour(), 3);
                                                break;
                                            case 4:
                                                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleFive(), 4);
                                                break;
                                            case 5:
                                                adapter = new SheduleAdapterPager(getContext(), dataHelper.getSheduleSix(), 5);
                                                break;
                                            default:
                                                adapter = new SheduleAdapterPager(getContext(), dataHelper.getShedule(), 0);
                                                break;
                                        }
                                        // Swapping in the new adapter is what refreshes the
                                        // visible list. The cursor from onCreateView is not
                                        // reused.
                                        rv.setAdapter(adapter);
                                    }


                                } else {
                                    // Runs for each day that is not this page's day or has no
                                    // lessons, so it usually fires several times. setText alone
                                    // does not bring back a message hidden with GONE.
                                    noShedule.setText("Нет расписания,нет уроков! :)");
                                }
                            }
                             // Notifies whichever adapter is current: the rebuilt one, or the one
                             // from onCreateView when no lesson was stored.
                             adapter.notifyDataSetChanged();


                        }


            } catch (JSONException e) {
                // Catches malformed replies and missing keys, and also the "" returned after a
                // network failure, all shown as the server being unavailable.
                e.printStackTrace();
                noShedule.setText("Сервер временно недоступен,попробуйте позже");
            }
        }
    }

}
