/*
 * Loads the list of times for the dekanat from the server and lets the user pick one. When the
 * view is created, it reads the server address, dekanat id, credentials and year from
 * `DataHelper`, and shows today's date and weekday. It then POSTs the id and credentials to
 * /api/times/ in a background task. That task's `onPostExecute` appends a `TimesModel` for each
 * element of the returned JSON array to the list that `TimesAdapter` displays. Tapping a row
 * stores that time locally and opens `FacultyActivity` with the chosen model.
 */
package ralravex.kelbil.fragment;

import ralravex.kelbil.Dekanat.FacultyActivity;
import ralravex.kelbil.Dekanat.TimesAdapter;
import ralravex.kelbil.Dekanat.TimesModel;
import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DekanatShedulerFragment extends Fragment {
    /**
     * These are the keys under which `newInstance` stores its two strings and `onCreate` reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    String TAG;
    private String mParam1;
    private String mParam2;
    int idvuz, id_year, id_ws, idTimes;
    TextView textData, textWeek;
    String ipvuz, namevuz, data, week, id_dekanat, nameTimes, login, password;
    ListView listView;

    /**
     * This list is created once per fragment instance and never cleared here; each finished task
     * appends to it.
     */
    ArrayList<TimesModel> list = new ArrayList<>();
    TimesAdapter adapter;
    TimesModel model;
    ProgressBar mProgressBar;
    DataHelper dataHelper;
    TextView sendText;
    FloatingActionButton fab;
    private OnFragmentInteractionListener mListener;

    public DekanatShedulerFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the values in the arguments Bundle instead of fields means they survive the fragment
     * being recreated by the system.
     */
    public static DekanatShedulerFragment newInstance(String param1, String param2) {
        DekanatShedulerFragment fragment = new DekanatShedulerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // `newInstance`.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_dekanat_shedule, container, false);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressaatten);
        listView = (ListView) v.findViewById(R.id.list);
        textData = (TextView) v.findViewById(R.id.data);
        textWeek = (TextView) v.findViewById(R.id.weekDay);
        sendText = (TextView) v.findViewById(R.id.announs);
        // The helper must exist before `vyz()`, `dekanat()` and `year()` run. Those three must
        // finish before the JSON is built and the task started, because the body uses
        // `id_dekanat`, `login` and `password`, and the URL uses `ipvuz`.
        dataHelper = new DataHelper(getActivity());
        vyz();
        dekanat();
        year();
        // The pattern gives the day and month zero-padded to two digits. `setLenient` only affects
        // parsing, so formatting is unchanged.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        format.setLenient(false);
        data = format.format(new Date());
        textData.setText(data + " г.");
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // "EEEE" gives the full weekday name in the default locale.
        DateFormat da = new SimpleDateFormat("EEEE");
        String dateFormat = da.format(new Date());
        textWeek.setText("" + dateFormat);
        Log.e("IDDDDD", "" + day);

        // The progress bar stays visible until `onPostExecute` hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        JSONObject mainObj = new JSONObject();
        JSONObject authen = new JSONObject();
        try {
            mainObj.put("ID", id_dekanat);
            // `authen` is added before its keys are filled. The keys still appear in the sent text
            // because `mainObj` holds the same `authen` object.
            mainObj.put("authen", authen);
            authen.put("Login", login);
            authen.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendJsonDataToServer s = new SendJsonDataToServer();
        // The task starts before the adapter exists. `onPostExecute` is posted to the main thread,
        // which is still busy in this method, so the adapter is assigned before the reply is
        // handled.
        s.execute(String.valueOf(mainObj));
        adapter = new TimesAdapter(getContext(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent f = new Intent(getActivity(), FacultyActivity.class);
                idTimes = list.get(position).getTimeID();
                nameTimes = list.get(position).getTimeDesc();
                // If the time table already has any row, the stored time is updated; if the cursor
                // is null or empty, it is added.
                Cursor times = dataHelper.getTime();
                if (times != null && times.getCount() > 0) {
                    times.moveToFirst();
                    dataHelper.updateTimes(idTimes, nameTimes);

                } else {
                    dataHelper.addTime(idTimes, nameTimes);
                }
                f.putExtra("Position", position);


                // The model object itself travels as an extra alongside its position.
                f.putExtra("Times", list.get(position));
                startActivity(f);
            }
        });
        return v;
    }

    /**
     * Reads only the first row; if the cursor is null or empty, `idvuz` stays 0 and the strings
     * keep their previous values.
     */
    public void vyz() {
        Cursor vyz = dataHelper.getVyz();
        if (vyz != null && vyz.getCount() > 0) {
            vyz.moveToFirst();
            idvuz = vyz.getInt(vyz.getColumnIndex("idvyz"));
            ipvuz = vyz.getString(vyz.getColumnIndex("ipvyz"));
            namevuz = vyz.getString(vyz.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }

    /**
     * Reads the year and semester ids from the first row, or leaves both at 0 when there is none.
     */
    public void year() {
        Cursor year = dataHelper.getYear();
        if (year != null && year.getCount() > 0) {
            year.moveToFirst();
            id_year = year.getInt(year.getColumnIndex("yeara"));
            id_ws = year.getInt(year.getColumnIndex("cemectr"));
        }
    }

    /**
     * Reads the dekanat id and credentials from the first row; without a row they stay null.
     */
    public void dekanat() {
        Cursor dekanat = dataHelper.getDekanat();
        if (dekanat != null && dekanat.getCount() > 0) {
            dekanat.moveToFirst();
            id_dekanat = dekanat.getString(dekanat.getColumnIndex("id_dekanat"));
            login = dekanat.getString(dekanat.getColumnIndex("DekanatLogin"));
            password = dekanat.getString(dekanat.getColumnIndex("DekanatPassword"));
            Log.e("IDD", id_dekanat);
            Log.e("IDD", login);
        }
    }

    /**
     * Forwards the Uri only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... strings) {
            String JsonResponse = null;
            String JsonDATA = strings[0];
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL("http://" + ipvuz + "/api/times/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Only connecting is limited to 4000 ms. No read timeout is set, and
                // `HttpURLConnection`'s default of 0 waits indefinitely.
                urlConnection.setConnectTimeout(4000);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                writer.close();
                os.close();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }
                Log.e("TAG", "asdfasd");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    return "";
                }
                JsonResponse = buffer.toString();
                Log.e("TAG", JsonResponse);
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, s);
            Log.e("JSON", s);
            try {
                // Hiding the bar before parsing means it disappears on both success and failure.
                mProgressBar.setVisibility(View.GONE);
                // The expected reply looks like [{"TimeID":1,"TimeDesc":"…"}]. A reply of "" makes
                // `JSONArray` throw `JSONException`, which leads to the catch below.
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // A new model is made on each pass, so every list entry is a distinct object
                    // even though the `model` field is reused.
                    model = new TimesModel();
                    int idTimes = object.getInt("TimeID");
                    String nameTimes = object.getString("TimeDesc");
                    model.setTimeID(idTimes);
                    model.setTimeDesc(nameTimes);
                    list.add(model);
                    mProgressBar.setVisibility(View.GONE);

                }
                // The adapter is notified once after the loop, so the `ListView` redraws once for
                // the whole batch.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error the notice text is shown. Rows added before the failing element
                // stay in the list, but the adapter is not notified of them here.
                sendText.setText("Сервер временно недоступен,попробуйте позже");
            }

        }
    }
}
