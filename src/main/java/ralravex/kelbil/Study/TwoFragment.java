/*
 * Shows a student's study card for one semester as a list. onCreateView reads the student's id and
 * mobile login from the local DataHelper, reads the institution's host, builds a JSON request and
 * starts SendJsonDataToServer. The task's background step posts that JSON over HTTP and returns
 * the reply as text. Its main-thread step parses the disciplines into Stady_model items, appends
 * them to the list shared with StadyAdapter, and swaps the progress bar for the rows or for a
 * message.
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

public class TwoFragment extends Fragment {
    Stady_model model;
    StadyAdapter adapter;
    String TAG;
    RecyclerView rv;
    DataHelper dataHelper;
    String id;
    ArrayList<Stady_model> list;
    ScrollView scrollView;
    private ProgressBar mProgressBar;
    TextView group,noStudy;
    int idvuz;
    String namevuz,login_st,password_st,ipvuz;
    int flag;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_three_fragment, container, false);

        dataHelper=new DataHelper(getContext());
        scrollView=(ScrollView)v.findViewById(R.id.scroll);
        mProgressBar = (ProgressBar)v.findViewById(R.id.progressstudy);
        mProgressBar.setVisibility(View.VISIBLE);
        noStudy=(TextView)v.findViewById(R.id.no_study);
        rv=(RecyclerView)v.findViewById(R.id.rv);
        // init and vyz must run first because they fill id, login_st, password_st and ipvuz, which
        // the request body and the URL read; if either table has no row, those fields stay null.
        init();
        vyz();
        JSONObject jsonObject = new JSONObject();
        JSONObject authencation=new JSONObject();
        try {
            jsonObject.put("StudentID", id);
            // The semester id is fixed at 2, which matches the setSemester(2) call applied to each
            // parsed item.
            jsonObject.put("CemesterID", 2);
            jsonObject.put("authen",authencation);
            authencation.put("Login",login_st);
            authencation.put("Password",password_st);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task starts before list and adapter are created. onPostExecute runs on the main
        // thread, which stays busy in this method until it returns, so both objects exist by the
        // time results arrive.
        new SendJsonDataToServer().execute(String.valueOf(jsonObject));

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        list=new ArrayList<Stady_model>();
        model=new Stady_model();
        adapter=new StadyAdapter(getContext(),list);
        rv.setAdapter(adapter);
        Log.d("TAG","onCr");
        return v;
    }

    public void init(){
        // Only the first row of the cursor is read; with a null or empty cursor, id, login_st,
        // password_st and flag keep their previous values, which are null or 0 on first use.
        Cursor res=dataHelper.getData();
        if(res!=null&&res.getCount()>0){
            res.moveToFirst();
            id=res.getString(res.getColumnIndex("id"));
            login_st=res.getString(res.getColumnIndex("MobileLogin"));
            password_st=res.getString(res.getColumnIndex("MobilePassword"));
            flag=res.getInt(res.getColumnIndex("flag"));
            Log.e("IDD",id);
        }
    }

    public void vyz(){
        // Reads the first row of the institution table; ipvuz becomes the host part of the request
        // URL built in doInBackground.
        Cursor res=dataHelper.getVyz();
        if(res!=null&&res.getCount()>0){
            res.moveToFirst();
            idvuz=res.getInt(res.getColumnIndex("idvyz"));
            ipvuz=res.getString(res.getColumnIndex("ipvyz"));
            namevuz=res.getString(res.getColumnIndex("namevyz"));
            Log.e("IDD",ipvuz);
        }
    }


    /**
     * Posts the JSON string passed to execute and hands the response text to onPostExecute; any
     * failure along the way becomes an empty string there.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;
        @Override
        protected String doInBackground(String... args) {

            String json = args[0];

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            OutputStream outputStream;

            try {
                // The host comes from ipvuz, so the request targets whatever address the local
                // database holds, over plain HTTP.
                URL url = new URL("http://"+ipvuz+"/api/studycard/");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                outputStream = urlConnection.getOutputStream();

                // The body is written as UTF-8 and the streams are closed before reading, which
                // finishes sending the request so getInputStream can return the reply.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(json);
                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }
                Log.e("TAG","asdfasd");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                // Each line gets a trailing newline; JSON parsing treats it as whitespace.
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    return "";
                }
                String response = buffer.toString();
                Log.e("TAG", response);
                return response;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            finally{
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty string from doInBackground makes this constructor throw, so a failed
                // request ends in the catch below with the server-unavailable message.
                JSONObject json= new JSONObject(s);
                // Rows are listed only when StudentID is non-zero and the first semester has at
                // least one discipline; otherwise the no-plan text is set. A missing key or an
                // empty Cemesters array throws JSONException instead and reaches the catch.
                if(json.getInt("StudentID")!=0 && json.getJSONArray("Cemesters").getJSONObject(0).getJSONArray("Diciplines").length() > 0) {
                    String sd = json.getString("GroupName");
                    JSONArray jar = json.getJSONArray("Cemesters");
                    JSONObject json1 = jar.getJSONObject(0);
                    String name = json1.getString("CemesterName");
                    Log.d(TAG, "второе имя:" + name);
                    Log.e("TAGG", name);
                    JSONArray jar1 = json1.getJSONArray("Diciplines");
                    JSONObject json2 = jar1.getJSONObject(0);
                    String name1 = json2.getString("Name");
                    Log.d(TAG, "второе имя:" + name1);
                    Log.e("TAGG", name);
                    // Each discipline becomes a new Stady_model appended to the adapter's list;
                    // entries already in the list are not cleared.
                    for (int i = 0; i < jar1.length(); i++) {
                        final JSONObject jsondata1 = jar1.getJSONObject(i);
                        model=new Stady_model();
                        model.setDisciplina(jsondata1.getString("Name"));
                        Log.d("TAG", jsondata1.getString("Name"));
                        model.setKredit(jsondata1.getString("Credit"));
                        model.setBall(jsondata1.getString("Ball"));
                        model.setMark(jsondata1.getString("EstimationName"));
                        String dataS = jsondata1.getString("DeliveryDate");
                        model.setSemester(2);
                        // DeliveryDate is converted from the server's yyyy-MM-dd'T'HH:mm:ss form
                        // to dd-MM-yyyy; a value that fails to parse leaves date null and stores
                        // an empty string.
                        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        try {
                            date = inFormat.parse(dataS);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String goal = date == null ? "" : outFormat.format(date);
                        model.setData_pass(goal);

                        noStudy.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        list.add(model);
                    }
                }
                else{
                    mProgressBar.setVisibility(View.GONE);
                    noStudy.setText("Учебный план не составлен!");
                }
                // A single notify after the loop redraws all appended rows at once, and it also
                // runs when the no-plan branch added nothing.
                adapter.notifyDataSetChanged();
            } catch (JSONException err){
                err.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                noStudy.setText("Сервер временно недоступен,попробуйте позже");
            }
        }
    }
}
