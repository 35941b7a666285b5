/*
 * Lets the user pick a university from a list fetched from a server and filter it by name prefix.
 * onCreate binds an adapter to listVyz, and ParseTask fills listVyz when mobile or Wi-Fi shows as
 * connected. Typing in the search box swaps in a new adapter over a filtered copy, so listVyz
 * itself is never narrowed. Tapping an item copies its fields into idvuz, namevuz, appversion and
 * ipvuz. vyz() then stores them through DataHelper, and the entry is passed to VuzActivity as the
 * "Vyz" extra.
 */
package ralravex.kelbil.Vyz;

import ralravex.kelbil.Activity.VuzActivity;
import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VyzSearchActivity extends AppCompatActivity {

    EditText editsearch;
    ListView listView;
    VyzAdapter adapterVyz;
    VyzModel modelVyz;
    DataHelper dbHelper;
    boolean connected;
    String TAG;
    String ipvuz,namevuz;

    int idvuz, appversion;

    /**
     * The full, unfiltered list; adapterVyz is built over this same instance, so ParseTask's
     * additions show after notifyDataSetChanged.
     */
    ArrayList<VyzModel> listVyz = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vyz_search);

        editsearch = (EditText) findViewById(R.id.editText1);
        listView = (ListView) findViewById(R.id.listView1);

        //списоск ВУЗов
        dbHelper = new DataHelper(this);
        adapterVyz = new VyzAdapter(this, listVyz);
        listView.setAdapter(adapterVyz);

        // CheckInternet only shows the toast when neither network is connected; the boolean from
        // isInternetAvailable is not used here.
        CheckInternet();
       isInternetAvailable();//Проверяем наличиe интернета

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
            {
                connected = true;
            }
            // The list is only requested when the mobile or Wi-Fi network reports CONNECTED;
            // otherwise the list stays empty and only a toast is shown.
            new ParseTask().execute();
        } else {
            Toast.makeText(VyzSearchActivity.this, "Проверьте интернет", Toast.LENGTH_SHORT).show();

        }
        connected = false;
        //При нажатие на Вуз пользователь переходит в VuzActivity
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whichever adapter the ListView holds now, so after filtering
                // the position refers to the filtered list, not listVyz.
                VyzModel chosen = (VyzModel) parent.getItemAtPosition(position);
                idvuz = chosen.getIdvyz();
                ipvuz = chosen.getIpvuz();
                namevuz=chosen.getNamevyz();
                appversion=chosen.getAppVersion();
                Log.e("IDDD", namevuz);
                // vyz() reads the four fields assigned just above, so these assignments must come
                // before the call.
                vyz();

                Intent intent =new Intent(VyzSearchActivity.this,VuzActivity.class);
                intent.putExtra("Position", position);
                // Works because VyzModel implements Serializable; the receiving activity reads it
                // back under the key "Vyz".
                intent.putExtra("Vyz", chosen);
                startActivity(intent);
            }
        });


        //Поиск ВУЗЫ по первым буквам
        editsearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                ArrayList<VyzModel> tempVyz = new ArrayList<>();
                // Reads the field's current text rather than s; both hold the same text inside
                // onTextChanged.
                String textt = editsearch.getText().toString();
                int textlength = textt.length();
                tempVyz.clear();
                for (int i = 0; i < listVyz.size(); i++) {
                    String namevuz = listVyz.get(i).getNamevyz();
                    // Guards substring against names shorter than the typed text. For example,
                    // typing "ab" keeps "Abc" because equalsIgnoreCase matches "Ab", and it skips
                    // "A". Empty text has length 0 and matches every name, so the full list
                    // returns.
                    if (textlength <= namevuz.length()) {
                        if (textt.equalsIgnoreCase(namevuz.substring(0, textlength))) {
                            tempVyz.add(listVyz.get(i));
                        }
                    }
                }
                // A new adapter is set on each keystroke; adapterVyz and listVyz are left
                // untouched.
                VyzAdapter filteredAdapter = new VyzAdapter(VyzSearchActivity.this, tempVyz);
                listView.setAdapter(filteredAdapter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Keeps the chosen university in local storage. If getVyz returns at least one row, updateVyz
     * is called; otherwise addVyz is called, so the first choice inserts and later choices update.
     */
    public void vyz() {
        Cursor cur1 = dbHelper.getVyz();
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();
            //если данные есть, обновить их
            dbHelper.updateVyz(idvuz, namevuz, appversion,ipvuz);
        } else {
             //если данных нет, добавить данные
            dbHelper.addVyz(idvuz, namevuz, appversion,ipvuz);

        }
    }


    /**
     * Repeats the mobile/Wi-Fi check from onCreate only to show the "check internet" toast;
     * connected is set back to false when it returns.
     */
    private void CheckInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                == NetworkInfo.State.CONNECTED) ||
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                        == NetworkInfo.State.CONNECTED) {
            connected = true;

        } else {
            Toast.makeText(VyzSearchActivity.this, "Проверьте интернет", Toast.LENGTH_SHORT).show();
        }
        connected = false;

    }

    /**
     * Returns true when the host name lookup succeeds and false on any exception thrown by the
     * lookup.
     */
    public boolean isInternetAvailable() {

        try {
            InetAddress address = InetAddress.getByName("google.com");
            if (address.equals("")) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Downloads the university list as JSON on a background thread, then parses it into listVyz on
     * the UI thread in onPostExecute.
     */
    private class ParseTask extends AsyncTask<Void, Void, String> {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String jsonResult = "";
        /**
         * The endpoint can be overridden through the system property kelbil.vyz.url; otherwise the
         * built-in address is used.
         */
        String host = System.getProperty("kelbil.vyz.url", "http://203.0.113.75:8081/api/vyz");
        boolean adress;


        @Override
        protected String doInBackground(Void... params) {

            try {
                URL url = new URL(host);
                Log.e("Looog", host);
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                urlConnection.setConnectTimeout(3000);
                // читаем ответ
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing does not need.
                    buffer.append(line);
                }
                jsonResult = buffer.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();

            }

            return jsonResult;
        }

        @Override
        protected void onPostExecute(String strJson) {

            super.onPostExecute(strJson);

            Log.e(TAG, strJson);
            Log.e("JSON", strJson);
            // конвертируем результат запроса в JSON
            JSONObject jsonAuthResulta = null;
            try {
                // An empty string from a failed download throws JSONException here, which leads to
                // the "server unavailable" toast.
                jsonAuthResulta = new JSONObject(strJson);
                Log.d(TAG, "второе имя:" + jsonAuthResulta);
                // The response must be an object whose "Vyzi" key holds an array of universities.
                JSONArray jsonAuthResult = jsonAuthResulta.getJSONArray("Vyzi");
                // Reading index 0 throws JSONException when the array is empty, so an empty list
                // also ends in the toast and adds nothing.
                String name = jsonAuthResult.getJSONObject(0).getString("IDVyz");

                Log.d(TAG, "второе имя:" + name);
                Log.e("TAGG", name);
                // Each element needs IPVyz, NameVyz, IDVyz and AppVersion. If a later element
                // lacks one, earlier models stay in listVyz, but notifyDataSetChanged below is
                // skipped.
                for (int i = 0; i < jsonAuthResult.length(); i++) {
                    JSONObject object = jsonAuthResult.getJSONObject(i);

                    modelVyz = new VyzModel();
                    modelVyz.setIpvuz(object.getString("IPVyz"));
                    modelVyz.setNamevyz(object.getString("NameVyz"));
                    modelVyz.setIdvyz(object.getInt("IDVyz"));
                    modelVyz.setAppVersion(object.getInt("AppVersion"));
                    listVyz.add(modelVyz);
                }

                adapterVyz.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(VyzSearchActivity.this, "Сервер  временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
