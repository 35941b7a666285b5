/*
 * Signs a student in and lets two subclasses reuse the same flow for other roles. A tap on the
 * button collects the typed login and password into a JSON body and shows the progress bar.
 * SendJsonDataToServer then posts that body in the background to the stored server address plus
 * path(). Its result hands the parsed reply to signIn, which stores the row and opens the role's
 * main screen, or reports failure for a toast. The teacher and dean's office screens override only
 * path() and signIn(), so the request body, progress handling and error toasts are shared.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;
import ralravex.kelbil.other.JsonPost;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/** The student's sign-in; the teacher's and the dean's office's sign-in differ only in the call and the row stored. */
public class LoginActivity extends AppCompatActivity {
    DataHelper dataHelper;
    EditText loginText, passwordText;
    TextView btnLogin;
    ProgressBar mProgressBar;
    /**
     * login and password are kept in fields because signIn stores them after the reply arrives,
     * not at tap time.
     */
    String ipvuz, login, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginText = (EditText) findViewById(R.id.login);
        passwordText = (EditText) findViewById(R.id.password);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        mProgressBar = (ProgressBar) findViewById(R.id.progresslogin);
        dataHelper = new DataHelper(this);
        // Only the first stored row is read; if none exists, ipvuz stays null and is concatenated
        // into the URL as it is.
        Cursor cursor = dataHelper.getVyz();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at each tap, so a second attempt sends what is typed then.
                login = loginText.getText().toString();
                password = passwordText.getText().toString();
                JSONObject params = new JSONObject();
                JSONObject authen = new JSONObject();
                try {
                    // authen is put into params before it is filled; JSONObject keeps the object
                    // itself, so the later puts still appear in the body, e.g.
                    // {"authen":{"Login":"a","Password":"b"}}.
                    params.put("authen", authen);
                    authen.put("Login", login);
                    authen.put("Password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mProgressBar.setVisibility(View.VISIBLE);
                // String.valueOf calls toString on the JSONObject, which yields the compact JSON
                // text posted as params[0].
                new SendJsonDataToServer().execute(String.valueOf(params));
            }
        });
    }

    /** The sign-in call of this role. */
    String path() {
        return "/api/StudentLogin/";
    }

    /** Stores the signed-in row and opens the role's main screen; false when the server answered the "0" id. */
    boolean signIn(JSONObject json) throws JSONException {
        // getInt throws JSONException when the key is absent, and onPostExecute turns that into
        // the server-unavailable toast rather than the wrong-password one.
        int id = json.getInt("StudentID");
        if (id == 0) {
            return false;
        }
        dataHelper.addPhone(id, login, json.getString("FullName"), json.getInt("FlagForMobile"), password);
        open(MainActivity.class);
        return true;
    }

    void open(Class<?> mainScreen) {
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the main screen
        // leaves the app instead of returning to sign-in.
        startActivity(new Intent(this, mainScreen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; path() is resolved per instance, so a subclass's override
            // picks the endpoint.
            return JsonPost.post("http://" + ipvuz + path(), params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The bar is hidden before parsing so it disappears on both success and failure.
            mProgressBar.setVisibility(View.GONE);
            try {
                if (!signIn(new JSONObject(s))) {
                    Toast.makeText(LoginActivity.this, "Неверный логин или пароль", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
