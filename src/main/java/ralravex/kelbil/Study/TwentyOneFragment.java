/*
 * Shows one semester's study card. On view creation it reads the stored student id and
 * credentials, plus the selected university's id and host, from DataHelper. It then builds a JSON
 * request and posts it on a background AsyncTask to that host's studycard endpoint. The response
 * comes back on the UI thread, where the first semester's disciplines become Stady_model rows in
 * the list that StadyAdapter displays. The progress bar stays visible until the response is
 * handled, and the no-study text reports an empty plan or an unreadable response.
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

public class TwentyOneFragment extends Fragment{

    String TAG;
    /**
     * Filled by init (id, login_st, password_st) and vyz (namevuz, ipvuz); ipvuz is the host part
     * of the request URL.
     */
    String id,login_st,password_st,namevuz,ipvuz;
    ScrollView scrollView;
    /**
     * semesterID is chosen from idvuz in onCreateView, and every model built from the response is
     * stamped with it.
     */
    int semesterID,idvuz;
    RecyclerView rv;
    /**
     * The adapter is built over this same list instance, so onPostExecute only has to append to it
     * and then notify the adapter.
     */
    ArrayList<Stady_model> list;
    Stady_model model;
    StadyAdapter adapter;
    int flag;
    DataHelper dataHelper;
    private ProgressBar mProgressBar;
    TextView noStudy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,final Bundle savedInstanceState){
        View view =inflater.inflate(R.layout.activity_three_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressstudy);
        noStudy = (TextView)view.findViewById(R.id.no_study);
        // The progress bar stays visible until onPostExecute hides it, either on one of its two
        // result branches or on a parse failure.
        mProgressBar.setVisibility(View.VISIBLE);
        // init and vyz must run before the request is built because they set id, the credentials,
        // idvuz and ipvuz; if a cursor is empty, those fields keep their defaults (null strings,
        // zero ints).
        init();
        vyz();
        rv = (RecyclerView)view.findViewById(R.id.rv);
        // the semester id depends on the selected university
        if(idvuz == 2)
        {
            // For idvuz 2 the request asks for semester 18; every other value, including 0 when
            // vyz found no row, takes the else branch and asks for 21.
            semesterID =18;
        }else
            {
                semesterID =21;
            }
            // authen is attached before it is filled, and that still works because the parent
            // holds a reference to the same object, so the serialized body carries StudentID,
            // CemesterID and both credentials.
            JSONObject jsonObject = new JSONObject();
            JSONObject authen = new JSONObject();
            try {
                jsonObject.put("StudentID", id);
                jsonObject.put("CemesterID", semesterID);
                jsonObject.put("authen", authen);
                authen.put("Login", login_st);
                authen.put("Password", password_st);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendJsonDataToServer sendJsonDataToServer = new SendJsonDataToServer();
            // The task starts before list and adapter exist, but onPostExecute is delivered on the
            // UI thread, which is busy running this method, so it cannot run until both fields are
            // set.
            sendJsonDataToServer.execute(String.valueOf(jsonObject));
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
    /**
     * Copies the first row of getData() into the student id, mobile login and password, and flag;
     * it does nothing when the cursor is null or has no rows.
     */
    public  void init(){

        Cursor resultSet = dataHelper.getData();
        if(resultSet != null && resultSet.getCount() >0 ) {
            resultSet.moveToFirst();
            id = resultSet.getString(resultSet.getColumnIndex("id"));
            login_st = resultSet.getString(resultSet.getColumnIndex("MobileLogin"));
            password_st = resultSet.getString(resultSet.getColumnIndex("MobilePassword"));
            flag = resultSet.getInt(resultSet.getColumnIndex("flag"));
            Log.e("IDD",id);
        }
    }

    /**
     * Copies the first row of getVyz() into the university id, host and name, and skips a null or
     * empty cursor the same way init does.
     */
    public  void vyz(){

        Cursor resultSet = dataHelper.getVyz();
        if(resultSet != null && resultSet.getCount() >0 ) {
            resultSet.moveToFirst();
            idvuz = resultSet.getInt(resultSet.getColumnIndex("idvyz"));
            ipvuz = resultSet.getString(resultSet.getColumnIndex("ipvyz"));
            namevuz = resultSet.getString(resultSet.getColumnIndex("namevyz"));
            Log.e("IDD",ipvuz);
        }
    }

    //ASYNCTASK
    public class SendJsonDataToServer extends AsyncTask<String, Void,String> {
        String Jsonresponse = null;

        public SendJsonDataToServer(){}
        @Override
        protected String doInBackground(String... params) {
            String JsonResponse = "";
            String JsonDATA = params[0];
            HttpURLConnection urlConnection =null;

            try {
                URL url = new URL("http://"+ipvuz+"/api/studycard/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept","application/json");

                // The body is written and its streams closed before getInputStream, which
                // completes the request and opens the response.
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                bufferedWriter.write(JsonDATA);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = urlConnection.getInputStream();

                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }else{
                    Log.e("TAG","asdfasd");
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;

                // readLine strips line terminators, so a newline is appended after each line to
                // keep the body's line breaks.
                while((line = reader.readLine()) != null)
                {
                    buffer.append(line + "\n");
                }

                if(buffer.length()==0 ){
                    return "";
                }
                JsonResponse = buffer.toString();
                Log.e("TAG",JsonResponse);

            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // The connection is released whether the exchange succeeded or threw.
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }

            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG,s);

            Log.e("JSON",s);
            String Semester_name,dis_nam;
            try {
                JSONObject rootObject = new JSONObject(s);
                int stud_key = rootObject.getInt("StudentID");
                // Only the first element of Cemesters is read. Rows are built only when StudentID
                // is nonzero and that semester has at least one discipline, and a missing key or
                // an empty Cemesters array throws JSONException into the catch.
                if(stud_key != 0 && rootObject.getJSONArray("Cemesters").getJSONObject(0).getJSONArray("Diciplines").length() > 0) {
                    JSONArray CemesterJSONArray = rootObject.getJSONArray("Cemesters");
                    JSONObject Cemesterobj1 = CemesterJSONArray.getJSONObject(0);
                    Semester_name = Cemesterobj1.getString("CemesterName");
                    Log.d(TAG, "второе имя:" + Semester_name);
                    Log.e("TAGG", Semester_name);
                    JSONArray DiciplinesJSONArray = Cemesterobj1.getJSONArray("Diciplines");
                    JSONObject Diciplineobj1 = DiciplinesJSONArray.getJSONObject(0);
                    dis_nam = Diciplineobj1.getString("Name");
                    Log.d(TAG, "второе имя:" + dis_nam);
                    Log.e("TAGG", Semester_name);

                    // Each discipline becomes a new Stady_model carrying its name, credit, ball,
                    // estimation name, the requested semesterID and the formatted delivery date.
                    for (int i = 0; i < DiciplinesJSONArray.length(); i++) {
                        JSONObject objectDisc = DiciplinesJSONArray.getJSONObject(i);
                        model = new Stady_model();
                        model.setDisciplina(objectDisc.getString("Name"));
                        Log.d("TAG", objectDisc.getString("Name"));
                        model.setKredit(objectDisc.getString("Credit"));
                        model.setBall(objectDisc.getString("Ball"));
                        model.setMark(objectDisc.getString("EstimationName"));
                        String strJsonDate1 = objectDisc.getString("DeliveryDate");
                        model.setSemester(semesterID);
                        // DeliveryDate in yyyy-MM-dd'T'HH:mm:ss form is rewritten as dd-MM-yyyy,
                        // dropping the time; on a ParseException dt1 stays null and an empty
                        // string is stored.
                        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        final SimpleDateFormat locMonthFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date dt1 = null;

                        try {
                            dt1 = mSDF.parse(strJsonDate1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String data_of_pass = dt1 == null ? "" : locMonthFormat.format(dt1);
                        model.setData_pass(data_of_pass);
                        // The placeholder and progress bar are hidden as soon as a row is
                        // produced.
                        noStudy.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        list.add(model);
                    }
                }else
                    {
                        // An empty discipline list or a zero StudentID hides the progress bar and
                        // sets the no-study text to a message that the study plan has not been
                        // prepared.
                        mProgressBar.setVisibility(View.GONE);
                        noStudy.setText("Учебный план не составлен!");
                    }
                // Called once after either branch so the adapter redraws with all appended rows at
                // once.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSON failure, including an empty or non-JSON body, hides the progress bar
                // and shows a server-unavailable message; the adapter is not notified on this
                // path.
                mProgressBar.setVisibility(View.GONE);
                noStudy.setText("Сервер временно недоступен,попробуйте позже");
            }
        }
    }
}
