/*
 * Shows the study materials of one subject and opens them on tap. onCreate loads the stored
 * student credentials and server host from the local database, builds a JSON request from them and
 * the intent extras, and posts it on a background thread. onPostExecute turns the reply's "Links"
 * and "Files" arrays into list rows. A link row hands its URL to ACTION_VIEW. A file row needs
 * storage permissions, is downloaded into a "kelbil" folder on external storage with PRDownloader
 * unless it is already there, and is then opened through a FileProvider URI. init, vyz and group
 * fill the shared fields that SERVADDR and the request body are built from, so they must run
 * first.
 */
package ralravex.kelbil.SubjectMaterial;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.victor.loading.rotate.RotateLoading;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectMaterialsActivity1 extends AppCompatActivity {
    Toolbar toolbar;
    private RotateLoading rotateLoading;
    DataHelper dataHelper;
    /**
     * Student id from the first row of dataHelper.getData(), sent as "StudentID"; it stays null
     * when that query yields no row.
     */
    String id;

    int idvuz;
    /**
     * Host part of SERVADDR, read by vyz(); it must be loaded before onCreate builds the base
     * address.
     */
    String ipvuz;
    String namevuz;

    String groupa;
    String login_st;
    String password_st;
    /**
     * These four ids come from the launching intent and default to 0 when an extra is absent;
     * subjectID also prefixes every downloaded file name.
     */
    int groupID;
    int idWs;
    int subjectID;
    int employeeID;

    String SERVADDR;
    String APIADDR;
    /**
     * Set to true only after the request task has been started.
     */
    boolean connected;

    private ListView recyclerView;
    private SubjectMaterialListAdapter mAdapter;

    /**
     * Rows shown by the adapter; the item click listener looks rows up here by the clicked
     * position.
     */
    private List<SubjectMaterialModel> materialList = new ArrayList<>();

    /**
     * Created in onCreateDialog and written by the download progress callback, so it exists only
     * after showDialog(Progress_Dialog_Progress) has run.
     */
    ProgressDialog progressdialog;
    /**
     * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    public static final int Progress_Dialog_Progress = 0;

    /**
     * Request code 111 for the storage permission requests, matched in onRequestPermissionsResult.
     */
    final int permission_external_memory = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_materials);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Назад ");

        dataHelper = new DataHelper(this);
        // getIntExtra returns the given default 0 when the caller did not put the extra.
        groupID = getIntent().getIntExtra("GroupID", 0);
        idWs = getIntent().getIntExtra("IdWs", 0);
        subjectID = getIntent().getIntExtra("SubjectID", 0);
        employeeID = getIntent().getIntExtra("EmployeeID", 0);

        recyclerView = (ListView) findViewById(R.id.materialRV);
        TextView rtxt =(TextView) findViewById(R.id.textView2);

        // Order matters: these calls fill id, the login and password, and ipvuz, which the next
        // lines and the JSON body read.
        init();
        vyz();
        group();

        SERVADDR = "http://" + ipvuz + "/";
        APIADDR = "api/mobilumkfile/Download/";

        // PRDownloader is set up here with 30-second read and connect timeouts, before any list
        // click can start a download.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30000)
                .setConnectTimeout(30000)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The request is sent only when the mobile or Wi-Fi network reports CONNECTED; otherwise a
        // toast is shown and the list stays empty.
        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            JSONObject jsonObject = new JSONObject();
            JSONObject auth = new JSONObject();
            try {
                // Resulting body:
                // {"StudentID":..,"GroupID":..,"IdWs":..,"SubjectID":..,"EmployeeID":..,"authen":{"Login":..,"Password":..}}.
                jsonObject.put("StudentID", id);
                jsonObject.put("GroupID", groupID);
                jsonObject.put("IdWs", idWs);
                jsonObject.put("SubjectID", subjectID);
                jsonObject.put("EmployeeID", employeeID);
                // auth is attached before its fields are set; org.json stores the object
                // reference, so the Login and Password put afterwards still appear when the body
                // is serialized.
                jsonObject.put("authen", auth);
                auth.put("Login", login_st);
                auth.put("Password", password_st);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // String.valueOf calls toString on the JSONObject, which serializes it; the network
            // call then runs off the UI thread.
            new SendJsonDataToServer().execute(String.valueOf(jsonObject));
            connected = true;
        } else {
            Toast.makeText(SubjectMaterialsActivity1.this, "Проверьте интернет", Toast.LENGTH_SHORT).show();
        }
        // This adapter is built over the still-empty list; onPostExecute builds a new one once the
        // rows have been added.
        mAdapter = new SubjectMaterialListAdapter(this, materialList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the activity; the call still falls through to super.
        if (id == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }
    public void init (){
        // Only the first row is read; if the cursor is null or empty, id, login_st and password_st
        // stay null.
        Cursor res = dataHelper.getData();
        if (res != null && res.getCount() > 0){
            res.moveToFirst();
            id = res.getString(res.getColumnIndex("id"));
            login_st= res.getString(res.getColumnIndex("MobileLogin"));
            password_st = res.getString(res.getColumnIndex("MobilePassword"));

            Log.e("ID", login_st);
        }
    }

    public void vyz(){
        // Same pattern as init: the first row of getVyz() supplies idvuz, ipvuz and namevuz.
        Cursor res = dataHelper.getVyz();
        if (res != null && res.getCount() > 0){
            res.moveToFirst();
            idvuz = res.getInt(res.getColumnIndex("idvyz"));
            ipvuz = res.getString(res.getColumnIndex("ipvyz"));
            namevuz = res.getString(res.getColumnIndex("namevyz"));
            Log.e("ID", ipvuz);
        }
    }

    public void group(){
        // Reads namegr from the first row of getGT() into groupa.
        Cursor res = dataHelper.getGT();
        if (res != null && res.getCount() > 0){
            res.moveToFirst();
            groupa = res.getString(res.getColumnIndex("namegr"));
            Log.e("ID", groupa);
        }
    }
    private boolean checkPermission() {
        // Returns whether the CAMERA permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"storage"}, permission_external_memory);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 111 is handled, and only the first result is inspected; for the click
        // path that is WRITE_EXTERNAL_STORAGE.
        switch (requestCode) {
            case permission_external_memory:
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (storageAccepted) {
                        // The click handler returned before downloading, so after a grant the user
                        // has to tap the document again.
                        Toast.makeText(this, "Пожалуйста, нажмите еще раз на документ, который вам нужно просмотреть!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Вы отклонили разрешение! Без разрешения Вы не можете просматривать документы.", Toast.LENGTH_LONG).show();

                        // On API 23 and later, a denial may be followed by a dialog whose OK
                        // button repeats the request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale("storage")) {
                                displayAlertMessage("Пожалуйста, разрешите доступ!", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{"storage"}, permission_external_memory);
                                    }
                                });
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
    }

    /**
     * Shows a two-button dialog: OK runs okListener, and the cancel button has no listener, so it
     * only dismisses the dialog.
     */
    public void displayAlertMessage(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SubjectMaterialsActivity1.this)
                .setMessage(message)
                .setPositiveButton("Ок", okListener)
                .setNegativeButton("Отмена", null)
                .create()
                .show();
    }

    private void linkFileOpenerIntentActivity(String mimetypearg, String filenamearg, String extarg) {
        Intent intent = new Intent();
        // This path must equal the one the download writes to, storagePath plus filename from the
        // click handler, or the URI points at a missing file.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/kelbil/" + filenamearg);
        // The FileProvider authority turns the file path into a content URI that other apps may
        // read.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "ralravex.kelbil.SubjectMaterial.GenericFileProvider", file);
        getApplicationContext().grantUriPermission(getApplicationContext().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimetypearg);
        // The read flag lets the app chosen in the chooser open the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // The chooser lets the user pick among all apps that accept this MIME type.
            startActivity(Intent.createChooser(intent, "Открыть с помощью приложения:"));

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Отсутствует необходимая программа для открытия этого типа файла. Тип файла: ." + extarg,
                    Toast.LENGTH_LONG).show();

        } catch (RuntimeException runtimeException) {
            Log.e("errr430", runtimeException.getMessage());
            Toast.makeText(getApplicationContext(), "Отсутствует необходимая программа для открытия этого типа файла. Тип файла: ." + extarg,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case Progress_Dialog_Progress:
                // A horizontal bar with max 100 matches the percentage computed in onProgress.
                // Because the dialog cannot be cancelled, it stays until dismissDialog runs in the
                // completion or error callback.
                progressdialog = new ProgressDialog(this, R.style.FileDownloadDialogStyle);
                progressdialog.setMessage("Идет загрузка файла...");
                progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressdialog.setCancelable(false);
                progressdialog.setMax(100);
                progressdialog.show();
                return progressdialog;
        }
        // Any other dialog id gets no dialog.
        return null;
    }

    private String fileExt(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);

            // Cuts at an escape sequence: "pdf%20v2" becomes "pdf".
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }

            // Cuts at a slash, keeping only the text before the next path separator.
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }

            return ext.toLowerCase();

        }
    }

    private String MimeTypeVal (String valarg) {
        String mappedVal = "";

        String[] mimessitems = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.oasis.opendocument.text", "application/rtf", "text/plain"};
        String[] mimesppitems = {"application/vnd.oasis.opendocument.presentation", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-powerpoint"};
        String[] mimesspitems = {"application/vnd.oasis.opendocument.spreadsheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-excel"};
        String[] mimesimgsitems = {"image/jpeg", "image/png","application/vnd.ms-excel", "image/vnd.microsoft.icon", "image/tiff"};
        String[] mimesvidsitems = {"video/x-msvideo", "video/mpeg", "video/ogg", "video/mp2t", "video/webm", "video/3gpp", "video/3gpp2"};
        String[] mimesaudsitems = {"audio/midi", "audio/x-midi", "audio/mpeg", "audio/ogg", "audio/opus", "audio/webm", "audio/wav", "audio/3gpp", "audio/3gpp2"};
        String[] mimespdfsitems = {"application/pdf"};

        List<String> mimesSSItems = Arrays.asList(mimessitems);
        List<String> mimesPPItems = Arrays.asList(mimesppitems);
        List<String> mimesSpItems = Arrays.asList(mimesspitems);
        List<String> mimesIMGIItems = Arrays.asList(mimesimgsitems);
        List<String> mimesVIDItems = Arrays.asList(mimesvidsitems);
        List<String> mimesAUDItems = Arrays.asList(mimesaudsitems);
        List<String> mimesPDFItems = Arrays.asList(mimespdfsitems);

        if (mimesSSItems.contains(valarg)) {
            mappedVal = "application/msword";

        } else if (mimesPPItems.contains(valarg)) {
            mappedVal = "application/vnd.ms-powerpoint";

        } else if (mimesSpItems.contains(valarg)) {
            mappedVal = "application/vnd.ms-excel";

        } else if (mimesIMGIItems.contains(valarg)) {
            mappedVal = "image/*";

        } else if (mimesVIDItems.contains(valarg)) {
            mappedVal = "video/*";

        } else if (mimesAUDItems.contains(valarg)) {
            mappedVal = "audio/*";

        } else if (mimesPDFItems.contains(valarg)) {
            mappedVal = "application/pdf";

        } else {
            mappedVal = "*/*"; // Fail safe
        }

        Log.d("Mime", mappedVal);
        return mappedVal;
    }

    /**
     * Returns the last path segment. "files/umk/lecture1.pdf" gives "lecture1.pdf", and "a/b/"
     * gives "b" because split drops trailing empty strings.
     */
    private static String GetFilenameFromUrl(String urlstr) {
        String[] splittedval = urlstr.split("/");

        if (splittedval.length > 0) {
            return splittedval[splittedval.length - 1];

        } else {
            return "";
        }
    }

    /**
     * POSTs the JSON body to SERVADDR + APIADDR and hands the raw reply text to onPostExecute on
     * the UI thread. Every failure returns "", which new JSONObject rejects, so it ends in the
     * server-unavailable toast.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String JsonDAta = params[0];
            InputStream inputStream = null;
            String result = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(SERVADDR + APIADDR);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // 4000 ms is the limit for opening the connection.
                urlConnection.setConnectTimeout(4000);
                OutputStream outputStream = urlConnection.getOutputStream();

                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(JsonDAta);
                bufferedWriter.flush();
                // Closing the writer completes the request body before the response is read.
                bufferedWriter.close();
                outputStream.close();

                // HttpURLConnection throws an IOException here for error status codes, which the
                // catch below turns into "".
                inputStream = urlConnection.getInputStream();
               StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return "";
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine;
                while ((inputLine= reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    return "";
                }
                result = buffer.toString();

                // After a non-empty reply, the schedule data is deleted whenever getShedule()
                // returns non-null.
                if (dataHelper.getShedule() != null){
                    dataHelper.deleteShedule();
                }
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner starts on the UI thread before the background work and is stopped in
            // onPostExecute.
            rotateLoading.start();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            rotateLoading.stop();

            // Expects {"Links":[{"Name","Link","FileType"}],"Files":[{"Name","Link","FileType"}]}.
            // A missing key throws JSONException: rows added so far stay in materialList, but no
            // adapter is attached.
            try {
                JSONObject jsonObject = new JSONObject(s);

                JSONArray links = jsonObject.getJSONArray("Links");
                for (int i=0; i <links.length(); i++) {
                    JSONObject jO = links.getJSONObject(i);
                    // Link rows get type 1 and keep their URL unchanged, with empty filename and
                    // ext.
                    materialList.add(new SubjectMaterialModel(jO.getString("Name"),1, jO.getString("Link"), jO.getString("FileType"), "", ""));
                }

                JSONArray files = jsonObject.getJSONArray("Files");
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

                for (int i=0; i <files.length(); i++) {
                    JSONObject fO = files.getJSONObject(i);
                    // getExtensionFromMimeType returns null for a type it does not know, and the
                    // file name built later would then end in ".null".
                    String ext = mimeTypeMap.getExtensionFromMimeType(fO.getString("FileType"));

                    String filename = GetFilenameFromUrl(fO.getString("Link"));

                    // File rows get type 2, and their relative Link is made absolute with
                    // SERVADDR.
                    materialList.add(new SubjectMaterialModel(fO.getString("Name"),2, SERVADDR +
                            fO.getString("Link"), fO.getString("FileType"), filename, ext));
                }

                Log.d("JSONN", s);
                // Replaces the adapter made in onCreate with one over the filled list.
                mAdapter = new SubjectMaterialListAdapter(SubjectMaterialsActivity1.this, materialList);
                recyclerView.setAdapter(mAdapter);
                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        // Type 1 rows open their URL in any app handling ACTION_VIEW.
                        // ActivityNotFoundException is a RuntimeException, so a missing handler
                        // lands in the catch below.
                        if (materialList.get(i).getType() == 1) {
                            webIntent.setData(Uri.parse(materialList.get(i).getUrl()));

                            try {
                                startActivity(webIntent);
                            } catch (RuntimeException runtimeException) {
                                Log.e("errr400", runtimeException.getMessage());

                                Toast.makeText(getApplicationContext(), "1Отсутствует необходимая программа для открытия этого типа файла. Адрес: " + materialList.get(i).getUrl(),
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            final String ext = materialList.get(i).getExt();
                            String storagePath = new File(Environment.getExternalStorageDirectory(), "kelbil").getAbsolutePath();
                            // Example: subjectID 42, filename "lecture1.pdf" and ext "pdf" give
                            // "42_lecture1.pdf.pdf".
                            final String filename = subjectID + "_" + materialList.get(i).getFilename() + "." + ext;

                            Log.d("PATH", storagePath);

                            // Both write and read storage permissions are required. If either is
                            // missing, both are requested and the tap is dropped;
                            // onRequestPermissionsResult then asks the user to tap again.
                            if (ActivityCompat.checkSelfPermission(SubjectMaterialsActivity1.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(SubjectMaterialsActivity1.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(SubjectMaterialsActivity1.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                        permission_external_memory);
                                return;
                            }

                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/kelbil/" + filename);
                            // A file already on disk under this name is opened directly, without
                            // downloading it again.
                            if (file.exists()) {
                                linkFileOpenerIntentActivity(MimeTypeVal(materialList.get(i).getMimeType()), filename, ext);
                            }
                            else {
                                // The dialog must exist before the download starts, because
                                // onProgress writes to progressdialog.
                                showDialog(Progress_Dialog_Progress);
                                // Writes to storagePath/filename, the same path that
                                // linkFileOpenerIntentActivity reopens.
                                PRDownloader.download(materialList.get(i).getUrl(), storagePath, filename)
                                        .build()
                                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                            @Override
                                            public void onStartOrResume() {

                                            }
                                        })
                                        .setOnPauseListener(new OnPauseListener() {
                                            @Override
                                            public void onPause() {

                                            }
                                        })
                                        .setOnCancelListener(new OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        })
                                        .setOnProgressListener(new OnProgressListener() {
                                            @Override
                                            public void onProgress(com.downloader.Progress progress) {
                                                // Multiplying before dividing keeps precision in
                                                // long arithmetic. Example: 512000 of 2048000 bytes
                                                // gives 51200000 / 2048000 = 25.
                                                progressdialog.setProgress((int) (progress.currentBytes * 100 / progress.totalBytes));
                                                Log.d("DOWNLOADING", String.valueOf((int) (progress.currentBytes * 100 / progress.totalBytes)));
                                            }
                                        })
                                        .start(new OnDownloadListener() {
                                            @Override
                                            public void onDownloadComplete() {
                                                // The progress dialog is dismissed first, and then
                                                // the freshly saved file is opened with the mapped
                                                // MIME type.
                                                dismissDialog(Progress_Dialog_Progress);
                                                Log.d("Download", "Complete");
                                                Log.d("DOWNLOADING", "Complete");
                                                linkFileOpenerIntentActivity(MimeTypeVal(materialList.get(i).getMimeType()), filename, ext);
                                            }

                                            @Override
                                            public void onError(com.downloader.Error error) {
                                                // On failure the dialog is closed and a toast is
                                                // shown; the row can be tapped again to retry.
                                                dismissDialog(Progress_Dialog_Progress);
                                                Toast.makeText(SubjectMaterialsActivity1.this, "Произошла ошибка при загрузке файла. Пожалуйста, попробуйте позже.",
                                                        Toast.LENGTH_LONG).show();
                                                Log.d("Error message", error.toString());
                                            }
                                        });
                            }
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                rotateLoading.stop();
                Toast.makeText(SubjectMaterialsActivity1.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
