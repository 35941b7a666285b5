/*
 * Shows the disciplines for semester ID 9. It reads credentials and the host from the local
 * database, posts a JSON request on a worker thread, and fills a RecyclerView from the reply.
 * init() and vyz() supply every value the request needs, so both run before the task starts.
 * onPostExecute parses the first semester in the reply and appends one Stady_model per discipline
 * to the list that the adapter shares. Parse failures, an empty reply and an empty plan each end
 * with the progress bar hidden and a message in no_study.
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

/**
 * Shares its views, credentials, host and row list with the nested task. doInBackground reads only
 * ipvuz and its argument.
 */
public class NineFragment extends Fragment {
    RecyclerView rv;
    ArrayList<Stady_model> list;
    StadyAdapter adapter;
    Stady_model model;
    DataHelper dataHelper;
    String id;
    String login_st;
    String password_st;
    int flag;
    int idvuz;
    /**
     * Used as the URL host. It is null when the vyz cursor has no row.
     */
    String ipvuz;
    String namevuz;
    String TAG;
    private ProgressBar mProgressBar;
    TextView noStudy;
    ScrollView scrollView;

    public NineFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.activity_three_fragment, container, false);
        dataHelper = new DataHelper(getContext());
        mProgressBar=(ProgressBar)view.findViewById(R.id.progressstudy);
        noStudy=(TextView)view.findViewById(R.id.no_study);
        // Shown until onPostExecute hides it on one of its paths.
        mProgressBar.setVisibility(View.VISIBLE);
        // Must run before the JSON body is assembled and the task executes. Both read the fields
        // these calls set.
        init();
        vyz();
        rv = (RecyclerView) view.findViewById(R.id.rv);
        JSONObject json=new JSONObject();
        JSONObject json1=new JSONObject();
        try {

            // Because id is a String, StudentID is sent as text. CemesterID 9 is a number
            // selecting this fragment's semester.
            json.put("StudentID", id);
            json.put("CemesterID",9);
            // json1 is filled after it is nested. The outer object keeps the same instance, so the
            // Login and Password entries are serialized with it.
            json.put("authen", json1);
            json1.put("Login", login_st);
            json1.put("Password", password_st);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        SendJsonDataToServer sendJsonDataToServer=new SendJsonDataToServer();
        // The argument is json.toString(), the single string that doInBackground reads from
        // strjson[0].
        sendJsonDataToServer.execute(String.valueOf(json));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        // The list exists before the reply is handled, because onPostExecute runs on the main
        // thread only after this method returns.
        list = new ArrayList<Stady_model>();
        model=new Stady_model();
        adapter = new StadyAdapter(getContext(), list);
        rv.setAdapter(adapter);
        Log.d("TAG","onCr");
        return view;
    }

    /**
     * Takes id, login_st, password_st and flag from the first row of getData(). With no row they
     * keep null or 0.
     */
    public void init(){
        Cursor cy = dataHelper.getData();

        if (cy != null && cy.getCount() > 0) {

            cy.moveToFirst();
            id=cy.getString(cy.getColumnIndex("id"));
            login_st=cy.getString(cy.getColumnIndex("MobileLogin"));
            password_st=cy.getString(cy.getColumnIndex("MobilePassword"));
            flag=cy.getInt(cy.getColumnIndex("flag"));
            Log.e("IDD",id);

        }
    }
    /**
     * Takes idvuz, ipvuz and namevuz from the first row of getVyz(). Only ipvuz is used below. If
     * it is null, the host text is "null", the request fails, and the server-unavailable text
     * appears.
     */
    public void vyz(){
        Cursor cyy= dataHelper.getVyz();
        if (cyy!=null && cyy.getCount()>0){
            cyy.moveToFirst();
            idvuz=cyy.getInt(cyy.getColumnIndex("idvyz"));
            ipvuz=cyy.getString(cyy.getColumnIndex("ipvyz"));
            namevuz=cyy.getString(cyy.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }

    /**
     * Sends the body and returns the reply text, or an empty string when any IOException occurs.
     * The empty string fails JSON parsing and leads to the server-unavailable message.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... strjson) {
            String json = strjson[0];
            HttpURLConnection connection = null;
            BufferedWriter writer = null;

            try {
                URL url = new URL("http://" + ipvuz + "/api/studycard/");
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");

                // This call connects and starts the body. Closing the writer closes the stream as
                // well.
                OutputStream outputStream = connection.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(json); //записываем в него строку с JSON
                writer.flush();
                writer.close();
                outputStream.close();


                // An HTTP status of 400 or above makes this throw IOException, so the result is an
                // empty string.
                InputStream inputStream = connection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }
                Log.e("TAG","asdfasd");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // A newline is appended after every line read, so a two-line body a, b returns a,
                // b with a newline after each. The parser skips that whitespace.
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
                // Disconnects after a success, an early return or an exception alike.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String r) {
            super.onPostExecute(r);
            Log.e(TAG, r);

            Log.e("JSON", r);

            JSONObject dataJsonObj = null;
            try {
                dataJsonObj = new JSONObject(r);

                int studentID =dataJsonObj.getInt("StudentID");

                // Rows are built only when StudentID is not 0 and the first semester has
                // disciplines. Missing keys or an empty Cemesters array throw JSONException and go
                // to the catch.
                if (studentID!=0 && dataJsonObj.getJSONArray("Cemesters").getJSONObject(0).getJSONArray("Diciplines").length() > 0){
                    JSONArray studjsonarry = dataJsonObj.getJSONArray("Cemesters");

                    JSONObject object=studjsonarry.getJSONObject(0);

                    String cemesterName=object.getString("CemesterName");

                    Log.d(TAG,"второе имя:"+cemesterName);

                    Log.e("TAGG",cemesterName);


                    // Reads only the first semester object. objectT serves logging only.
                    JSONArray array=object.getJSONArray("Diciplines");
                    JSONObject objectT=array.getJSONObject(0);
                    String discipName =objectT.getString("Name");
                    Log.d(TAG,"второе имя:"+discipName);
                    Log.e("TAGG",cemesterName);

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject object1 = array.getJSONObject(i);

                        // Allocated per discipline so each list element is its own object. A
                        // shared one would repeat the last row.
                        model=new Stady_model();

                        // getString throws on a missing key, which ends the loop early. Earlier
                        // rows remain in the list.
                        model.setDisciplina(object1.getString("Name"));
                        Log.d("TAG",object1.getString("Name"));

                        model.setKredit(object1.getString("Credit"));

                        model.setBall(object1.getString("Ball"));
                        model.setMark(object1.getString("EstimationName"));
                        String date=object1.getString("DeliveryDate");
                        // Fixed at 9 for this fragment rather than taken from the reply.
                        model.setSemester(9);


                        // Converts yyyy-MM-dd'T'HH:mm:ss to dd-MM-yyyy, dropping the time. parse
                        // ignores text after the matched part. On ParseException, data_pass is
                        // left unset.
                        SimpleDateFormat dateFormatD =
                                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat dateFormatS =
                                new SimpleDateFormat("dd-MM-yyyy");
                        Date d=null;
                        try {
                            d=dateFormatD.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (d != null) {
                            model.setData_pass(dateFormatS.format(d));
                        }



                        // Repeated on each row, with the same result as hiding both views once.
                        noStudy.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);

                        list.add(model);
                    }
                }
                else {
                    // Covers StudentID 0 and an empty discipline array. The text is set, but
                    // noStudy's visibility is left as is.
                    mProgressBar.setVisibility(View.GONE);
                    noStudy.setText("Учебный план не составлен!");

                }

                // Called on both branches so the adapter redraws from the updated list.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                noStudy.setText("Сервер временно недоступен,попробуйте позже");
            }



        }
    }




}
