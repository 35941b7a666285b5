/*
 * Shows a student's payment summary. It reads stored credentials, the server address, the language
 * and a cached account code from the local DataHelper database, then POSTs a JSON request to the
 * server's payment endpoint on a background task. From the reply it fills the headers, the debt,
 * the account and a list of payment rows. onCreateView must run vyz, init and language after
 * creating dataHelper and before starting the task, because the request body uses id, login_st and
 * password_st and the task builds its URL from ipvuz. The reply writes the account code back to
 * the database, so the next view shows it before the network answers.
 */
package ralravex.kelbil.fragment;

import ralravex.kelbil.Pay.PayAdapter;
import ralravex.kelbil.Pay.PayModel;
import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class PayFragment extends Fragment {
    /**
     * Rows built from the server's Payments array. The list is created anew in each onCreateView,
     * filled in onPostExecute and handed to PayAdapter.
     */
    ArrayList<PayModel> listpay;

    RecyclerView rvpay;
    PayAdapter adapter;
    PayModel pay;

    TextView dolg,account;
    TextView accountHead,dolgHead;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    DataHelper dataHelper;
    /**
     * Set by init from the first row of getData. They stay unset when that cursor is null or
     * empty.
     */
    String id,login_st,password_st;
    int idvuz;
    String ipvuz;
    String namevuz;
    boolean connected;
    LinearLayout line;
    ProgressBar mProgressBar;
    String TAG;
    /**
     * Read from the "flag" column. A value of 2 hides the activity_start layout.
     */
    int flag;
    /**
     * Chooses the header strings in onPostExecute: 1 picks the KG strings, 2 the En strings, and
     * any other value, including the default 0, the Ru strings.
     */
    int lang;
    /**
     * Cached account code loaded by shifr and shown in the account view until the server reply
     * replaces it.
     */
    String shifrrpay;
    private String mParam1;
    private OnFragmentInteractionListener mListener;

    private String mParam2;

    public PayFragment() {
    }

    /**
     * Puts both parameters into the arguments bundle, which the framework keeps across fragment
     * recreation. onCreate reads them back.
     */
    public static PayFragment newInstance(String param1, String param2) {
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the no-argument constructor, and
        // then both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root = inflater.inflate(R.layout.fragment_pay, container, false);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progresspay);

        // The progress bar is hidden only in onPostExecute. On the no-network branch below it
        // stays visible.
        mProgressBar.setVisibility(View.VISIBLE);



        dataHelper = new DataHelper(getActivity());



        rvpay = (RecyclerView) root.findViewById(R.id.rvpay);
        line = (LinearLayout) root.findViewById(R.id.activity_start);

        dolg = (TextView) root.findViewById(R.id.dolg);
        account = (TextView) root.findViewById(R.id.account);
        dolgHead=(TextView) root.findViewById(R.id.dolgHead);
        accountHead=(TextView) root.findViewById(R.id.accountHead);

        // Each of these reads needs dataHelper from above. They run before the request is built
        // because it depends on the fields they set.
        language();
        vyz();
        init();

        shifr();
        if (flag == 2) {
            line.setVisibility(View.GONE);
        }

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        rvpay.setLayoutManager(lm);
        rvpay.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        // If shifr found no row, shifrrpay is null and the concatenation shows the text "null".
        account.setText(shifrrpay+"");

        listpay = new ArrayList<PayModel>();

        ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request starts only when the mobile or the Wi-Fi network reports CONNECTED.
        // Otherwise a toast asks the user to check the connection.
        if ((conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            JSONObject jsonObject = new JSONObject();
            JSONObject autentification = new JSONObject();

            // Builds {"StudentID":id,"authen":{"Login":...,"Password":...}}. Putting authen before
            // filling it still works, because the outer object holds a reference to the same inner
            // object.
            try {
                jsonObject.put("StudentID", id);
                jsonObject.put("authen", autentification);
                autentification.put("Login", login_st);
                autentification.put("Password", password_st);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            SendJsonDataToServer sendJsonDataToServer = new SendJsonDataToServer();
            sendJsonDataToServer.execute(String.valueOf(jsonObject));
            connected = true;
        } else {
            Toast.makeText(getActivity(), "Проверьте интернет", Toast.LENGTH_SHORT).show();
        }
        Log.d("TAG", "onCr");
        shifr();
        return root;
    }

    /**
     * Reads only the first row and looks up columns by name. When the cursor is null or empty,
     * every field keeps its previous value.
     */
    public void init() {
        Cursor cursor = dataHelper.getData();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int ididd = cursor.getColumnIndex("id");
                int l = cursor.getColumnIndex("MobileLogin");
                int pas = cursor.getColumnIndex("MobilePassword");
                int indl = cursor.getColumnIndex("flag");

                id =cursor.getString(ididd);
                login_st=cursor.getString(l);
                password_st=cursor.getString(pas);
                  flag = cursor.getInt(indl);
                Log.e("IDD", id);
            }
        }
    }

    /**
     * Loads the server host, name and numeric id from the first stored row. ipvuz becomes the host
     * part of the request URL.
     */
    public void vyz() {
        Cursor cursor = dataHelper.getVyz();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int ididd = cursor.getColumnIndex("ipvyz");
                int nn = cursor.getColumnIndex("namevyz");
                int idid= cursor.getColumnIndex("idvyz");
                ipvuz=cursor.getString(ididd);
                namevuz=cursor.getString(nn);
                idvuz= cursor.getInt(idid);
                Log.e("IDD", ipvuz);
            }
        }
    }

    /**
     * Loads the cached account code that onPostExecute stores through updateShifr or addShifr.
     */
    public void shifr()
    {
        Cursor cursor=dataHelper.getShifr();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int shifrIndex = cursor.getColumnIndex("id_shifr");

                shifrrpay = cursor.getString(shifrIndex);
                Log.e("IDD", shifrrpay);

              }
        }

    }

    /**
     * Loads the language id that selects header strings. With no stored row, lang keeps its
     * current value.
     */
    public void language() {
        Cursor cursor = dataHelper.getLanguage();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int languageIndex = cursor.getColumnIndex("id_language");
                lang = cursor.getInt(languageIndex);
                Log.e("IDDDD", lang+"");
            }
        }
    }

    /**
     * Forwards the URI only when a listener is set, since onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Non-static inner task, so it reads ipvuz and writes the views, dataHelper and listpay of the
     * enclosing fragment.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {
            String JsonDATA = params[0];

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL("http://" + ipvuz + "/api/Payment/");

                // 1. create HttpURLConnection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json"); // here you are setting the `Content-Type` for the data you are sending which is `application/json`
                urlConnection.setRequestProperty("Accept", "application/json");
                // Limits only connection setup to 4 seconds. Reading the response has no timeout
                // set here.
                urlConnection.setConnectTimeout(4000);


                // 2. add JSON content to POST request body
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(JsonDATA);

                // 3. make POST request to the given URL
                writer.flush();
                // Closing the writer flushes the body. getInputStream then completes the request
                // and waits for the reply status and body.
                writer.close();
                os.close();

                // 4. read the response
                InputStream inputStream = urlConnection.getInputStream();

                // 5. To get data from this input stream and keep it in Stringbuffer
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }

                Log.e("TAG", "asdfasd");
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                // readLine strips line endings, so "\n" is added back. A one-line body
                // {"Dolg":"0"} becomes {"Dolg":"0"}\n, which JSONObject still parses.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    return "";
                } else {
                    Jsonresponse = buffer.toString();
                    Log.e("TAG", Jsonresponse);
                    return Jsonresponse;
                }

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Runs on every path, including the early returns, so the connection is always
                // released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.e(TAG, s);
            Log.e("JSON", s);

            try {
                // An empty string from a failed request throws JSONException here. It ends in the
                // catch block, which hides the progress bar and shows the unavailable-server
                // toast.
                JSONObject jsonObject = new JSONObject(s);
                String name = jsonObject.getString("FullName");

                if (lang==1)
                {accountHead.setText(R.string.KGShifr);
                dolgHead.setText(R.string.KGDolg);}
                else if (lang==2)
                {accountHead.setText(R.string.EnShifr);
                dolgHead.setText(R.string.EnDolg);}
                else
                {accountHead.setText(R.string.RuShifr);
                dolgHead.setText(R.string.RuDolg);}

                String d = jsonObject.getString("Dolg");
                dolg.setText(d+"");
                String aa = jsonObject.getString("Account");
                // getString returns the text "null" for a JSON null. That case is mapped to an
                // empty account so "null" is neither shown nor cached.
                if (aa.equals("null"))
                {aa="";}
                account.setText(aa+"");



                Cursor cursor = dataHelper.getShifr();

                // Updates the stored code when a row exists and adds one when none does. The next
                // opening then reads it through shifr.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    dataHelper.updateShifr(aa);
                }
                else  {
                    dataHelper.addShifr(aa);

                }

                String v = jsonObject.getString("GroupName");
                JSONArray jsonArray = jsonObject.getJSONArray("Payments");
                // The first payment's year is used only for logging. It is empty when the array is
                // empty, which avoids an index error.
                String StudyYear = jsonArray.length() > 0 ? jsonArray.getJSONObject(0).getString("StudyYear") : "";
                Log.d(TAG, "второе имя:" + StudyYear);
                Log.e("TAGG", StudyYear);
                // Each payment object becomes one PayModel with string fields. A missing key
                // throws JSONException partway through, which skips the adapter setup and shows
                // the error toast instead.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    pay = new PayModel();

                    Log.d("TAG",jsonObject1.getString("StudyYear"));
                    pay.setKurs(jsonObject1.getString("Kurs"));
                    pay.setGroupName(jsonObject1.getString("GroupName"));
                    pay.setContract(jsonObject1.getString("Contract"));
                    pay.setPaid(jsonObject1.getString("Paid"));
                    pay.setDolg(jsonObject1.getString("Dolg"));
                    listpay.add(pay);

                    mProgressBar.setVisibility(View.GONE);
                }
                mProgressBar.setVisibility(View.GONE);

                // Set after the loop, so an empty Payments array still installs an adapter with no
                // rows.
                adapter = new PayAdapter(listpay);
                rvpay.setAdapter(adapter);


            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                // The fragment may be detached by the time the task finishes. A toast needs a
                // non-null Activity as its context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
                }
            }


        }


    }
}
