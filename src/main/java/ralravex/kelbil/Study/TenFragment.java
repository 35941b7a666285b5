/*
 * Shows the study records for one semester, the one sent as CemesterID 10, in a RecyclerView. When
 * the view is created, the student's id and mobile login are read from the first row of
 * DataHelper.getData(), and the server host from the first row of getVyz(). These values are
 * packed into a JSON body that an AsyncTask POSTs to the studycard endpoint. The reply is parsed
 * on the UI thread into Stady_model items that are appended to the list behind the adapter. A
 * message is shown in noStudy instead when no records come back or the reply cannot be parsed.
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

public class TenFragment extends Fragment {
    RecyclerView rv;
    StadyAdapter adapter;
    ArrayList<Stady_model> list;
    Stady_model model;
    String TAG;
    private ProgressBar mProgressBar;
    DataHelper dataHelper;
    TextView noStudy;
    /**
     * Filled by init() and vyz() from the local database; they stay null or zero when the matching
     * table has no row.
     */
    String id,namevuz,login_st,password_st,ipvuz;
    int idvuz,flag;
    ScrollView scrollView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_three_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressstudy);
        noStudy = (TextView) view.findViewById(R.id.no_study);
        mProgressBar.setVisibility(View.VISIBLE);

        // Both reads must come before the request is built: the body needs id, login_st and
        // password_st, and doInBackground builds its URL from ipvuz.
        init();
        vyz();

        rv = view.findViewById(R.id.rv);
        JSONObject data = new JSONObject();
        JSONObject authen = new JSONObject();

        try {
            data.put("StudentID", id);
            data.put("CemesterID", 10);
            // authen is put into data before its own keys are set; data holds the nested object
            // itself, so Login and Password still appear when data is turned into a string.
            data.put("authen", authen);
            authen.put("Login", login_st);
            authen.put("Password", password_st);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The task starts before list and adapter exist. This works because onPostExecute runs on
        // the main thread, which cannot happen until onCreateView has returned and both fields are
        // assigned.
        new SendJsonDataToServer().execute(String.valueOf(data));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // This list instance is passed to StadyAdapter below; onPostExecute appends to it and then
        // calls notifyDataSetChanged.
        list = new ArrayList<Stady_model>();
        model = new Stady_model();

        adapter = new StadyAdapter(getContext(), list);
        rv.setAdapter(adapter);
        Log.d("TAG", "onCr");
        return view;

    }

    /**
     * Reads only the first row of getData(). If the cursor is null or empty, the credential fields
     * keep their earlier values, which are null on first creation.
     */
    public void init() {
        Cursor c = dataHelper.getData();
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            id = c.getString(c.getColumnIndex("id"));
            login_st = c.getString(c.getColumnIndex("MobileLogin"));
            password_st = c.getString(c.getColumnIndex("MobilePassword"));
            flag = c.getInt(c.getColumnIndex("flag"));

            Log.e("IDD",id);

        }
    }
    /**
     * Follows the same first-row pattern as init(), but reads getVyz(); ipvuz becomes the host
     * part of the request URL.
     */
    public void vyz(){
        Cursor c = dataHelper.getVyz();
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            idvuz = c.getInt(c.getColumnIndex("idvyz"));
            ipvuz = c.getString(c.getColumnIndex("ipvyz"));
            namevuz=c.getString(c.getColumnIndex("namevyz"));

            Log.e("IDD",ipvuz);
        }

    }

    /**
     * Sends the JSON string given as its single parameter and passes the raw response text to
     * onPostExecute; an empty string means no usable reply.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        String Jsonresponse =null;
        @Override
        protected String doInBackground(String... params) {
            String JsonResponse = null;
            String JsonDATA = params[0];
            HttpURLConnection urlConnection=null;

            BufferedReader reader;
            OutputStream writer;

            try {
                URL url = new URL("http://"+ipvuz+"/api/studycard/");
                urlConnection=(HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");


                // The body is written and both streams are closed before getInputStream(), which
                // completes the POST and waits for the server's reply.
                writer= urlConnection.getOutputStream();
                BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(writer,"UTF-8"));

                bw.write(JsonDATA);
                bw.flush();
                bw.close();
                writer.close();

                InputStream inputStream=urlConnection.getInputStream();
                StringBuffer buffer=new StringBuffer();
                if(inputStream==null){
                    return "";
                }
                Log.e("TAG","asdfasd");
                reader=new BufferedReader(new InputStreamReader(inputStream));

                String line;

                // A newline is appended to every line read, so a non-empty result always ends with
                // one; the JSON parser ignores that trailing whitespace.
                while ((line=reader.readLine())!=null){
                    buffer.append(line+"\n");
                }
                if(buffer.length()==0){
                    return "";
                }

                JsonResponse=buffer.toString();
                Log.e("TAG",JsonResponse);
                return JsonResponse;
            }
            catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection!=null) {
                    urlConnection.disconnect();
                }
            }

            // Reached only after an IOException. An HTTP error status also makes getInputStream()
            // throw, so server errors end here too.
            return "";
        }
        @Override
        protected void onPostExecute(String Json) {
            super.onPostExecute(Json);
            Log.e(TAG , Json);

            Log.e("JSON",Json);
            try {
                // An empty string from doInBackground makes this constructor throw JSONException,
                // so network failures end in the catch below with the server-unavailable text.
                JSONObject jsonCemesters= new JSONObject(Json);

                 // Only the first element of Cemesters is checked and used. A missing key or an
                 // empty Cemesters array throws JSONException instead of reaching the else branch.
                 if (jsonCemesters.getInt("StudentID") != 0 && jsonCemesters.getJSONArray("Cemesters").getJSONObject(0).getJSONArray("Diciplines").length() > 0) {

                    JSONObject jsonObject1 = jsonCemesters.getJSONArray("Cemesters").getJSONObject(0);
                    String name = jsonObject1.getString("CemesterName");
                    Log.d(TAG, "второе имя:" + name);
                    Log.e("TAGG", name);
                    JSONArray jsonArray = jsonObject1.getJSONArray("Diciplines");

                    String name1 = jsonArray.getJSONObject(0).getString("Name");
                    Log.d(TAG, "второе имя:" + name1);
                    Log.e("TAGG", name);
                    // Each discipline becomes a new Stady_model tagged with semester 10; Credit,
                    // Ball and EstimationName are copied as strings.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        model=new Stady_model();
                        model.setDisciplina(jsonObject2.getString("Name"));
                        Log.d("TAG", jsonObject2.getString("Name"));
                        model.setKredit(jsonObject2.getString("Credit"));
                        model.setBall(jsonObject2.getString("Ball"));
                        model.setMark(jsonObject2.getString("EstimationName"));
                        String date = jsonObject2.getString("DeliveryDate");
                        model.setSemester(10);
                        // A DeliveryDate in year-month-day form with a T and a time is reprinted
                        // as day-month-year, and the time is dropped. Text that fails to parse
                        // leaves date1 null, so the row gets an empty date.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat formatFinish = new SimpleDateFormat("dd-MM-yyyy");
                        Date date1 = null;
                        try {
                            date1 = format.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String d = date1 == null ? "" : formatFinish.format(date1);
                        model.setData_pass(d);
                        // Runs on every pass. The condition above guarantees at least one pass, so
                        // both views are hidden whenever records arrive.
                        noStudy.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        list.add(model);
                    }
                     }
                else {
                    // noStudy stays visible in this case; only its text changes.
                    mProgressBar.setVisibility(View.GONE);
                    noStudy.setText("Учебный план не составлен!");
                }

                // Runs after either branch so the RecyclerView picks up whatever rows were
                // appended.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                noStudy.setText("Сервер временно недоступен,попробуйте позже");
            }
        }


    }



}
