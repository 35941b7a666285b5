/*
 * Shows the study card for semester 5 as a RecyclerView of disciplines. init and vyz read the
 * student's id, login and password and the server address from the first rows of two DataHelper
 * cursors. onCreateView then posts a JSON request to that server's /api/studycard/ endpoint
 * through SendJsonDataToServer. The list and StadyAdapter are set up while the request runs in the
 * background. When the reply arrives, onPostExecute fills the shared list from the first
 * semester's disciplines and notifies the adapter, or writes a message into noStudy.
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

public class FiveFragment extends Fragment {
    RecyclerView rv;
    DataHelper dataHelper;
    ScrollView scrollView;
    /**
     * Set by init; each stays null if DataHelper.getData() returns a null or empty cursor.
     */
    String login_st, password_st, id;
    int idvuz, flag;
    /**
     * Set by vyz from DataHelper.getVyz(); ipvuz is inserted as the host into the request URL.
     */
    String ipvuz, namevuz;
    StadyAdapter adapter;
    TextView noStudy;
    Stady_model model;
    /**
     * Shared with adapter: onPostExecute adds rows here and then notifies, so the list object must
     * stay the same.
     */
    ArrayList<Stady_model> list;
    private ProgressBar mProgressBar;
    String TAG;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_three_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressstudy);
        noStudy=(TextView)v.findViewById(R.id.no_study);
        mProgressBar.setVisibility(View.VISIBLE);
        noStudy=(TextView)v.findViewById(R.id.no_study);
        // Must precede building the body and starting the task, because both read the fields these
        // calls fill.
        init();
        vyz();
        rv = (RecyclerView)v.findViewById(R.id.rv);

        // Body shape: {"StudentID": id, "CemesterID": 5, "authen": {"Login": ..., "Password":
        // ...}}; a null field passed to put is left out of the body.
        JSONObject jsonAuth = new JSONObject();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonAuth.put("StudentID", id);
            jsonAuth.put("CemesterID", 5);
            jsonAuth.put("authen", jsonParam);

            jsonParam.put("Login", login_st);
            jsonParam.put("Password", password_st);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // onPostExecute runs on the main thread after this method returns, so list and adapter
        // below are already set when it uses them.
        new SendJsonDataToServer().execute(String.valueOf(jsonAuth));


        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        list = new ArrayList<>();

        model = new Stady_model();
        adapter = new StadyAdapter(getContext(), list);
        rv.setAdapter(adapter);
        Log.d("TAG", "onCr");



        return v;
    }
    /**
     * Reads only the first row of the cursor.
     */
    public void init(){
        Cursor cursor = dataHelper.getData();
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));
            flag = cursor.getInt(cursor.getColumnIndex("flag"));
            Log.e("IDD", id);
        }
    }
    public void vyz(){
        Cursor cursor1=dataHelper.getVyz();
        if((cursor1!= null)&&(cursor1.getCount()>0)){
            cursor1.moveToFirst();
            idvuz=cursor1.getInt(cursor1.getColumnIndex("idvyz"));
            ipvuz=cursor1.getString(cursor1.getColumnIndex("ipvyz"));
            namevuz=cursor1.getString(cursor1.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }


    /**
     * The background step returns the reply text or "" on failure; the main-thread step parses it
     * and updates the list and views.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {
            String JsonDATA = params[0];

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            URL url = null;

            try {
                // A null ipvuz makes the host the literal text "null".
                url = new URL("http://" + ipvuz + "/api/studycard/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                // The request is fully written and closed before the reply is read below.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                writer.close();
                os.close();

                // Error statuses such as 404 or 500 throw IOException here and end in the
                // empty-string return.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    return "";
                } else {
                    Log.e("TAG", "asdfasd");
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                    }

                    if (buffer.length() == 0) {
                        // Stream was empty. No point in parsing.
                        return "";
                    }

                    String jsonResponse = buffer.toString();

                    Log.e("TAG", jsonResponse);
                    return jsonResponse;

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }

            // Reached after an IOException; parsing "" in onPostExecute then shows the
            // server-unavailable text.
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            Log.e(TAG, response);

            Log.e("JSON", response);

            try {
                // Any JSONException below, including an empty Cemesters array, ends in the catch
                // that shows the server-unavailable text.
                JSONObject json = new JSONObject(response);

                    int id = json.getInt("StudentID");
                    // Only the first semester is read; StudentID 0 or no disciplines selects the
                    // plan-not-composed branch.
                    if(id!=0 && json.getJSONArray("Cemesters").getJSONObject(0).getJSONArray("Diciplines").length() > 0){
                    JSONArray cemesters = json.getJSONArray("Cemesters");
                    JSONObject cemester= cemesters.getJSONObject(0);
                    String name= cemester.getString("CemesterName");
                    Log.d(TAG, "второе имя:" + name);
                    Log.e("TAGG", name);

                    JSONArray array = cemester.getJSONArray("Diciplines");
                    // Safe index because Diciplines was checked non-empty above.
                    JSONObject jsonObject = array.getJSONObject(0);
                    String name1= jsonObject.getString("Name");
                    Log.d(TAG, "второе имя:" + name1);
                    Log.e("TAGG", name);
                        // Each discipline yields its own Stady_model with semester 5; the date is
                        // turned from year-month-day with time into day-month-year.
                        for(int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            model =new Stady_model();
                            model.setDisciplina(object.getString("Name"));
                            Log.d("TAG",object.getString("Name"));
                            model.setKredit(object.getString("Credit"));
                            model.setBall(object.getString("Ball"));
                            model.setMark(object.getString("EstimationName"));
                            String date1=object.getString("DeliveryDate");
                            model.setSemester(5);
                            SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            SimpleDateFormat outSDF = new SimpleDateFormat("dd-MM-yyyy");
                            Date data = null;
                            try {
                                // Parsing and formatting both use the default time zone, so the
                                // day is unchanged; a failed parse leaves data null and the shown
                                // date empty.
                                data = inSDF.parse(date1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String data_pass_st = data == null ? "" : outSDF.format(data);
                            model.setData_pass(data_pass_st);
                            noStudy.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                            list.add(model);
                        }
                    }
                    else{
                        // No rows are added; noStudy remains visible with this text.
                        mProgressBar.setVisibility(View.GONE);
                        noStudy.setText("Учебный план не составлен!");
                    }
                    // Called after both branches, even when nothing was added.
                    adapter.notifyDataSetChanged();

                    }


             catch (JSONException e) {
                // Rows added before the failure remain in the list without the adapter being
                // notified.
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                noStudy.setText("Сервер временно недоступен,попробуйте позже");
            }


        }
    }

}
