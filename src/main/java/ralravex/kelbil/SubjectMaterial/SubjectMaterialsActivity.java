/*
 * Lists a subject's study materials fetched from the college server and opens them when tapped.
 * onCreate reads the student's credentials, the server address and the group name from the local
 * DataHelper tables. It then posts a JSON request through Retrofit on Android M and later, or
 * through the SendJsonDataToServer AsyncTask on older devices. Both paths fill the shared
 * materialList with links (type 1) and files (type 2) and install a click handler. Links open
 * directly in a viewer. Files need storage permission; they are reused from dirPath or downloaded
 * behind a managed progress dialog, then handed to another app through a FileProvider URI.
 */
package ralravex.kelbil.SubjectMaterial;

import ralravex.kelbil.R;
import ralravex.kelbil.SubjectMaterial.api.APIClient;
import ralravex.kelbil.SubjectMaterial.api.APIInterface;
import ralravex.kelbil.SubjectMaterial.api.CourseMaterialModel;
import ralravex.kelbil.SubjectMaterial.api.CourseMaterialResponse;
import ralravex.kelbil.other.DataHelper;

import android.Manifest;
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
import android.provider.Settings;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectMaterialsActivity extends AppCompatActivity{
    /**
     * Id of the managed download dialog. showDialog and dismissDialog use it, and onCreateDialog
     * switches on it to build progressdialog.
     */
    public static final int Progress_Dialog_Progress = 0;
    /**
     * Shared by the response callbacks and the click handlers. A click position indexes straight
     * into this list, so it must stay in the same order as the adapter built from it.
     */
    private List<SubjectMaterialModel> materialList = new ArrayList<>();
    private SubjectMaterialListAdapter mAdapter;
    private ListView recyclerView;
    Toolbar toolbar;
    /**
     * Filled by init from the first row of the local account table. They stay null when that table
     * is empty.
     */
    String id, login_st, password_st;
    int  groupID, idWs, subjectID, employeeID;
    /**
     * Set to true only when a mobile or Wi-Fi connection was found in onCreate and a request was
     * sent.
     */
    boolean connected;

    DataHelper dataHelper;
    String ipvuz, namevuz, groupa;
    int idvuz;
    String SERVADDR;
    /**
     * Appended to SERVADDR only by the AsyncTask path. The Retrofit path gets its endpoint from
     * APIInterface instead.
     */
    String APIADDR="api/mobilumkfile/Download/";
    private RotateLoading rotateLoading;
    /**
     * Created lazily by onCreateDialog on the first showDialog call. The download progress
     * listeners write percentages into it, so showDialog must run before a download starts.
     */
    ProgressDialog progressdialog;
    APIInterface apiInterface;

    /**
     * Request code for the two-permission request made by the pre-M click handler and by the
     * rationale dialog inside onRequestPermissionsResult.
     */
    final int permission_external_memory = 111;
    /**
     * Request code used by requestPermission. Its results are handled in the second branch of
     * onRequestPermissionsResult.
     */
    final int permission_external_memory_alt = 222;

    /**
     * Folder where downloaded files are saved and looked up. onCreate sets it once, before any
     * click can read it.
     */
    String dirPath = "";
    private boolean readPermissionGranted = false;
    private boolean writePermissionGranted = false;
    /**
     * Rebuilt by updateOrRequestPermissions to hold only the missing storage permissions.
     * requestPermission reads it, so it must be refreshed first.
     */
    private ArrayList<String> permissionToRequest  = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default folder is "kelbil" under the external storage root. The two version checks
        // below replace it: API 29 uses the app's own Documents folder, and API 30 and later use
        // public Downloads/kelbil. The checks cannot both match.
        File appDirectory = new File( Environment.getExternalStorageDirectory(), "kelbil" );
        dirPath = appDirectory.getAbsolutePath();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "kelbil";
        }
        if (Build.VERSION.SDK_INT ==  Build.VERSION_CODES.Q) {
            dirPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "kelbil";
        }

        setContentView(R.layout.activity_subject_materials);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rotateLoading = findViewById(R.id.rotateloading);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Назад ");

        dataHelper = new DataHelper(this);

        Intent intent = getIntent();
        groupID = intent.getIntExtra("GroupID", 0);
        idWs = intent.getIntExtra("IdWs", 0);
        subjectID = intent.getIntExtra("SubjectID", 0);
        employeeID = intent.getIntExtra("EmployeeID", 0);


        recyclerView = findViewById(R.id.materialRV);
        TextView textView = findViewById(R.id.textView2);

        // Order matters: init loads the credentials put into the request, and vyz sets SERVADDR
        // and apiInterface, which the request below needs. group only reads the group name.
        init();
        vyz();
        group();


        // Both download libraries are initialised. Only PRDownloader is used by the click
        // handlers; its timeouts are 30 seconds each for read and connect.
        AndroidNetworking.initialize(getApplicationContext());
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);


        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request is sent only when the mobile or Wi-Fi network reports CONNECTED. Otherwise a
        // toast is shown and the list stays empty.
        if (  (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
            // Интернет есть!

            // Создаем JSon-объект для сервера
            // id студента, группы, предмета, специализации

            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectA = new JSONObject();

            try
            {
                jsonObject.put("StudentID", id);
                jsonObject.put("GroupID", groupID);
                jsonObject.put("IdWs", idWs);
                jsonObject.put("SubjectID", subjectID);
                jsonObject.put("EmployeeID", employeeID);
                jsonObject.put("authen", jsonObjectA);
                jsonObjectA.put("Login", login_st);
                jsonObjectA.put("Password", password_st);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Отсылаем данные на парсинг
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rotateLoading.start();
                rotateLoading.bringToFront();
                RequestBody requestBodyA = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                Call<CourseMaterialResponse> call = apiInterface.postCourseMaterials(requestBodyA);
                call.enqueue(new Callback<CourseMaterialResponse>() {
                    @Override
                    public void onResponse(Call<CourseMaterialResponse> call, Response<CourseMaterialResponse> response) {
                        // The spinner stops for any answer. A non-success status or an empty body
                        // leaves the list empty and shows no message.
                        rotateLoading.stop();
                        if (response.isSuccessful()) {

                            if (response.body() != null) {
                                CourseMaterialResponse courseMaterialResponse = response.body();
                                for (CourseMaterialModel link : courseMaterialResponse.getLinks()) {
                                    // Links are stored as type 1 and keep the server's URL
                                    // unchanged, with no file name or extension.
                                    materialList.add(new SubjectMaterialModel(link.getName(), 1,
                                            link.getLink(), link.getFileType(), "", ""));
                                }

                                MimeTypeMap mime = MimeTypeMap.getSingleton();

                                for (CourseMaterialModel file : courseMaterialResponse.getFiles()) {

                                    // The extension comes from the reported MIME type, not the
                                    // URL. For example, "application/pdf" gives "pdf".
                                    String fileType = mime.getExtensionFromMimeType(file.getFileType());

                                    String fileName = GetFilenameFromUrl(file.getLink());

                                    materialList.add(new SubjectMaterialModel(file.getName(), 2,
                                            SERVADDR + file.getLink(), file.getFileType(), fileName, fileType));
                                }

                                mAdapter = new SubjectMaterialListAdapter(SubjectMaterialsActivity.this, materialList);
                                recyclerView.setAdapter(mAdapter);
                                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                                        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                                        // Type 1 entries open their URL in whatever app handles
                                        // ACTION_VIEW. startActivity throws when no app matches,
                                        // and a toast with the address is shown instead.
                                        if (materialList.get(position).getType() == 1) {
                                            openFileIntent.setData(Uri.parse(materialList.get(position).getUrl()));
                                            try {
                                                startActivity(openFileIntent);
                                            } catch (RuntimeException e) {
                                                Log.e("errr400", e.getMessage() );
                                                Toast.makeText(getApplicationContext(), "1Отсутствует необходимая программа для открытия этого типа файла. Адрес: " + materialList.get(position).getUrl(), Toast.LENGTH_LONG).show();
                                            }

                                        } else {

                                            final String ext = materialList.get(position).getExt();
                                            // The local name joins the subject id, the last URL
                                            // segment and the extension. For example, subject 12,
                                            // segment "abc" and ext "pdf" give "12_abc.pdf", so
                                            // each subject keeps its own copy.
                                            final String filename = subjectID + "_" + materialList.get(position).getFilename() + "." + ext;
                                            Log.d("PATH", dirPath);
                                            Log.d("VersionC", ":= "+Build.VERSION.SDK_INT);
                                            boolean is_Granted = false;
                                            // The flags and permissionToRequest are refreshed
                                            // before they are read. After a denial this tap only
                                            // asks for permission; the user has to tap again to
                                            // open the file.
                                            updateOrRequestPermissions();
                                            if(readPermissionGranted && writePermissionGranted) is_Granted = true;
                                            if(!is_Granted) {
                                                //ask for permissions
                                                Log.d("chk", "11");
                                                requestPermission();
                                            }else {
                                                Log.d("chk", "44");
                                                // A file already saved under that name is opened at
                                                // once, with no new download.
                                                if (new File(dirPath + File.separator + filename).exists()) {
                                                    linkFileOpenerIntentActivity(MimeTypeVal(materialList.get(position).getMimeType()), filename, ext);
                                                } else {
                                                    // The progress dialog must exist before
                                                    // fileDownloaderPR, because its progress listener
                                                    // writes into progressdialog.
                                                    showDialog(Progress_Dialog_Progress);
                                                    fileDownloaderPR(position, dirPath, filename, ext);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }


                    @Override
                    public void onFailure(Call<CourseMaterialResponse> call, Throwable t) {
                        // Any transport failure, such as no route or a timeout, ends here. The
                        // spinner stops and a "server unavailable" toast is shown.
                        call.cancel();
                        rotateLoading.stop();
                        Toast.makeText(SubjectMaterialsActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                new SendJsonDataToServer().execute(String.valueOf(jsonObject));
            }
            connected = true;
        }
        else {
            // Интернета нет, сообщить и отбросить операцию
            Toast.makeText(this, "Проверьте интернет", Toast.LENGTH_SHORT).show();
        }
        // This adapter is built over the list as it stands right after the request is queued. The
        // response callbacks later make a new adapter and attach it to the ListView.
        mAdapter = new SubjectMaterialListAdapter(this, materialList);
    }

    /**
     * Records whether storage read and write are currently held and lists the ones that are
     * missing. From API 29 on, write is always counted as granted, so only read can be requested
     * there. For example, on API 30 with read denied, permissionToRequest holds just
     * READ_EXTERNAL_STORAGE.
     */
    private void updateOrRequestPermissions() {
        boolean hasReadPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        boolean hasWritePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        int minSDK = Build.VERSION.SDK_INT;
        if(minSDK >= Build.VERSION_CODES.Q) hasWritePermission = true;


        readPermissionGranted = hasReadPermission;
        writePermissionGranted = hasWritePermission || minSDK >= Build.VERSION_CODES.Q;

        // The list is cleared first so that repeated calls never add the same permission twice.
        permissionToRequest.clear();

        if(!writePermissionGranted) permissionToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(!readPermissionGranted) permissionToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        String  readPermissionStr = readPermissionGranted ? "granted" : "not granted";
        String  writePermissionStr = writePermissionGranted ? "granted" : "not granted";

        Log.d("ReadPermission", "" + readPermissionStr);
        Log.d("WritePermission", "" + writePermissionStr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reads the student id, mobile login and password from the first row of the account table. It
     * does nothing when the cursor is null or empty.
     */
    public void init(){
        Cursor cursor = dataHelper.getData();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            //Data available
            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));
            Log.e("ID", login_st);
        }
    }
    public void vyz()
    {
        Cursor cursor = dataHelper.getVyz();
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));
            Log.e("ID", ipvuz);

            SERVADDR = "http://" + ipvuz + "/";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                apiInterface = APIClient.getClient(SERVADDR).create(APIInterface.class);
            }

        }
    }
    /**
     * Reads the group name from the first row of its table. It does nothing when the cursor is
     * null or empty.
     */
    public void group(){
        Cursor cursor = dataHelper.getGT();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            groupa = cursor.getString(cursor.getColumnIndex("namegr"));
            Log.e("ID", groupa);
        }
    }

    private boolean checkPermission() {
        int elem = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        return  elem == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Asks only for the permissions that updateOrRequestPermissions found missing. It does nothing
     * when none are missing, and the answer arrives in onRequestPermissionsResult with code
     * permission_external_memory_alt.
     */
    private void requestPermission() {
        if(permissionToRequest.size() > 0) {
            String[] ptrar = new String[permissionToRequest.size()];
            ptrar = permissionToRequest.toArray(ptrar);
            Log.d("ReqPerms", "permsCnt=" + ptrar.length);
            ActivityCompat.requestPermissions(this, ptrar, permission_external_memory_alt);
        }
    }
    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);

        Log.d("perms", "" + code);
        int i=0;
        for (int g : grantResults){
            Log.d("gransresult", "[" + i+"]="+g);
            i++;
        }
        // The flags are refreshed before the permission_external_memory_alt branch reads them, and
        // permissionToRequest is rebuilt for the dialog's retry.
        updateOrRequestPermissions();
        Log.d("PermsToReq", ""+permissions.length);
        if(code == permission_external_memory) {
            if (grantResults.length > 0) {
                boolean docsPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    docsPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(docsPermission) {
                    Toast.makeText(this, "Пожалуйста, нажмите еще раз на документ, который вам нужно просмотреть!", Toast.LENGTH_LONG).show();
                } else {
                    // From API 30 on, a denied request opens the all-files-access settings page
                    // for this package. If that intent fails to start, the general settings list
                    // opens instead; both use request code 2296.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Log.d("sdk_int", "" + Build.VERSION.SDK_INT);
                        if (!Environment.isExternalStorageManager()) {
                            Log.d("sdk_int1", "" + Build.VERSION.SDK_INT);
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                                startActivityForResult(intent, 2296);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                startActivityForResult(intent, 2296);
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Toast.makeText(this, "Вы отклонили разрешение! Без разрешения Вы не можете просматривать документы.", Toast.LENGTH_LONG).show();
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
            }
        }
        else if(code == permission_external_memory_alt) {
            if (permissions.length > 0) {
                // These hold whether the platform advises showing a rationale, which is true after
                // an earlier denial without "don't ask again". They do not show whether access is
                // held.
                boolean hasReadPermission = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean hasWritePermission = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // All results must be granted. When one permission was asked, only grantResults[0]
                // is checked; when two were asked, both [0] and [1] are.
                boolean allGrantPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(permissions.length > 1) {
                    Log.d("PermsToReq__", "2");
                    boolean grantPermission1 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    allGrantPermission = allGrantPermission && grantPermission1;
                }
                if (allGrantPermission) {
                    Toast.makeText(this, "Пожалуйста, нажмите еще раз на документ, который вам нужно просмотреть!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Вы отклонили разрешение! Без разрешения Вы не можете просматривать документы.", Toast.LENGTH_LONG).show();
                    if (!readPermissionGranted || !writePermissionGranted) {
                        // The retry dialog appears only while a rationale is advised. After "don't
                        // ask again" both calls return false and only the toast is shown.
                        if (hasReadPermission || hasWritePermission) {
                            displayAlertMessage("Для чтения документов необходим доступ к хранилищу в телефоне. Пожалуйста, разрешите доступ!", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermission();
                                }
                            });
                        }
                    }
                }
            }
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
     * Shows a two-button dialog. OK runs the given listener, and Cancel just closes the dialog.
     */
    public void displayAlertMessage(String message, DialogInterface.OnClickListener onClickListener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ок", onClickListener)
                .setNegativeButton("Отмена", null)
                .create()
                .show();
    }
    /**
     * Pre-M request path. The JSON body is posted with HttpURLConnection off the UI thread, and
     * onPostExecute parses the reply into materialList just as the Retrofit callback does.
     */
    public class SendJsonDataToServer extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... strings) {
            String JsonResponse = null;
            String JsonDATA = strings[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Отправляем данные на парсинг
            try {
                URL url = new URL(SERVADDR + APIADDR);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Only the connect timeout is set, to 4 seconds. Reading the response has no
                // timeout set here.
                urlConnection.setConnectTimeout(4000);

                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(JsonDATA);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // The request carries the password, so only its length is logged
                Log.e("json", "length=" + JsonDATA.length());
                // Получаем ответ от сервера
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer stringBuffer = new StringBuffer();

                if (inputStream == null) {
                    // Ошибка
                    return "";
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line + "\n");
                }

                if (stringBuffer.length() == 0) {
                    // Ошибка
                    return "";
                }
                JsonResponse = stringBuffer.toString();

                // After a non-empty reply, any stored schedule data is deleted.
                if (dataHelper.getShedule() != null)
                    dataHelper.deleteShedule();

                return JsonResponse;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rotateLoading.start();
        }

        @Override
        protected void onPostExecute(String jsonResponsed) {
            super.onPostExecute(jsonResponsed);
            rotateLoading.stop();


            try {
                int i;
                // A missing "Links" or "Files" array, or a missing key in an entry, throws
                // JSONException. The catch then shows a toast, and entries already added stay in
                // materialList.
                JSONObject jsonObject = new JSONObject(jsonResponsed);
                JSONArray jsonStringsL = jsonObject.getJSONArray("Links");
                for(i=0; i<jsonStringsL.length(); ++i)
                {
                    JSONObject jsonObjL = jsonStringsL.getJSONObject(i);
                    materialList.add(new SubjectMaterialModel(jsonObjL.getString("Name"), 1,
                            jsonObjL.getString("Link"), jsonObjL.getString("FileType"), "", ""));
                }
                JSONArray jsonStrings = jsonObject.getJSONArray("Files");

                MimeTypeMap mime = MimeTypeMap.getSingleton();


                for(i=0; i<jsonStrings.length(); ++i){
                    JSONObject jsonObj = jsonStrings.getJSONObject(i);

                    String fileType = mime.getExtensionFromMimeType(jsonObj.getString("FileType"));

                    String fileName = GetFilenameFromUrl(jsonObj.getString("Link"));

                    materialList.add(new SubjectMaterialModel(jsonObj.getString("Name"), 2,
                            SERVADDR + jsonObj.getString("Link"), jsonObj.getString("FileType"), fileName, fileType));
                }
                Log.d("JSONN", jsonResponsed);

                mAdapter = new SubjectMaterialListAdapter(SubjectMaterialsActivity.this, materialList);
                recyclerView.setAdapter(mAdapter);
                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                        if(materialList.get(position).getType() == 1) {
                            openFileIntent.setData(Uri.parse(materialList.get(position).getUrl()));
                            try {
                                startActivity(openFileIntent);
                            }catch (RuntimeException e) {
                                Log.e("errr400", e.getMessage() );
                                Toast.makeText(getApplicationContext(), "1Отсутствует необходимая программа для открытия этого типа файла. Адрес: "+materialList.get(position).getUrl(), Toast.LENGTH_LONG).show();
                            }
                        }
                        else {

                            final String ext = materialList.get(position).getExt();
                            final String filename = subjectID+"_"+materialList.get(position).getFilename() + "." + ext;
                            Log.d("PATH",dirPath);
                            boolean is_Granted = true;
                            // This path checks the platform permissions directly rather than
                            // through updateOrRequestPermissions. If either is missing it asks for
                            // both with code permission_external_memory.
                            if((ActivityCompat.checkSelfPermission(SubjectMaterialsActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)||
                                    (ActivityCompat.checkSelfPermission(SubjectMaterialsActivity.this,
                                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                                is_Granted = false;
                            }
                            if(is_Granted==false) {
                                //ask for permissions
                                ActivityCompat.requestPermissions(SubjectMaterialsActivity.this,  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permission_external_memory);
                            }else {
                                if(new File(dirPath + File.separator +  filename).exists()){
                                    linkFileOpenerIntentActivity(MimeTypeVal(materialList.get(position).getMimeType()), filename, ext);
                                } else {
                                    showDialog(Progress_Dialog_Progress);
                                    fileDownloaderPR(position, dirPath, filename, ext);
                                }
                            }
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                rotateLoading.stop();
                Toast.makeText(SubjectMaterialsActivity.this, "Сервер временно недоступен,попробуйте позже", Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Downloads the entry's URL into dirPath under the given name. On completion it closes the
     * progress dialog and opens the file. On error it closes the dialog and shows a toast. The
     * dialog must already be showing, and the start, pause and cancel listeners do nothing.
     */
    public void fileDownloaderPR(int position, String dirPath, String filename, String ext) {
        PRDownloader.download(materialList.get(position).getUrl(), dirPath, filename)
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
                    public void onProgress(Progress progress) {
                        // Converts bytes to a percent for the 0–100 dialog. For example, 250 of
                        // 1000 bytes gives (250 * 100) / 1000 = 25.
                        progressdialog.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));
                        Log.d("DOWNLOADING", String.valueOf((int) ((progress.currentBytes * 100) / progress.totalBytes)));
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        dismissDialog(Progress_Dialog_Progress);
                        Log.d("Download", "Complete");
                        Log.d("DOWNLOADING", "Complete");


                        linkFileOpenerIntentActivity(MimeTypeVal(materialList.get(position).getMimeType()), filename, ext);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        dismissDialog(Progress_Dialog_Progress);
                        Toast.makeText(SubjectMaterialsActivity.this, "Произошла ошибка при загрузке файла. Пожалуйста, попробуйте позже.",Toast.LENGTH_LONG).show();
                        Log.d("Error message", error.toString());
                    }

                });
    }
    /**
     * Same flow as fileDownloaderPR, but uses AndroidNetworking with high priority and the tag
     * "downloadTest". The percentage is computed the same way.
     */
    public void fileDownloaderAN(int position, String dirPath, String filename, String ext) {

        AndroidNetworking.download(materialList.get(position).getUrl(),dirPath,filename)
                .setTag("downloadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        progressdialog.setProgress((int) ((bytesDownloaded*100)/totalBytes));
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        dismissDialog(Progress_Dialog_Progress);
                        Log.d("Download", "Complete");

                        linkFileOpenerIntentActivity(MimeTypeVal(materialList.get(position).getMimeType()), filename, ext);
                    }
                    @Override
                    public void onError(ANError error) {
                        dismissDialog(Progress_Dialog_Progress);
                        Toast.makeText(SubjectMaterialsActivity.this, "Произошла ошибка при загрузке файла. Пожалуйста, попробуйте позже.",Toast.LENGTH_LONG).show();
                        Log.d("Error message", error.getMessage());
                    }
                });
    }

    /**
     * Opens a saved file in another app through a content URI, so no raw file path leaves this
     * app. getUriForFile needs the authority to match a FileProvider declared for this package and
     * the file to lie under one of its configured paths. It is called outside the try.
     */
    private void linkFileOpenerIntentActivity(String mimeType, String filename, String ext) {
        String authority = "ralravex.kelbil.SubjectMaterial.GenericFileProvider";

        Intent i = new Intent();
        File requestFile = new File(this.dirPath + File.separator + filename);
        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),authority, requestFile);
        String packageName = getApplicationContext().getPackageName();
        getApplicationContext().grantUriPermission(packageName,photoURI,Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setAction(Intent.ACTION_VIEW);

        i.setDataAndType(photoURI, mimeType);
        // The read-grant flag lets the chosen viewer open the content URI for this intent.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A chooser is always shown. A missing handler, or any other runtime error while
            // starting it, ends in a toast naming the extension.
            startActivity(Intent.createChooser(i, "Открыть с помощью приложения:"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Отсутствует необходимая программа для открытия этого типа файла. Тип файла: ." + ext, Toast.LENGTH_LONG).show();
        } catch (RuntimeException e) {
            Log.e("errr430", e.getMessage() );
            Toast.makeText(getApplicationContext(), "Отсутствует необходимая программа для открытия этого типа файла. Тип файла: ." + ext, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id) {
            case Progress_Dialog_Progress:
                progressdialog = new ProgressDialog(this, R.style.FileDownloadDialogStyle);
                progressdialog.setMessage("Идет загрузка файла...");
                progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressdialog.setCancelable(false);
                progressdialog.setMax(100);
                progressdialog.show();
                return progressdialog;

            default:
                return null;
        }
    }

    private String fileExt(String url) {
        if (url.contains("?")) {url = url.substring(0, url.indexOf("?"));}
        if (url.lastIndexOf(".") == -1) {return null; }
        else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.contains("%")) {ext = ext.substring(0, ext.indexOf("%")); }
            if (ext.contains("/")) {ext = ext.substring(0, ext.indexOf("/"));}
            return ext.toLowerCase();
        }
    }

    private String MimeTypeVal(String type)
    {
        String[] wordForms = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.oasis.opendocument.text", "application/rtf", "text/plain"};
        String[] presentationForms = {"application/vnd.oasis.opendocument.presentation", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-powerpoint"};
        String[] spreadSheetForms = {"application/vnd.oasis.opendocument.spreadsheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-excel"};
        String[] imageForms = {"image/jpeg", "image/png", "application/vnd.ms-excel", "image/vnd.microsoft.icon", "image/tiff",};
        String[] videoForms = {  "video/x-msvideo", "video/mpeg", "video/ogg", "video/mp2t", "video/webm", "video/3gpp", "video/3gpp2"};
        String[] audioForms = {"audio/midi", "audio/x-midi", "audio/mpeg", "audio/ogg", "audio/opus", "audio/webm", "audio/wav", "audio/3gpp", "audio/3gpp2"};
        String[] pdfForms = {"application/pdf"};

        String formMime = "*/*";
        if(Arrays.asList(wordForms).contains(type) ){
            formMime = "application/msword";
        }
        else if(Arrays.asList(presentationForms).contains(type))
            formMime = "application/vnd.ms-powerpoint";
        else if(Arrays.asList(spreadSheetForms).contains(type))
            formMime = "application/vnd.ms-excel";
        else if(Arrays.asList(imageForms).contains(type))
            formMime = "image/*";
        else if(Arrays.asList(videoForms).contains(type))
            formMime = "video/*";
        else if(Arrays.asList(audioForms).contains(type))
            formMime = "audio/*";
        else if(Arrays.asList(pdfForms).contains(type))
            formMime = "application/pdf";

        Log.d("Mime", formMime);
        return formMime;
    }

    /**
     * Returns the last "/"-separated segment. For example, "a/b/c.pdf" gives "c.pdf". Because
     * split drops trailing empty strings, "a/b/" gives "b", and "/" gives an empty array and so
     * "".
     */
    private static String GetFilenameFromUrl(String url) {
        String [] arrOfStr = url.split("/");
        return (arrOfStr.length > 0) ? arrOfStr[arrOfStr.length-1] : "";
    }
}
