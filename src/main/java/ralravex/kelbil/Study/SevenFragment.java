/*
 * Shows the seventh-semester study card. The fragment reads the saved student id, login and
 * password and the server host from the local database, posts them as JSON to the server's
 * studycard endpoint on a background task, and turns the reply into discipline rows. onCreateView
 * must call init and vyz before it builds the request, because the request body and the URL read
 * the fields those two methods set. The background task and the view code share the list, the
 * adapter, the progress bar and the empty-state text. The reply is handled on the main thread:
 * rows are added to the list, then the adapter is told to redraw.
 */
package ralravex.kelbil.Study;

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
import android.widget.ScrollView;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SevenFragment extends Fragment {

    TextView noStudy;
    String TAG;
    ScrollView scrollView;
    private ProgressBar mProgressBar;
    RecyclerView rv;
    StadyAdapter adapter;
    /**
     * This is the same ArrayList that is handed to the adapter. onPostExecute adds to it and then
     * notifies the adapter, so if the field were reassigned the adapter would keep showing the old
     * list.
     */
    ArrayList<Stady_model> list;
    /**
     * Replaced for each discipline in the reply. The instance created in onCreateView is never
     * added to the list.
     */
    Stady_model model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_three_fragment, container, false);
        // dataHelper has to exist before init and vyz, because both query it.
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressstudy);
        noStudy=(TextView)view.findViewById(R.id.no_study);
        // The spinner stays visible until the reply is handled. The row branch, the else branch
        // and the catch in onPostExecute each hide it.
        mProgressBar.setVisibility(View.VISIBLE);
        // Order matters here. init fills id, login_st and password_st, and vyz fills ipvuz, which
        // the request body and the URL read next. With an empty table these stay null.
        init();
        vyz();
        rv = (RecyclerView) view.findViewById(R.id.rv);

        JSONObject send_data = new JSONObject();
        JSONObject authen = new JSONObject();

        // If a put fails, only the trace is logged and the request still goes out with the keys
        // that were already set. If id is null, org.json drops the StudentID key instead of
        // sending a null value.
        try {
            send_data.put("StudentID", id);
            // The 7 selects which semester this fragment asks for. onPostExecute also stamps the
            // same number on every row.
            send_data.put("CemesterID", 7);
            send_data.put("authen", authen);
            authen.put("Login", login_st);
            authen.put("Password", password_st);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendJsonDataToServer post = new SendJsonDataToServer();
        // execute runs doInBackground off the main thread and posts onPostExecute back to the main
        // thread. onPostExecute therefore cannot run before this method returns, so the list and
        // adapter created below already exist when it does.
        post.execute(String.valueOf(send_data));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        list = new ArrayList<Stady_model>();
        model = new Stady_model();
        adapter = new StadyAdapter(getContext(), list);
        rv.setAdapter(adapter);

        Log.d("TAG", "onCr");


        return view;
    }

    String id;
    int flag;
    DataHelper dataHelper;

    /**
     * Reads only the first row of the saved account data. With a null or empty cursor, every field
     * keeps its current value, which is null or 0 the first time.
     */
    public void init() {
        Cursor cursor = dataHelper.getData();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st
                    = cursor.getString(cursor.getColumnIndex("MobilePassword"));
            flag = cursor.getInt(cursor.getColumnIndex("flag"));

            Log.e("IDD", id);
        }

    }

    String ipvuz;
    int idvuz;
    String namevuz;
    String login_st, password_st;

    /**
     * Does the same first-row read on the institution table. ipvuz is placed between the scheme
     * and the api path of the request URL, so it can also carry a port.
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
     * Takes the JSON body as its only parameter and returns the raw reply text. On any failure it
     * returns an empty string, which onPostExecute turns into the server-unavailable message.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;

            try {
                URL url = new URL("http://" + ipvuz + "/api/studycard/");
                urlConnection = (HttpURLConnection) url.openConnection();
                // setDoOutput together with POST lets the body be written to the connection. The
                // body is encoded as UTF-8.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter br = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                br.write(JsonDATA);
                br.flush();
                // Closing the writer finishes the request body before getInputStream reads the
                // reply.
                br.close();
                os.close();

                // For an error HTTP status, HttpURLConnection throws here. That lands in the
                // IOException branch and ends with an empty string.
                inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    return "";
                }
                Log.e("TAG", "asdfasd");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;

                // readLine strips line breaks, so each one is added back as a newline. A two-line
                // body "a" and "b" becomes "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    return "";
                }
                String response = buffer.toString();
                Log.e("TAG", response);
                return response;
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, s);
            Log.e("JSON", s);

            try {
                // An empty string, which any failure in doInBackground produces, makes this
                // constructor throw JSONException. The catch below then shows the
                // server-unavailable text.
                JSONObject jsonObject = new JSONObject(s);
                int studentID = jsonObject.getInt("StudentID");
                // Rows are built only when StudentID is non-zero and the first semester has at
                // least one discipline. Because && short-circuits, a zero id skips the array
                // lookups and goes to the else branch. With a non-zero id, an empty or missing
                // Cemesters array makes the lookup throw, and control goes to the catch.
                if (studentID != 0 && jsonObject.getJSONArray("Cemesters").getJSONObject(0).getJSONArray("Diciplines").length() > 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Cemesters");
                    // Only the first semester entry of the reply is read. Any later entries are
                    // ignored.
                    JSONObject first = jsonArray.getJSONObject(0);
                    String cemesterName = first.getString("CemesterName");
                    Log.d(TAG, "второе имя:" + cemesterName);
                    Log.e("TAGG", cemesterName);
                    JSONArray dicipline = first.getJSONArray("Diciplines");
                    // The first discipline is read here only for logging. The loop below reads it
                    // again as row 0.
                    JSONObject jsonobject = dicipline.getJSONObject(0);
                    String discipName = jsonobject.getString("Name");
                    Log.d(TAG, "второе имя:" + discipName);
                    Log.e("TAGG", cemesterName);
                    // Each discipline becomes a new Stady_model. Credit, ball and estimation are
                    // stored as text, and getString converts a numeric value to its string form.
                    for (int z = 0; z < dicipline.length(); z++) {
                        JSONObject jsonobject2 = dicipline.getJSONObject(z);
                        discipName = jsonobject2.getString("Name");
                        model = new Stady_model();
                        model.setDisciplina(discipName);
                        Log.d("TAG", jsonobject2.getString("Name"));

                        model.setKredit(jsonobject2.getString("Credit"));
                        model.setBall(jsonobject2.getString("Ball"));
                        model.setMark(jsonobject2.getString("EstimationName"));
                        String data = jsonobject2.getString("DeliveryDate");

                        model.setSemester(7);

                        // Converts DeliveryDate from yyyy-MM-dd'T'HH:mm:ss to dd-MM-yyyy and drops
                        // the time. Both formats use the device's default time zone, so the day is
                        // kept. If the value does not parse, date stays null and the row shows an
                        // empty date.
                        SimpleDateFormat formatt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat iFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        try {
                            date = formatt.parse(data);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String time_finish = date == null ? "" : iFormat.format(date);

                        model.setData_pass(time_finish);
                        // Runs for every row, but only the first pass changes anything. The loop
                        // is entered only when at least one discipline exists.
                        noStudy.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        list.add(model);
                    }

                }else {
                    // Reached for a zero StudentID or an empty discipline list. The list stays
                    // empty, so only the message is shown.
                    mProgressBar.setVisibility(View.GONE);
                    noStudy.setText("Учебный план не составлен!");
                }
                // Runs after both branches so the RecyclerView picks up the added rows. In the
                // else branch nothing has changed.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // Ends here on malformed JSON, a missing key or an empty reply. The spinner is
                // hidden and the unavailable text is set.
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                noStudy.setText("Сервер временно недоступен,попробуйте позже");
            }
        }
    }
}
