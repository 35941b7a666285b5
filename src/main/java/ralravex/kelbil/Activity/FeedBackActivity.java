/*
 * Shows a feedback form that loads problem categories from the server into a spinner and posts the
 * filled-in form as JSON. onCreate first reads the server address and the student's credentials
 * from local DataHelper cursors through vyz() and init(). It then starts ParseTask to GET the
 * category list, whose onPostExecute fills listFeedBack and refreshes the adapter. The send button
 * builds a JSON body from the form fields, the selected category and the stored login, and hands
 * it to SendJsonDataToServer, which POSTs it and reports the outcome with a toast.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.FeedBack.FeedBackAdapter;
import ralravex.kelbil.FeedBack.FeedBackModel;
import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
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

public class FeedBackActivity extends AppCompatActivity implements View.OnFocusChangeListener {
    EditText mTextMessage;
    Toolbar toolbar;
    TextView mBtnSend;
    /**
     * vyz() and init() fill these, and the click handler and both tasks read them later; they stay
     * null when the local tables have no rows.
     */
    String login_st, password_st, phonePost, emailPost, namevuz, id, problemID, ipvuz, TAG, textMessagePost;
    int idvuz;
    FeedBackAdapter adapterFeedBack;
    TextView phoneText, watsappText, facebookText;
    EditText mEmail, mPhone;
    TextInputLayout mUsernameLayout;
    DataHelper dataHelper;
    FeedBackModel feedBackModel;
    /**
     * This list is passed to the spinner adapter and is appended to by ParseTask.onPostExecute,
     * which then calls notifyDataSetChanged.
     */
    ArrayList<FeedBackModel> listFeedBack = new ArrayList<>();
    Uri uri = Uri.parse("https://social.example/app-page");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Обратная связь");
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        mUsernameLayout = (TextInputLayout) findViewById(R.id.email_layout);
        mEmail = (EditText) findViewById(R.id.edit_text_email);
        mEmail.setOnFocusChangeListener(this);
        mPhone = (EditText) findViewById(R.id.numberPhone);
        mBtnSend = (TextView) findViewById(R.id.btnSend);
        mTextMessage = (EditText) findViewById(R.id.textMessage);
        dataHelper = new DataHelper(this);
        // vyz() must run before ParseTask is constructed, because ParseTask's host field is built
        // from ipvuz at construction; init() supplies id, login and password for the click
        // handler.
        vyz();
        init();
        // Creating the adapter after execute still works: onPostExecute runs on the main thread,
        // so it cannot run until onCreate has returned and adapterFeedBack is set.
        new ParseTask().execute();
        adapterFeedBack = new FeedBackAdapter(this, android.R.layout.simple_spinner_item, listFeedBack);
        adapterFeedBack.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterFeedBack);

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailPost = mEmail.getText().toString();
                phonePost = mPhone.getText().toString();
                textMessagePost = mTextMessage.getText().toString();
                // The resulting body looks like
                // {"StudentID":..,"Phone":..,"ProblemID":..,"Email":..,"ContentText":..,"authen":{"Login":..,"Password":..}}.
                JSONObject params = new JSONObject();
                JSONObject auth = new JSONObject();
                try {
                    params.put("StudentID", id);
                    params.put("Phone", phonePost);
                    // ProblemID carries the Value of the selected category, not the Text shown in
                    // the spinner.
                    params.put("ProblemID", ((FeedBackModel) spinner.getSelectedItem()).getValue());
                    params.put("Email", emailPost);
                    params.put("ContentText", textMessagePost);
                    params.put("authen", auth);

                    auth.put("Login", login_st);
                    auth.put("Password", password_st);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is serialized to a string here and passed as the task's single
                // argument, which doInBackground reads as params[0].
                new SendJsonDataToServer().execute(String.valueOf(params));
            }
        });
    }


    /**
     * POSTs one JSON string to /api/feedback and maps the outcome to a string: the response body
     * on HTTP 200 with content, null when a 200 response has no body, and an empty string on any
     * other status or an IOException.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;


        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;
            try {
                // CONNECT TO API WITH JSON DATA
                URL urlToRequest = new URL("http://" + ipvuz + "/api/feedback");
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // SEND JSON DATA
                OutputStream os = urlConnection.getOutputStream();
                // The writer encodes in UTF-8, so Cyrillic message text reaches the server as
                // UTF-8 bytes.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(params[0]);
                writer.flush();
                writer.close();
                os.close();
                // Only 200 counts as success, so codes such as 201 or 204 take the else branch and
                // return an empty string.
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();
                    if (inputStream == null) {
                        // Nothing to do.
                        return null;
                    }
                    Log.e("TAG", "pro");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String inputLine;
                    while ((inputLine = reader.readLine()) != null)
                        buffer.append(inputLine + "\n");
                    if (buffer.length() == 0) {
                        // Stream was empty. No point in parsing.
                        return null;
                    }
                    String response = buffer.toString();
                    Log.e("TAGA", response);
                    return response;
                } else {
                    return "";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("TAGA", String.valueOf(s));
            // Null and empty are both treated as failure and show the fields-filled-incorrectly
            // toast; only a nonempty body clears the form.
            if (s == null || s.isEmpty()) {
                Toast.makeText(FeedBackActivity.this, "Некорректно заполнены поля ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FeedBackActivity.this, "Успешно  отправили ", Toast.LENGTH_SHORT).show();
                // The fields are cleared only after success, so after a failure the user's input
                // stays for another attempt.
                mEmail.setText("");
                mPhone.setText("");
                mTextMessage.setText("");

            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the student-id field inside this method.
        int id = item.getItemId();
        // The toolbar up arrow, enabled in onCreate, closes the activity rather than navigating to
        // a parent screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The login_error message is shown on the email layout only when the reporting view is not
        // mEmail and the message field is empty; any other focus change clears the error.
        if (view != mEmail && mTextMessage.getText().toString().isEmpty()) {
            mUsernameLayout.setErrorEnabled(true);
            mUsernameLayout.setError(getResources().getString(R.string.login_error));
            return;
        }
        mUsernameLayout.setErrorEnabled(false);
    }

    /**
     * GETs the category list from /api/Feedback and fills listFeedBack; it expects an object
     * holding a ProblemList array whose elements have Value and Text strings.
     */
    private class ParseTask extends AsyncTask<Void, Void, String> {
        boolean adress;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String jsonResult = "";
        /**
         * This field is initialized when the task object is constructed, so it captures whatever
         * ipvuz held at that moment.
         */
        String host = "http://" + ipvuz + "/api/Feedback";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(host);
                Log.e("Looog", host);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                urlConnection.setConnectTimeout(4000);
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                // Lines are joined without separators, which JSON parsing tolerates; on any
                // exception above, jsonResult keeps its initial empty string.
                jsonResult = buffer.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(strJson);
            Log.e(TAG, strJson);
            Log.e("JSON", strJson);
            try {
                // An empty string from a failed request makes this throw JSONException, which
                // lands in the catch and shows the server-unavailable toast.
                JSONObject dataJsonObj = new JSONObject(strJson);
                Log.d(TAG, "второе имя:" + dataJsonObj);
                JSONArray jsonArray = dataJsonObj.getJSONArray("ProblemList");
                // Element 0 is read only for logging, but an empty ProblemList throws here, so no
                // categories are added and the toast appears.
                JSONObject jsonValue = jsonArray.getJSONObject(0);
                String id = jsonValue.getString("Value");
                Log.d(TAG, "второе имя:" + id);

                Log.e("TAGG", id);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    feedBackModel = new FeedBackModel();
                    feedBackModel.setValue(jsonObject.getString("Value"));
                    feedBackModel.setText(jsonObject.getString("Text"));
                    // A new model is built for each element and appended, so entries from an
                    // earlier run would stay in the list alongside new ones.
                    listFeedBack.add(feedBackModel);
                }
                adapterFeedBack.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(FeedBackActivity.this, "Сервер  временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Reads the first row of the DataHelper server table into idvuz, ipvuz and namevuz; with a
     * null or empty cursor the fields keep their previous values, which are null and 0 on first
     * use.
     */
    public void vyz() {
        Cursor dataCursor = dataHelper.getVyz();
        if (dataCursor != null && dataCursor.getCount() > 0) {
            dataCursor.moveToFirst();
            idvuz = dataCursor.getInt(dataCursor.getColumnIndex("idvyz"));
            ipvuz = dataCursor.getString(dataCursor.getColumnIndex("ipvyz"));
            namevuz = dataCursor.getString(dataCursor.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);
        }
    }


    /**
     * Follows the same pattern for the student row, taking id, MobileLogin and MobilePassword from
     * the first row of getData().
     */
    public void init() {
        Cursor dataCursor = dataHelper.getData();
        if (dataCursor != null && dataCursor.getCount() > 0) {
            dataCursor.moveToFirst();
            id = dataCursor.getString(dataCursor.getColumnIndex("id"));
            login_st = dataCursor.getString(dataCursor.getColumnIndex("MobileLogin"));
            password_st = dataCursor.getString(dataCursor.getColumnIndex("MobilePassword"));
            Log.e("IDD", id);
        }


    }
}
