/*
 * Shows a student's payment history as a list. onCreate loads the student id and credentials
 * (init) and the server address (vyz) from DataHelper, builds a JSON body from them and starts
 * SendJsonDataToServer. That task POSTs the body to the server's /api/Payment/ path on a
 * background thread. Its onPostExecute turns the PaymentDates array into PayDetalModel items,
 * gives them to a PayDetalAdapter on the RecyclerView and hides the progress bar. init and vyz
 * must run before the request is built, because the body and the URL read the fields they fill.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.Pay.PayDetalAdapter;
import ralravex.kelbil.Pay.PayDetalModel;
import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDetaActivity extends AppCompatActivity {

    RecyclerView rvpaydetal;
    /**
     * Filled by onPostExecute. It is created after the task starts, which works because
     * onPostExecute is posted to the main thread and so runs only after onCreate has returned.
     */
    ArrayList<PayDetalModel> listpaydetal;

    PayDetalAdapter adapterpaydetal;

    int flag;
    ProgressBar mProgressBar;
    TextView fullName, dolg, account;
    PayDetalModel paydetal;
    Toolbar toolbar;
    /**
     * Filled by init from the first stored row; they stay null when DataHelper has no row.
     */
    String id, login_st, password_st;
    String TAG;

    DataHelper dataHelper;

    /**
     * Filled by vyz; ipvuz becomes the host part of the request URL.
     */
    int idvuz;
    String ipvuz, namevuz;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deta);

        mProgressBar = findViewById(R.id.progresspay);
        // Stays visible until onPostExecute finishes, on both the success path and the
        // parse-failure path.
        mProgressBar.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dataHelper = new DataHelper(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Оплата детально ");

        rvpaydetal = findViewById(R.id.rvpaydetal);

        fullName = findViewById(R.id.fullName);
        dolg = findViewById(R.id.dolg);
        account = findViewById(R.id.account);

        // Order matters: the JSON below uses id and the credentials, and the background task reads
        // ipvuz when it builds its URL.
        init();
        vyz();

        //Post Json
        JSONObject jsonParams = new JSONObject();
        // The body has the shape {"StudentID": id, "authen": {"Login": ..., "Password": ...}}.
        // jsonAuth is filled after it is put into jsonParams, and this still works because the
        // parent holds a reference to the same object.
        JSONObject jsonAuth = new JSONObject();
        try {
            jsonParams.put("StudentID", id);
            jsonParams.put("authen", jsonAuth);
            jsonAuth.put("Login", login_st);
            jsonAuth.put("Password", password_st);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf gives the JSON text, which doInBackground writes unchanged as the request
        // body.
        new SendJsonDataToServer().execute(String.valueOf(jsonParams));


        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvpaydetal.setLayoutManager(llm);
        rvpaydetal.setHasFixedSize(true);

        listpaydetal = new ArrayList<>();

        Log.d("TAG", "onCr");

    }

    public void init() {
        // Only the first row of the cursor is read.
        Cursor cursor = dataHelper.getData();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));

            Log.e("IDD", id);
        }

    }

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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Runs the POST off the main thread and returns the raw response text to onPostExecute.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {

            String JsonString = params[0];
            HttpURLConnection conn = null;

            try {

                URL url = new URL("http://" + ipvuz + "/api/Payment/");


                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                // Only connecting is limited, to 4000 ms. No read timeout is set.
                conn.setConnectTimeout(4000);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(JsonString);

                writer.flush();
                writer.close();
                os.close();

                // For an error status, HttpURLConnection throws IOException here, so the catch
                // below returns an empty string.
                InputStream inputstream = conn.getInputStream();

                StringBuffer buffer = new StringBuffer();
                if (inputstream == null) {
                    return "";
                }
                Log.e("TAG", "asdfasd");

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
                String line;

                // Lines are joined back together with "\n".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");

                }
                if (buffer.length() == 0) {
                    return "";
                    // stream was empty

                }
                Jsonresponse = buffer.toString();
                Log.e("TAG", Jsonresponse);

            } catch (IOException e) {
                e.printStackTrace();
                // An empty result cannot be parsed by new JSONObject in onPostExecute. It ends in
                // the JSONException branch and the toast.
                return "";


            } finally {
                // The connection is released on every path, including the early returns.
                if (conn != null) {
                    conn.disconnect();

                }
            }
            return Jsonresponse;
        }


        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            Log.e(TAG, result);

            Log.e("JSON", result);

            try {

                JSONObject rootobject = new JSONObject(result);
                Log.d(TAG, "второе имя:" + rootobject);

                // getJSONArray throws when the key is missing, which sends control to the catch
                // block.
                JSONArray PaymentDatesArray = rootobject.getJSONArray("PaymentDates");

                // The first entry is used only for logging PaymentGoal. An empty array gives an
                // empty object, and optString then returns "".
                JSONObject paymentGoalObject = PaymentDatesArray.length() > 0 ? PaymentDatesArray.getJSONObject(0) : new JSONObject();
                String PaymentGoal = paymentGoalObject.optString("PaymentGoal");
                Log.d(TAG, "второе имя:" + PaymentGoal);
                Log.e("TAGG", PaymentGoal);

                for (int i = 0; i < PaymentDatesArray.length(); i++){
                    JSONObject paydetalsjson = PaymentDatesArray.getJSONObject(i);

                    paydetal = new PayDetalModel();
                    // getString throws on any missing key. That stops the loop before the adapter
                    // is set, so entries added before it are never shown.
                    paydetal.setPaymentDate(paydetalsjson.getString("PaymentDate"));
                    Log.d("TAG", paydetalsjson.getString("PaymentDate"));
                    paydetal.setPaymentSum(paydetalsjson.getString("PaymentSum"));
                    paydetal.setPaymentType(paydetalsjson.getString("PaymentType"));
                    paydetal.setPaymentGoal(paydetalsjson.getString("PaymentGoal"));

                    mProgressBar.setVisibility(View.GONE);

                    listpaydetal.add(paydetal);
                }
                mProgressBar.setVisibility(View.GONE);

                // The adapter is built once with the full list. With zero payments the
                // RecyclerView shows an empty list.
                adapterpaydetal = new PayDetalAdapter(listpaydetal);
                rvpaydetal.setAdapter(adapterpaydetal);

            } catch (JSONException e) {
                e.printStackTrace();
                // The toast tells the user (in Russian) that the server is temporarily unavailable
                // and to try again later.
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(PayDetaActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
