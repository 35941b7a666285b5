/*
 * Shows the study card for one semester, chosen by the saved university id: 17 when idvuz is 2,
 * otherwise 20. When the view is created, init and vyz load the student credentials and the server
 * host from the local database. The JSON request is then built and posted in the background to the
 * host's /api/studycard/ endpoint. The reply is parsed on the UI thread into Stady_model rows,
 * each tagged with the same semester number. These rows fill the list the RecyclerView adapter
 * shows.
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

public class TwentyFragment extends Fragment {
    Stady_model model;
    RecyclerView rv;
    StadyAdapter adapter;
    ArrayList<Stady_model> list;
    String TAG;
    DataHelper dataHelper;
    String id, login_st, password_st;
    int flag;
    private ProgressBar mProgressBar;
    int idvuz;
    String ipvuz, namevuz;
    TextView noStudy;
    ScrollView scrollView;
    /**
     * The semester number sent as CemesterID and stamped on each row. It is set in onCreateView
     * after vyz has run.
     */
    int semesterID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_three_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressstudy);
        noStudy = (TextView) v.findViewById(R.id.no_study);
        // The progress bar stays visible until onPostExecute handles the reply.
        mProgressBar.setVisibility(View.VISIBLE);
        init();
        vyz();
        rv = (RecyclerView) v.findViewById(R.id.rv);
        // vyz must run first so that idvuz is loaded. If no university row exists, idvuz stays 0
        // and the semester is 20.
        if(idvuz == 2){
            semesterID = 17;
        }else{
            semesterID = 20;
        }

        // authen is attached before Login and Password are put. org.json keeps the object itself,
        // so the serialized body still contains them.
        JSONObject jsonDataObject1 = new JSONObject();
        JSONObject authen = new JSONObject();
        try {
            jsonDataObject1.put("StudentID", id);
            jsonDataObject1.put("CemesterID", semesterID);
            jsonDataObject1.put("authen", authen);
            authen.put("Login", login_st);
            authen.put("Password", password_st);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onPostExecute is posted to the main thread, so it runs after this method has created
        // list and adapter.
        SendJsonDataToServer sendJsonDataToServer = new SendJsonDataToServer();
        sendJsonDataToServer.execute(String.valueOf(jsonDataObject1));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        // Rows are appended to this list later, and the adapter reads from it.
        list = new ArrayList<Stady_model>();
        model = new Stady_model();
        adapter = new StadyAdapter(getContext(), list);
        rv.setAdapter(adapter);
        Log.d("TAG", "onCr");
        return v;
    }

    /**
     * Copies the first row of getData into the credential fields. A null or empty cursor leaves
     * them unchanged.
     */
    public void init() {
        final Cursor cursor1 = dataHelper.getData();
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            id = cursor1.getString(cursor1.getColumnIndex("id"));
            login_st = cursor1.getString(cursor1.getColumnIndex("MobileLogin"));
            password_st = cursor1.getString(cursor1.getColumnIndex("MobilePassword"));
            flag = cursor1.getInt(cursor1.getColumnIndex("flag"));
            Log.e("IDD", id);
        }
    }

    /**
     * Copies the first row of getVyz. idvuz picks the semester, and ipvuz is the host the request
     * is sent to.
     */
    public void vyz() {
        final Cursor cursor1 = dataHelper.getVyz();
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            idvuz = cursor1.getInt(cursor1.getColumnIndex("idvyz"));
            ipvuz = cursor1.getString(cursor1.getColumnIndex("ipvyz"));
            namevuz = cursor1.getString(cursor1.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }


    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        String Jsonresponse = null;


        /**
         * Returns the response text with each line followed by "\n". It returns "" for an
         * IOException, a null stream or an empty body.
         */
        @Override
        protected String doInBackground(String... params) {

            String JsonResponse = null;
            String JsonDATA = params[0];
            BufferedReader reader = null;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL("http://" + ipvuz + "/api/studycard/");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Enabling output allows a POST body to be written.
                urlConnection.setDoOutput(true);

                urlConnection.setRequestMethod("POST");

                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(JsonDATA);
                bufferedWriter.flush();
                bufferedWriter.close();
                // Closing the output stream completes the request so the response can be read.
                outputStream.close();

                // For error status codes this call throws, so those replies become "".
                InputStream in = urlConnection.getInputStream();

                StringBuffer buffer = new StringBuffer();
                if (in == null) {
                    return "";
                }
                Log.e("TAG", "asdfasd");


                reader = new BufferedReader(new InputStreamReader(in));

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
                // Runs on the early returns as well as on success and failure.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return "";
        }


        /**
         * On the UI thread this chooses between three outcomes: rows are added, "plan not
         * compiled" is shown, or a JSONException shows "server unavailable". An empty reply causes
         * the JSONException case.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, s);
            Log.e("JSON", s);
            try {
                JSONObject json = new JSONObject(s);
                int studentID = json.getInt("StudentID");
                // A StudentID of 0 goes to the else branch without touching Cemesters. A missing
                // or empty Cemesters or Diciplines array throws JSONException.
                if (studentID != 0 && json.getJSONArray("Cemesters").getJSONObject(0).getJSONArray("Diciplines").length() > 0) {
                    JSONArray ja = json.getJSONArray("Cemesters");
                    JSONObject jo = ja.getJSONObject(0);
                    String cemesterName = jo.getString("CemesterName");
                    Log.d(TAG, "второе имя:" + cemesterName);
                    Log.e("TAGG", cemesterName);
                    JSONArray ja2 = jo.getJSONArray("Diciplines");
                    JSONObject jo2 = ja2.getJSONObject(0);
                    String discipName = jo2.getString("Name");
                    Log.d(TAG, "второе имя:" + discipName);
                    Log.e("TAGG", cemesterName);
                    // Only the first semester in the reply is read, and it yields one row per
                    // discipline.
                    for (int i = 0; i < ja2.length(); i++) {
                        JSONObject jo3 = ja2.getJSONObject(i);
                        model = new Stady_model();
                        model.setDisciplina(jo3.getString("Name"));
                        Log.d("TAG", jo3.getString("Name"));
                        // A missing field throws and jumps to the catch. Rows added before that
                        // stay in the list, but the notify below is skipped.
                        model.setKredit(jo3.getString("Credit"));
                        model.setBall(jo3.getString("Ball"));
                        model.setMark(jo3.getString("EstimationName"));
                        String before = jo3.getString("DeliveryDate");
                        // The row gets the same value that was sent as CemesterID, 17 or 20.
                        model.setSemester(semesterID);
                        // The date is reduced from yyyy-MM-ddTHH:mm:ss to dd-MM-yyyy. parse
                        // ignores trailing text, and a failed parse leaves the date empty.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
                        Date d = null;
                        try {
                            d = sdf.parse(before);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String formattedTime = d == null ? "" : output.format(d);
                        model.setData_pass(formattedTime);
                        // Only the first discipline actually changes these views.
                        noStudy.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        list.add(model);
                    }
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    noStudy.setText("Учебный план не составлен!");
                }
                // Refreshes the RecyclerView once, after every row has been added.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                noStudy.setText("Сервер временно недоступен,попробуйте позже");
            }
        }
    }

}
