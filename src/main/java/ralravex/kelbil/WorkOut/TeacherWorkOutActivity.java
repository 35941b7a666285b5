/*
 * Shows one student's work-outs (отработка) to a teacher. onCreate loads discipline, type, group,
 * year/semester, login and university values from DataHelper into fields and takes the student id
 * from the "Student" extra. It then POSTs them as JSON to the university's WorkOuts endpoint. The
 * loaders must run before send(), since send() and the request URL read those fields.
 * SendJsonDataToServer parses the returned array into WorkOutModel items in list, updates the text
 * and progress bar, and refreshes the adapter.
 */
package ralravex.kelbil.WorkOut;

import ralravex.kelbil.R;
import ralravex.kelbil.Teacher.TeacherGroupModel;
import ralravex.kelbil.other.DataHelper;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class TeacherWorkOutActivity extends AppCompatActivity {
    Toolbar toolbar;
    ListView listView;
    TextView textView, semecrtText;
    WorkOutAdapter adapter;
    ProgressBar mProgressBar;
    /**
     * Shared by reference with the WorkOutAdapter built in onCreate, so items added in
     * onPostExecute show after notifyDataSetChanged.
     */
    ArrayList<WorkOutModel> list = new ArrayList<>();
    WorkOutModel model;
    int id_teacher;
    int id_year;
    int id_ws;
    int id_type;
    int id_student, id_week, id_time, id_subject;
    int idDis, idTypee, id_group, idGroup, flag, today;
    String namedis, nameType, nameGroup;
    String login, password;
    TextView texttype, textYear;
    DataHelper dataHelper;
    int idvuz;
    String ipvuz, namevuz;
    String TAG;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_out);

        mProgressBar = (ProgressBar) findViewById(R.id.progresstat);
        mProgressBar.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.list_lk);
        texttype = (TextView) findViewById(R.id.studentName);

        dataHelper = new DataHelper(this);

        // Each loader reads only the first row and leaves its fields at 0 or null when no row is
        // stored.
        dis();
        type();
        groupa();
        year();
        login();
        vyz();
        Log.e("LogSS",nameGroup + idGroup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Отработка");

        // The activity must be started with a TeacherGroupModel under "Student"; id_student comes
        // only from there.
        TeacherGroupModel teacherGroupModel = (TeacherGroupModel) getIntent().getSerializableExtra("Student");
        id_student = teacherGroupModel.getIdSt();

        // The adapter is created after send() without risk: onPostExecute is posted to the main
        // thread and cannot run until onCreate has returned.
        send();
        adapter = new WorkOutAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the request body from the fields filled by the loaders, for example
     * {"EmployeeID":…,"StudentID":…,"SubjectID":…,"AcadYearID":…,"IdWs":…,"authen":{"Login":…,"Password":…}}.
     */
    public void send() {
        JSONObject jsonObject = new JSONObject();
        JSONObject authen = new JSONObject();
        try {
            jsonObject.put("EmployeeID", id_teacher);
            jsonObject.put("StudentID", id_student);
            jsonObject.put("SubjectID", idDis);
            jsonObject.put("AcadYearID", id_year);
            jsonObject.put("IdWs", id_ws);
            // authen is nested before its keys are added; that still works because the object is
            // only turned into text at String.valueOf in the execute call.
            jsonObject.put("authen", authen);

            authen.put("Login", login);
            authen.put("Password", password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendJsonDataToServer().execute(String.valueOf(jsonObject));
    }

    public void dis() {
        Cursor cur1 = dataHelper.getDis();
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();
            idDis = cur1.getInt(cur1.getColumnIndex("id_dis"));
            namedis = cur1.getString(cur1.getColumnIndex("id_name"));
        }
    }

    public void type() {
        Cursor cur1 = dataHelper.getTS();
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();
            // The integer id is read from the column named typename and the name from namets.
            idTypee = cur1.getInt(cur1.getColumnIndex("typename"));
            nameType = cur1.getString(cur1.getColumnIndex("namets"));
        }
    }

    public void groupa() {
        Cursor cur1 = dataHelper.getGT();
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();
            idGroup = cur1.getInt(cur1.getColumnIndex("grname"));
            nameGroup = cur1.getString(cur1.getColumnIndex("namegr"));
        }
    }

    public void login() {
        Cursor cur1 = dataHelper.getTeacher();
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();
            id_teacher = cur1.getInt(cur1.getColumnIndex("id_teacher"));
            login = cur1.getString(cur1.getColumnIndex("TeacherLogin"));
            password = cur1.getString(cur1.getColumnIndex("TeacherPassword"));
        }
    }

    /**
     * Takes the academic year id and the semester id (IdWs in the request) from the stored year
     * row.
     */
    public void year() {
        Cursor cur1 = dataHelper.getYear();
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();
            id_year = cur1.getInt(cur1.getColumnIndex("yeara"));
            id_ws = cur1.getInt(cur1.getColumnIndex("cemectr"));
        }
    }
    /**
     * ipvuz becomes the host of the work-outs request, so a university row must already be stored,
     * as VyzSearchActivity.vyz() does.
     */
    public void vyz() {
        Cursor cur1 = dataHelper.getVyz();
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();

            idvuz = cur1.getInt(cur1.getColumnIndex("idvyz"));
            ipvuz = cur1.getString(cur1.getColumnIndex("ipvyz"));
            namevuz = cur1.getString(cur1.getColumnIndex("namevyz"));
            Log.e("IDD", ipvuz);

        }
    }


    // сравнение номера группы существует ли он в SQLite либо нет
    //если номер группы есть ,то заменяем его
    // если нет ,то добавляем

    public void group() {
        Cursor cur1 = dataHelper.getGT();
        if (cur1 != null && cur1.getCount() > 0) {
            cur1.moveToFirst();

            Log.e("Log", nameType);
            //если данные есть
            //Обновить данные
            dataHelper.updateGT(idGroup, nameGroup);
        } else {

            //если данных нет. Добавить данные
            dataHelper.addGT(idGroup, nameGroup);
        }
    }



    /**
     * The toolbar's up arrow closes this screen instead of navigating to a parent activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * POSTs the JSON body given as params[0] to the university server and returns the raw reply.
     * onPostExecute turns that reply into list items.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... params) {

            String JsonResponse = null;
            BufferedReader bufferedReader = null;

            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;

            try {
                URL url = new URL("http://" + ipvuz + "/api/MobileAttendance/WorkOuts/");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Must be set before getOutputStream so the connection allows a request body.
                urlConnection.setDoOutput(true);//отправка
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                OutputStream outputStream = urlConnection.getOutputStream();
                // The body is written as UTF-8 to match the JSON content type; closing the writer
                // ends the body before the response is read.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(params[0]);
                writer.flush();
                writer.close();
                outputStream.close();

                //Получаем ответ
                inputStream = urlConnection.getInputStream();

                // в одну строку
                StringBuffer buffer = new StringBuffer();

                // пробуем, если ли пустой
                if (inputStream == null) {
                    // Тогда отрицательно
                    return null;
                }
                Log.e("TAG", "asdfasd");
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                // строка не пустая -добавляем строку \ n только для удобства чтения, хотя это и не имеет значения
                while ((line = bufferedReader.readLine()) != null) {
                    // The newline only keeps the logged text readable; JSON parsing ignores it.
                    buffer.append(line + "\n");

                }

                // An empty 200 reply returns null, which onPostExecute shows as "server
                // unavailable".
                if (buffer.length() == 0) {
                    // Если нет пустой,нет смысла синтаксический анализ
                    return null;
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

            return "";
        }

        @Override
        protected void onPostExecute(String strJson) {

            super.onPostExecute(strJson);

            // A null reply stops here: the progress bar is hidden and the error text is shown with
            // no list change.
            if (strJson == null) {
                mProgressBar.setVisibility(View.GONE);
                texttype.setText("Сервер временно недоступен,попробуйте позже");
                return;
            }

            Log.e(TAG, strJson);
            Log.e("JSON", strJson);

            // конвертируем результат запроса в массив JSON
            try {
                if (strJson != null) {
                    // Default text for an empty reply. For "[]" the loop never runs, so this text
                    // stays, the bar is hidden and the list is unchanged. For "" from an
                    // IOException, JSONArray throws and the catch replaces this with the error
                    // text.
                    texttype.setText("нет пропускa");
                    mProgressBar.setVisibility(View.GONE);
                }
                JSONArray workOuts = new JSONArray(strJson);

                for (int i = 0; i < workOuts.length(); i++) {
                    JSONObject object = workOuts.getJSONObject(i);
                    String name = object.getString("StudentName");
                    // Set on each item, so the last item's student name is what remains shown.
                    texttype.setText(name);
                    String dates = object.getString("ExecDate");
                    String nameType = object.getString("StudyTypeName");
                    int idAtt = object.getInt("MobileAttendanceID");

                    model = new WorkOutModel();
                    model.setStFio(object.getString("StudentName"));
                    model.setIdAttandance(object.getInt("MobileAttendanceID"));
                    model.setWorkOut(object.getInt("WorkOut"));
                    model.setNameType(object.getString("StudyTypeName"));
                    String execDate=object.getString("ExecDate");
                    // ExecDate must start in the yyyy-MM-dd'T'HH:mm:ss form. parse reads from the
                    // start of the string and ignores any trailing text such as fractional
                    // seconds. The date is then shown as dd-MM-yyyy.
                    SimpleDateFormat inputParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    SimpleDateFormat outFormatter =new SimpleDateFormat("dd-MM-yyyy");

                   Date date= null;
                    try {
                        date = inputParser.parse(execDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A date that fails to parse is shown as an empty string instead of stopping
                    // the loop.
                    String dataWO=date == null ? "" : outFormatter.format(date);

                    model.setDataWO(dataWO);

                    list.add(model);

                    mProgressBar.setVisibility(View.GONE);
                }

                // Refreshes the adapter built over list once all items have been added.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                texttype.setText("Сервер временно недоступен,попробуйте позже");


            }


        }
    }

}
