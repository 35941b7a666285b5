/*
 * Loads one student's study card for a single semester from the university server and lists its
 * disciplines. onCreateView reads the stored student id and login from DataHelper (init) and the
 * server host (vyz), then posts a JSON request through SendJsonDataToServer. It binds an empty
 * list to the RecyclerView. On the main thread, onPostExecute parses the reply, appends one
 * Stady_model per discipline to that shared list and refreshes the adapter. The semester id is
 * chosen from the university id, and the same value is stored on every model.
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

public class NineteenFragment extends Fragment {
    DataHelper dataHelper;
    String id;
    /**
     * Picked in onCreateView and read again in onPostExecute, so every row is tagged with the
     * semester that was requested.
     */
    int semesterID;
    StadyAdapter adapter;
    RecyclerView rv;
    /**
     * The adapter holds this same list; onPostExecute fills it and then calls
     * notifyDataSetChanged.
     */
    ArrayList<Stady_model> list;
    Stady_model model;
    int flag;
    String login_st;
    String password_st;
    int idvuz;
    /**
     * Server host that vyz reads; doInBackground puts it into the request URL.
     */
    String ipvuz;
    String namevuz;
    String TAG;
    private ProgressBar mProgressBar;
    TextView noStudy;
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
        // Stays visible until onPostExecute hides it, whether parsing works or not.
        mProgressBar.setVisibility(View.VISIBLE);
        // Both loaders must run before the request is built: the JSON needs id and the
        // credentials, and the URL needs ipvuz.
        init();
        vyz();
        rv = (RecyclerView) view.findViewById(R.id.rv);

        // If idvuz is 2 the request uses 16. Any other value, including 0 when vyz found no row,
        // uses 19.
        if (idvuz == 2) {
            semesterID = 16;
        } else {
            semesterID = 19;
        }

        // The authen object is put into the outer object before it gets its fields. It still
        // serializes with Login and Password, because JSONObject keeps the reference it was given.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectAuthen = new JSONObject();
        try {
            jsonObject.put("StudentID", id);
            jsonObject.put("CemesterID", semesterID);
            jsonObject.put("authen", jsonObjectAuthen);
            jsonObjectAuthen.put("Login", login_st);
            jsonObjectAuthen.put("Password", password_st);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendJsonDataToServer sendJsonDataToServer = new SendJsonDataToServer();
        // The task's onPostExecute runs on the main thread only after onCreateView returns, so
        // list and adapter created below already exist when results arrive.
        sendJsonDataToServer.execute(String.valueOf(jsonObject));

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        list = new ArrayList<>();
        model = new Stady_model();
        // The adapter starts empty and is only refreshed by onPostExecute.
        adapter = new StadyAdapter(getContext(), list);
        rv.setAdapter(adapter);


        Log.d("TAG", "onCr");


        return view;
    }

    /**
     * Copies the first row of DataHelper.getData into the fields. If the cursor is null or empty,
     * id and the credentials stay null.
     */
    public void init() {
        Cursor cursor = dataHelper.getData();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));
            flag = cursor.getInt(cursor.getColumnIndex("flag"));
            Log.e("IDD", id);
        }
    }

    //присваемо активити вуза зачения
    public void vyz() {
        // Takes the university id, host and name from the first row of getVyz. With no row, idvuz
        // stays 0.
        Cursor cursor = dataHelper.getVyz();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }

    //отправка json данных на сервер
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {

            // The serialized request object passed to execute.
            String JsonDATA = params[0];
            BufferedReader reader = null;


            //отправка данных
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL("http://" + ipvuz + "/api/studycard/");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Needed so the connection accepts a request body for the POST.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                // Opening the output stream starts the request, and the body is fully written and
                // closed before the reply is read.
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                writer.close();
                outputStream.close();


                //ответ с сервера
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                } else {
                    Log.e("TAG", "asdfasd");
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine drops line endings, so each line is rejoined with a newline.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return "";
                }
                String response = buffer.toString();
                Log.e("TAG", response);
                return response;

            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                // Runs on every return path, including the early empty returns.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, s);
            Log.e("JSON", s);

            //полученые данные
            try {
                // An empty reply throws JSONException here, which leads to the server-unavailable
                // message in the catch.
                JSONObject jsonObject = new JSONObject(s);
                int studentID = jsonObject.getInt("StudentID");
                // Rows are shown only when StudentID is non-zero and the first semester has at
                // least one discipline. A missing or empty Cemesters array throws and is handled
                // by the catch.
                if (studentID != 0 && jsonObject.getJSONArray("Cemesters").getJSONObject(0).getJSONArray("Diciplines").length() > 0) {

                    JSONArray Cemesters = jsonObject.getJSONArray("Cemesters");
                    JSONObject objectCemester = Cemesters.getJSONObject(0);
                    String cemesterName = objectCemester.getString("CemesterName");
                    Log.d(TAG, "второе имя:" + cemesterName);
                    Log.e("TAGG", cemesterName);

                    JSONArray arrayDiciplines = objectCemester.getJSONArray("Diciplines");
                    JSONObject objectDiciplines = arrayDiciplines.getJSONObject(0);
                    String discipName = objectDiciplines.getString("Name");
                    Log.d(TAG, "второе имя:" + discipName);
                    Log.e("TAGG", cemesterName);

                    // Only the first semester in the reply is read; each discipline becomes one
                    // new model appended to the shared list.
                    for (int i = 0; i < arrayDiciplines.length(); i++) {
                        JSONObject objectDisc = arrayDiciplines.getJSONObject(i);
                        model = new Stady_model();

                        model.setDisciplina(objectDisc.getString("Name"));
                        Log.d("TAG", objectDisc.getString("Name"));
                        model.setKredit(objectDisc.getString("Credit"));
                        model.setBall(objectDisc.getString("Ball"));
                        model.setMark(objectDisc.getString("EstimationName"));

                        String data = objectDisc.getString("DeliveryDate");
                        model.setSemester(semesterID);
                        // Converts the server timestamp pattern yyyy-MM-dd'T'HH:mm:ss into
                        // day-month-year, for example a year-month-day value with a time becomes
                        // dd-MM-yyyy.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat s2 = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        try {
                            date = sdf.parse(data);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // An unparseable date leaves date null, and the row gets an empty date
                        // string instead of failing.
                        String newData = date == null ? "" : s2.format(date);
                        model.setData_pass(newData);

                        // Done per row; since the branch needs at least one discipline, the
                        // placeholder and spinner are always hidden here.
                        noStudy.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);

                        list.add(model);
                    }
                }else {
                    // Covers a zero StudentID or an empty discipline list; the spinner is hidden
                    // and the placeholder text is set.
                    mProgressBar.setVisibility(View.GONE);
                    noStudy.setText("Учебный план не составлен!");
                }
                // Called after both branches, but it is skipped if any getString above throws.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                noStudy.setText("Сервер временно недоступен,попробуйте позже");
            }
        }
    }


}
