/*
 * Shows a student's study card for semester 8. onCreateView reads the student's id, login and
 * password and the institution's server address from local tables through DataHelper. It then
 * posts them as JSON to that server's /api/studycard/ endpoint on a background thread and sets up
 * a RecyclerView with StadyAdapter over an empty shared list. The background task returns the raw
 * reply text. Its onPostExecute, on the main thread, turns each discipline into a Stady_model row,
 * adds it to the list and refreshes the adapter, or shows a message in place of the list.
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

public class EightFragment extends Fragment {
    TextView noStudy;
    //RecyclerViews
    RecyclerView rv;

    //Lists
    ArrayList<Stady_model> list;

    //Adapters
    StadyAdapter adapter;

    //Models
    Stady_model model;

    private ProgressBar mProgressBar;
    ScrollView scrollView;

    DataHelper dataHelper;

    /**
     * Filled by init and vyz from the first row of their cursors; they stay null, and flag and
     * idvuz stay 0, when the matching table has no rows.
     */
    String ipvuz, namevuz, login_st, password_st, id;
    int flag, idvuz;
    String TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_three_fragment, container, false);

        // DataHelper must exist before init and vyz below, since both query it.
        dataHelper = new DataHelper(getContext());
        mProgressBar = (ProgressBar)v.findViewById(R.id.progressstudy);
        noStudy = (TextView)v.findViewById(R.id.no_study);
        // The spinner stays visible until onPostExecute hides it after rows arrive, after an empty
        // plan, or after a parse failure.
        mProgressBar.setVisibility(View.VISIBLE);

        //текущий логин и пароль аккаунта зашедшего
        init();
        // Both reads must finish before the JSON below is built: the body takes id, login and
        // password from init, and the task's URL takes ipvuz from vyz.
        vyz();

        rv = (RecyclerView) v.findViewById(R.id.rv);

        //sending
        JSONObject dataT  = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            dataT.put("StudentID", id);
            // The semester number is fixed at 8 here, and onPostExecute labels every row with the
            // same 8.
            dataT.put("CemesterID", 8);
            dataT.put("authen", jsonObject);
            // Login and Password are added after the nested object is attached to dataT. org.json
            // keeps the reference, so they still appear in the text that String.valueOf produces
            // at the execute call, giving a body shaped like
            // {"StudentID":…,"CemesterID":8,"authen":{"Login":…,"Password":…}}.
            jsonObject.put("Login", login_st);
            jsonObject.put("Password", password_st);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The task starts before list and adapter exist. onPostExecute is delivered on the main
        // thread, which is busy until this method returns, so both are set by the time it uses
        // them.
        new SendJsonDataToServer().execute(String.valueOf(dataT));

        //Встанавливаем вертикальное расположение layoutmanager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);

        //Привязываем константу списка с списком объявленным глобально
        list = new ArrayList<>();
        //Привязываем константу из client model c моделью заданной глобально
        model = new Stady_model();
        //Привязываем адаптер с нашим адаптером дисциплин
        adapter = new StadyAdapter(getContext(), list);
        //Устанавливаем наш адаптер для RecyclerView
        rv.setAdapter(adapter);
        Log.d("TAG", "onCr");


        return v;
    }

    /**
     * Reads the logged-in account from DataHelper.getData, using only the first row; with a null
     * or empty cursor the four fields keep their current values.
     */
    public void init(){
        Cursor cursor = dataHelper.getData();
        //Вытаскиваем нужные данные из БД
        if (cursor != null && cursor.getCount() > 0) {
            // Для начала, переходим к первому значению в курсоре
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));
            flag = cursor.getInt(cursor.getColumnIndex("flag"));
            Log.e("IDD", id);
        }
    }

    /**
     * Reads the institution record from DataHelper.getVyz, first row only; ipvuz becomes the host
     * part of the request URL.
     */
    public void vyz(){
        Cursor cursor = dataHelper.getVyz();

        //Вытаскиваем нужные данные из БД
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));

            Log.e("IDD", ipvuz);
        }
    }



    /**
     * Posts the JSON string given to execute and passes the reply text to onPostExecute, or "" on
     * any I/O failure or empty reply.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {
            String JsonResponse = null;
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL("http://" + ipvuz + "/api/studycard/");
                urlConnection = (HttpURLConnection) url.openConnection();
                // setDoOutput lets a request body be written, and together with POST the JSON
                // below goes out as that body.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");


                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                // The body must be fully written before getInputStream below, which waits for the
                // server's reply.
                writer.close();
                outputStream.close();

                //get the InputStream from server
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    //Nothing to do
                    return "";
                }
                Log.e("TAG", "asdfasd");
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so each one is put back as "\n"; JSON parsing
                    // ignores them.
                    buffer.append(line + "\n");
                }


                if (buffer.length() == 0) {
                    //Empty buffer, no need to parse data from
                    return "";
                }

                JsonResponse = buffer.toString();
                Log.e("TAG", JsonResponse);
                return JsonResponse;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // Reached only after an IOException; onPostExecute treats "" like any reply it cannot
            // parse.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, result);
            Log.e("JSON", result);
            //отсюда идет парсинг json пришедшего с ответом
            try {
                // An empty or non-JSON result throws JSONException here and ends in the "server
                // temporarily unavailable" message below.
                JSONObject jsonObject = new JSONObject(result);
                // Only the first element of Cemesters is used. The plan counts as present when
                // StudentID is nonzero and that semester lists at least one discipline; a missing
                // key or an empty Cemesters array throws instead and lands in the catch.
                if (jsonObject.getInt("StudentID") != 0 && jsonObject.getJSONArray("Cemesters").getJSONObject(0).getJSONArray("Diciplines").length() > 0) {
                    JSONArray getcemester = jsonObject.getJSONArray("Cemesters");
                    JSONObject imjsonObject = getcemester.getJSONObject(0);
                    String eString = imjsonObject.getString("CemesterName");
                    Log.d(TAG, "второе имя:" + eString);
                    Log.e("TAGG", eString);

                    //Отсюда внутрь json
                    JSONArray getdifiplins1 = imjsonObject.getJSONArray("Diciplines");
                    // The length check above guarantees element 0 exists; this lookup only feeds
                    // the log.
                    JSONObject insideobject = getdifiplins1.getJSONObject(0);
                    String name_difi = insideobject.getString("Name");
                    Log.d(TAG, "второе имя:" + name_difi);
                    Log.e("TAGG", eString);
                    //начало цикла

                    for (int i = 0; i < getdifiplins1.length(); i++)
                    {
                        JSONObject innerjsonObject = getdifiplins1.getJSONObject(i);
                        // A new model is needed for each discipline because the list stores
                        // references; reusing one object would make every row show the last
                        // discipline.
                        model = new Stady_model();
                        //Передаем каждый элемент локальному списку
                        model.setDisciplina(innerjsonObject.getString("Name"));
                        Log.d("TAG", innerjsonObject.getString("Name"));

                        //Передаем каждый элемент локальному списку
                        model.setKredit(innerjsonObject.getString("Credit"));
                        //Передаем каждый элемент локальному списку
                        model.setBall(innerjsonObject.getString("Ball"));
                        //Передаем каждый элемент локальному списку
                        model.setMark(innerjsonObject.getString("EstimationName"));
                        //Передаем каждый элемент локальному списку
                        String EditDate = innerjsonObject.getString("DeliveryDate");
                        model.setSemester(8);
                        //форматируем дату получнную в норм

                        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat resultFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date dateObj = null;
                        try {
                            dateObj = curFormater.parse(EditDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String newDateStr = dateObj == null ? "" : resultFormat.format(dateObj);
                        model.setData_pass(newDateStr);

                        // These run inside the loop, so the placeholder and the spinner disappear
                        // once the first row is added.
                        noStudy.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        list.add(model);
                    }

                }else {
                    mProgressBar.setVisibility(View.GONE);
                    // Empty plan: the spinner is hidden, the list stays empty, and the placeholder
                    // says that no study plan has been drawn up.
                    noStudy.setText("Учебный план не составлен!");
                }
                    // Runs after either branch, so all rows added by the loop reach the
                    // RecyclerView in one refresh.
                    adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                // Any JSON problem, including the empty result left by a network failure, ends
                // here with the spinner hidden and a "try later" message.
                noStudy.setText("Сервер временно недоступен,попробуйте позже");
            }

        }

    }


}
