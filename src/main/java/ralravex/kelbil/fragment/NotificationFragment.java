/*
 * Builds a home screen that shows a student's payment account, payment links and up to five
 * announcements fetched from the institution's server. Loader methods first read the language, the
 * student, the institution and the device token from the local DataHelper into fields.
 * onCreateView then sets the localized texts and starts two background posts, one for
 * announcements and one for the token. The announcements task fills the list shared with the
 * RecyclerView adapter on the main thread. Both tasks build their URL from ipvuz, so the loaders
 * must run before any request starts.
 */
package ralravex.kelbil.fragment;

import ralravex.kelbil.Activity.MobilnikActivity;
import ralravex.kelbil.Activity.OfertaActivity;
import ralravex.kelbil.Event.EventAdapter;
import ralravex.kelbil.Event.EventModel;
import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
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
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    /**
     * Bundle keys used by both newInstance and onCreate, so both must use the same strings to
     * store and read the arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    TextView textView;
    TextView textPay;
    TextView textPaykg;
    TextView textPayWEB;
    TextView textMobolnikWEB;
    TextView textMobolnik;
    TextView account;
    TextView restartTextview;
    ProgressBar mProgressBar;
    String recent_token,id,namevuz,ipvuz;
    Toolbar toolbar;
    int idvuz;
    boolean connected;
    String login_st,password_st;
    AlertDialog alert;
    FloatingActionButton fab;
    DataHelper dataHelper;
    RecyclerView rveventdetal;
    /**
     * The list is handed to the adapter in onCreateView and appended to in the announcements
     * handler; the adapter redraws only after notifyDataSetChanged.
     */
    ArrayList<EventModel> listeventdetal;
    EventAdapter adaptereventdetal;
    EventModel eventModel;
    LinearLayout line,linevisble;
    String TAG;

    /**
     * Set by language(): 1 and 2 select alternate text sets, and any other value, including 0 when
     * no language row exists, selects the Russian texts.
     */
    int lang;
    /**
     * Set by init() from the stored student row; it stays 0 when no row exists, which hides
     * activity_visible.
     */
    int flag;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private TextView mOKFacebook;

    public NotificationFragment() {
    }

    /**
     * Puts both strings in the argument bundle, which the framework keeps with the fragment and
     * which onCreate reads back.
     */
    public static NotificationFragment newInstance(String param1, String param2) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        line = (LinearLayout) view.findViewById(R.id.activity_start);
        linevisble = (LinearLayout) view.findViewById(R.id.activity_visible);

        textView=(TextView)view.findViewById(R.id.announs);
        account=(TextView)view.findViewById(R.id.account);
        textPay=(TextView)view.findViewById(R.id.textPay);
        textPaykg=(TextView)view.findViewById(R.id.textPaykg);
        textMobolnik=(TextView)view.findViewById(R.id.textMobilnik);
        textMobolnikWEB=(TextView)view.findViewById(R.id.textMobilnikWeb);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        textPayWEB=(TextView)view.findViewById(R.id.textPayWeb);
        restartTextview=(TextView)view.findViewById(R.id.restart);

        mProgressBar=(ProgressBar) view.findViewById(R.id. progressbegin);
        // The spinner stays visible until the announcements handler finishes, whether with rows,
        // with the empty text or with a parse failure.
        mProgressBar.setVisibility(View.VISIBLE);

        rveventdetal = (RecyclerView)view.findViewById(R.id.rveventdetal);
        // Created before the loaders below, since each of them queries this helper.
        dataHelper=new DataHelper(getActivity());
        language();

        // These loaders must run before the texts and request bodies below, since they fill id,
        // login_st, password_st, flag, idvuz, ipvuz and recent_token; a loader that finds no row
        // leaves its fields at null or 0.
        init();
        vyz();
        token();
        CheckInternet();

        // flag 2 hides activity_start, flag 0 or 1 hides activity_visible, and any other value
        // leaves both layouts shown.
        if (this.flag == 2) {
            line.setVisibility(View.GONE);
        }

        if (this.flag == 0) {
            linevisble.setVisibility(View.GONE);
        }
        if (this.flag == 1) {
            linevisble.setVisibility(View.GONE);
        }
        if (lang==1) {
            // The account is built as "0" plus idvuz, a dash and id: idvuz 5 and id "123" give
            // "05-123", and with no institution row idvuz stays 0, giving "00-123".
            account.setText("Сиздин  төлөм үчүн жеке эсебиниз: 0" + idvuz + "-" + id);
            textPay.setText(R.string.txtPay);
            // LinkMovementMethod makes the links inside the string resource respond to taps.
            textPay.setMovementMethod(LinkMovementMethod.getInstance());
            textPaykg.setText(R.string.txtPaykg);
            textPaykg.setMovementMethod(LinkMovementMethod.getInstance());
            textMobolnik.setText(R.string.txtMobilnik);
            textMobolnik.setMovementMethod(LinkMovementMethod.getInstance());
            textMobolnikWEB.setText("Инструкция");
            textPayWEB.setText("Келишим");
            restartTextview.setText(R.string.update_mobile);

        }
        else if (lang==2) {
            account.setText("Your personal account to pay: 0" + idvuz + "-" + id);
            textPay.setText(R.string.txtPayEn);
            textPay.setMovementMethod(LinkMovementMethod.getInstance());
            textMobolnik.setText(R.string.txtPayMob);
            textMobolnik.setMovementMethod(LinkMovementMethod.getInstance());
            textMobolnikWEB.setText("Instruction on payment procedure");
            textPayWEB.setText("Agreement");
            restartTextview.setText(R.string.update_mobileEn);

        }else {
            account.setText("Ваш лицевой счет для оплаты: 0"+idvuz+"-"+id);
            textPay.setText(R.string.txtPay);
            textPay.setMovementMethod(LinkMovementMethod.getInstance());
            textPaykg.setText(R.string.txtPay);
            textPaykg.setMovementMethod(LinkMovementMethod.getInstance());
            textMobolnik.setText(R.string.txtMobilnik);
            textMobolnik.setMovementMethod(LinkMovementMethod.getInstance());
            textMobolnikWEB.setText("Посмотреть инструкцию ");
            textPayWEB.setText("Посмотреть договор");
            restartTextview.setText(R.string.update_mobile);

        }
        // Both labels only open other activities, and no data is passed in the intents.
        textPayWEB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OfertaActivity.class);
                startActivity(intent);
            }
        });
        textMobolnikWEB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MobilnikActivity.class);
                startActivity(intent);
            }
        });
        // The body takes the form {"StudentID": id, "authen": {"Login": login_st, "Password":
        // password_st}}, and a JSONException is only printed, so a partly built body is still
        // sent.
        JSONObject params = new JSONObject();
        JSONObject authen = new JSONObject();


        try {
            params.put("StudentID",id);
            params.put("authen",authen);
            authen.put("Login",login_st);
            authen.put("Password",password_st);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf calls toString and yields the JSON text; the task starts before the list
        // and adapter exist, which works because onPostExecute is posted to the main thread and
        // cannot run until onCreateView returns.
        new SendJsonDataToServerNotof().execute(String.valueOf(params));

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        rveventdetal.setLayoutManager(linearLayoutManager1);
        rveventdetal.setHasFixedSize(true);
          listeventdetal = new ArrayList<>();
        eventModel = new EventModel();
         adaptereventdetal = new EventAdapter(getContext(), listeventdetal);
        rveventdetal.setAdapter(adaptereventdetal);
        // The token post goes last, and its result is not used by the screen.
        tokenSend();

        return view;
    }

    /**
     * Reads only the first row of the student data, and fields stay unchanged when the cursor is
     * null or empty.
     */
    public void  init()
    {
        Cursor data = dataHelper.getData();

        if (data != null && data.getCount() > 0) {
            data.moveToFirst();
            id = data.getString(data.getColumnIndex("id"));
            login_st = data.getString(data.getColumnIndex("MobileLogin"));
            password_st = data.getString(data.getColumnIndex("MobilePassword"));
            this.flag = data.getInt(data.getColumnIndex("flag"));

        }
    }

    /**
     * Takes id_token from the first stored token row into recent_token, which tokenSend later
     * posts.
     */
    public void token()
    {
        Cursor dataToken = dataHelper.getDataToken();

        if (dataToken != null && dataToken.getCount() > 0) {
            dataToken.moveToFirst();
            recent_token= dataToken.getString(dataToken.getColumnIndex("id_token"));
        }
    }
    /**
     * Loads the institution row; ipvuz becomes the host of both request URLs, and idvuz becomes
     * part of the displayed account number.
     */
    public void vyz()
    {
        Cursor dataVyz = dataHelper.getVyz();
        if (dataVyz != null && dataVyz.getCount() > 0) {
            dataVyz.moveToFirst();
            idvuz = dataVyz.getInt(dataVyz.getColumnIndex("idvyz"));
            ipvuz = dataVyz.getString(dataVyz.getColumnIndex("ipvyz"));
            namevuz = dataVyz.getString(dataVyz.getColumnIndex("namevyz"));
            Log.e("IDD",ipvuz);
        }
    }
    /**
     * Posts {"Token": recent_token, "StudentID": id}; a null value for either key is left out of
     * the JSON by put.
     */
    public void tokenSend()
    {
        JSONObject params = new JSONObject();

        try {
            params.put("Token",recent_token);
            params.put("StudentID",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendJsonDataToServer().execute(String.valueOf(params));
    }
    /**
     * Posts the device token to the token endpoint, returning "" on a non-200 status or
     * IOException, null on a null stream or empty body, or else the body text.
     */
    class SendJsonDataToServer extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String JsonResponse = null;
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // send data
            try {
                URL url = new URL("http://"+ipvuz+"/api/Token/");

                // 1. create HttpURLConnection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Only the connect phase is limited to 4000 ms, and reading the response uses the
                // connection's default timeout.
                urlConnection.setConnectTimeout(4000);

                // 2. add JSON content to POST request body
                Writer streamWriter = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                // A failed write is only logged, and the request still goes out with whatever was
                // written.
                try {
                    streamWriter.write(JsonDATA);
                } catch (Exception e) {
                    Log.e("TAG","Error");
                }
                // Closing the writer completes the body; getResponseCode then sends the request
                // and waits for the status.
                streamWriter.close();

                // Any status other than 200 returns "" without reading a body.
                if (urlConnection.getResponseCode ()==HttpURLConnection.HTTP_OK) {
                    // Read the input stream into a String
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();

                    if (inputStream == null) {
                        // Nothing to do.
                        return null;
                    }
                    Log.e("TAG","asdfasd");
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;

                    // Each line is stored with a "\n" after it, so a body of lines "a" and "b"
                    // becomes "a\nb\n".
                    while ((line = reader.readLine()) != null) {
                        // Append the new line to the buffer to have a fancy output
                        buffer.append(line + "\n");
                    }

                    if (buffer.length() == 0) {
                        // Stream was empty. No point in parsing.
                        return null;
                    }
                    JsonResponse = buffer.toString();
                    Log.e("TAG", JsonResponse);
                    //send to post execute

                } else
                {
                        return "";

                }
            } catch (IOException e) {
                // Network failures return "" rather than throwing, so the task always reaches
                // onPostExecute.
                e.printStackTrace();
                return "";
            } finally
            {
                // Runs on every path, including the early returns above, so the connection is
                // always released.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return JsonResponse;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }
    /**
     * Shows a short toast when neither mobile nor Wi-Fi reports CONNECTED; the mobile info is
     * checked for null before its state is read.
     */
    private void CheckInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        }
        else
            Toast.makeText(getActivity(), "Проверьте интернет", Toast.LENGTH_SHORT).show();
        connected = false;
    }
    /**
     * Posts the student request to the announce endpoint and turns the JSON reply into list rows
     * on the main thread.
     */
    public class SendJsonDataToServerNotof extends AsyncTask<String, Void , String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {

            String json = params[0];

            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL("http://"+ipvuz+"/api/announce/");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(json);
                // Flushing and closing complete the body before the response is read.
                writer.flush();
                writer.close();
                outputStream.close();
                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                // Reaching this point means getInputStream did not throw; on an HTTP error status
                // it throws an IOException, which the catch below turns into an empty string.
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    // Nothing to do.
                    return "";
                }
                Log.e("TAG","asdfasd");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                // Lines are joined with "\n" as in the token task, which is harmless for JSON
                // parsing.
                while ((line = reader.readLine()) != null) {
                    // Append the new line to the buffer to have a fancy output
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return "";
                }
                Jsonresponse = buffer.toString();
                Log.e("TAG", Jsonresponse);
                //send to post execute
                return Jsonresponse;

            } catch (IOException e) {
                e.printStackTrace();
            } finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            // Returned after an IOException, so this method never returns null.
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            // An empty string from a failed request is non-null, so it reaches new JSONObject,
            // which throws, and the catch then shows the server-unavailable text.
            super.onPostExecute(result);
            JSONObject jsonObject = null;
            if (result != null) {

                try {
                    jsonObject = new JSONObject(result);
                    // getJSONArray throws when "Announces" is absent, which also takes the catch
                    // path.
                    JSONArray jsonArray = jsonObject.getJSONArray("Announces");
                    if (jsonArray!=null&&jsonArray.length()>0){
                        textView.setVisibility(View.GONE);
                        JSONObject firstAnnounce = jsonArray.getJSONObject(0);
                        // The first item's StudentID is only logged, but if the key is missing the
                        // whole list is dropped through the catch.
                        String imeyaN= firstAnnounce.getString("StudentID");
                        Log.d(TAG,"второе имя:"+imeyaN);
                        // show at most the first five announcements
                        for (int i = 0; i < 5 && i < jsonArray.length(); i++) {

                            // With eight announcements i runs from 0 to 4 and the last three are
                            // skipped, and with two both are added.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            eventModel = new EventModel();
                            String AddInfo=jsonObject1.getString("AddInfo");
                            eventModel.setTitel(AddInfo);
                            String RecordTimeStamp=jsonObject1.getString("RecordTimeStamp");
                            // A timestamp in the yyyy-MM-dd'T'HH:mm:ss form is rewritten as
                            // dd-MM-yyyy HH:mm, dropping the seconds; Locale.ENGLISH fixes how the
                            // pattern is parsed and printed whatever the device language.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm",Locale.ENGLISH );
                            Date myDate = null;
                            try {
                                myDate = formatter.parse(RecordTimeStamp);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            String finalDate = newFormat.format(myDate);

                            if (finalDate!=null&&!finalDate.isEmpty()) {
                                eventModel.setDate(finalDate);
                            }

                            // Each row takes AddInfo as its title, the reformatted time as its
                            // date, and MobileAnnounceDetailID as its identifier.
                            eventModel.setMobileAnnounceDetailID(jsonObject1.getString("MobileAnnounceDetailID"));
                            // Runs for each item, but only the first call changes anything.
                            mProgressBar.setVisibility(View.GONE);
                            listeventdetal.add(eventModel);

                        }
                    }
                    else
                    {
                        // An empty array hides the spinner and shows a "no notifications" text
                        // chosen by lang, with the same 1, 2 and other split as the screen texts.
                        mProgressBar.setVisibility(View.GONE);
                        if (lang==1) {
                            textView.setText("Жаңы кабарлар жок");}
                        else if (lang==2) {
                            textView.setText("No notifications");
                                 }
                        else {
                            textView.setText("У вас нет уведомлений");}



                    }
                    // Called after both branches, so the adapter picks up any rows added above.
                    adaptereventdetal.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressBar.setVisibility(View.GONE);
                    // Any JSON failure ends here, with the message always in Russian whatever lang
                    // is set to.
                    textView.setText("Сервер временно недоступен,попробуйте позже");
                }
            }
        }

    }
    /**
     * Reads id_language from the first language row; with no row, lang keeps its default 0 and the
     * Russian branch is used.
     */
    public void  language()
    {
        Cursor dataToken = dataHelper.getLanguage();
        if (dataToken != null && dataToken.getCount() > 0) {
            dataToken.moveToFirst();
            lang = dataToken.getInt(dataToken.getColumnIndex("id_language"));
            Log.e("IDDDD",""+lang);
        }
    }
    /**
     * Forwards the Uri only when a listener is set, because onDetach clears it.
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
        // Dropping the listener on detach keeps a detached fragment from calling back into its
        // former host.
        mListener = null;
    }


    /**
     * Callback a host implements to receive a Uri through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
