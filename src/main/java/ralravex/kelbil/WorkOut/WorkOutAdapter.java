/*
 * Shows a list of work-out rows and lets the user submit a new work-out count for one row. For
 * each `WorkOutModel` it shows the date, a round letter drawable built from the type name, and the
 * count. Tapping a row's edit view opens a dialog. Its close button parses the entered number and
 * fills the shared fields `ipvuz`, `login` and `password` through `vyz()` and `login()`. It then
 * POSTs a JSON body through `SendJsonDataToServer` off the main thread. Whatever the reply, the
 * task then clears the backing list and calls `send()` on the hosting activity.
 */
package ralravex.kelbil.WorkOut;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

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

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOutAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Each edit click replaces this dialog, and the close listener dismisses whichever dialog is
     * current when it fires.
     */
    AlertDialog alert;
    /**
     * This is the same list object the caller passed in, not a copy, so the clear in
     * `onPostExecute` also empties the caller's list.
     */
    ArrayList<WorkOutModel> list;
    /**
     * The material generator returns a random color on every call, so a row's circle can change
     * color each time it is rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    String typeText;
    String ipvuz;
    /**
     * `vyz()` and `login()` fill `ipvuz`, `namevuz`, `login` and `password`. If their cursor is
     * null or empty, the fields stay null or keep the values from an earlier click.
     */
    String namevuz;
    String login;
    String password;

    public WorkOutAdapter(Context context, ArrayList<WorkOutModel> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so the id handed to item listeners carries no row identity;
        // `getItem(position)` is the way to reach the model.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int id = list.get(position).getIdAttandance();
        final int workOut = list.get(position).getWorkOut();
        String fio = list.get(position).getStFio();
        final String strData = list.get(position).getDataWO();
        // `String.valueOf` turns a null type name into the text "null", which is then drawn in the
        // circle.
        typeText = String.valueOf(list.get(position).getNameType());
        TextDrawable drawable = TextDrawable.builder().buildRound(typeText, generator.getRandomColor());
        ViewHolder viewHolder = null;
        // A new row view is inflated only when there is no recycled one. The holder kept in the
        // tag saves the `findViewById` lookups on later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_work_out, null, true);
            viewHolder = new ViewHolder();
            viewHolder.textData = (TextView) convertView.findViewById(R.id.item_data);
            viewHolder.textWorkOut = (TextView) convertView.findViewById(R.id.item_work_out);
            viewHolder.type = (ImageView) convertView.findViewById(R.id.gmailitem_letter);
            viewHolder.editWorkOut = (TextView) convertView.findViewById(R.id.imageEdit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textData.setText(strData);
        viewHolder.type.setImageDrawable(drawable);
        // The count is concatenated to a string on purpose, because `setText(int)` would treat the
        // int as a string resource id.
        viewHolder.textWorkOut.setText("" + workOut);


        // The listener is set again on every bind, so a recycled view always refers to the
        // position it currently shows.
        viewHolder.editWorkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert = new AlertDialog.Builder(context).create();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.dialog_media, null);
                alert.setView(dialogView);
                // Row data is read from the list by position when the click happens, not when the
                // row was bound.
                final int idAttandance = list.get(position).getIdAttandance();
                String strData = list.get(position).getDataWO();
                String typeName = String.valueOf(list.get(position).getNameType());
                TextDrawable drawable = TextDrawable.builder().buildRound(typeName, generator.getRandomColor());
                Log.e("IDD", strData);
                final EditText editWorkOut = (EditText) dialogView.findViewById(R.id.editWorkOut);
                ImageView imgType = (ImageView) dialogView.findViewById(R.id.idType);
                TextView textData = (TextView) dialogView.findViewById(R.id.data);
                Button buttonClose = (Button) dialogView.findViewById(R.id.close);
                textData.setText("" + strData);
                imgType.setImageDrawable(drawable);
                // The "close" button acts as submit: it parses the input, sends it, and dismisses
                // the dialog.
                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int workOut;
                        try {
                            // Empty or non-numeric input such as "12a" fails here. A toast is
                            // shown, the method returns, and the dialog stays open; "-3" parses
                            // and is sent.
                            workOut = Integer.parseInt(editWorkOut.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, "Некорректно заполнены поля", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // These two calls must come before the JSON is built and the task started.
                        // The body needs `login` and `password`, and the task builds its URL from
                        // `ipvuz`.
                        vyz();
                        login();
                        // The body has this shape:
                        // {"MobileAttendanceID":5,"WorkOut":2,"authen":{"Login":…,"Password":…}}.
                        JSONObject mainObj = new JSONObject();
                        JSONObject authen = new JSONObject();
                        try {
                            mainObj.put("MobileAttendanceID", idAttandance);
                            mainObj.put("WorkOut", workOut);
                            authen.put("Login", login);
                            authen.put("Password", password);
                            mainObj.put("authen", authen);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SendJsonDataToServer s = new SendJsonDataToServer();
                        s.execute(String.valueOf(mainObj));
                        // The dialog closes right away; it does not wait for the server reply.
                        alert.dismiss();
                    }
                });
                alert.show();
            }


        });


        return convertView;
    }

    /**
     * Only the first row of the cursor is read.
     */
    public void vyz() {
        DataHelper dataHelper = new DataHelper(context);
        Cursor vyz = dataHelper.getVyz();
        if (vyz != null && vyz.getCount() > 0) {
            vyz.moveToFirst();
            ipvuz = vyz.getString(vyz.getColumnIndex("ipvyz"));
            namevuz = vyz.getString(vyz.getColumnIndex("namevyz"));
            Log.e("IDDD", ipvuz + android.R.attr.id);
        }
    }

    public void login() {
        DataHelper dataHelper = new DataHelper(context);
        Cursor teacher = dataHelper.getTeacher();
        if (teacher != null && teacher.getCount() > 0) {
            teacher.moveToFirst();
            login = teacher.getString(teacher.getColumnIndex("TeacherLogin"));
            password = teacher.getString(teacher.getColumnIndex("TeacherPassword"));
        }
    }

    private class ViewHolder {
        TextView textData, textWorkOut, textNType, editWorkOut;
        ImageView type;
    }

    public class SendJsonDataToServer extends AsyncTask<String, Void, String> {
        String Jsonresponse = null;

        @Override
        protected String doInBackground(String... strings) {
            String JsonResponse = null;
            String JsonDATA = strings[0];
            HttpURLConnection urlConnection = null;
            URL url = null;
            try {
                url = new URL("http://" + ipvuz + "/api/MobileAttendance/setWorkOut");
                urlConnection = (HttpURLConnection) url.openConnection();
                // `setDoOutput(true)` is required before `getOutputStream()` can write a request
                // body.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(JsonDATA);
                writer.flush();
                writer.close();
                os.close();
                // `HttpURLConnection` throws an `IOException` here for status 400 and above, so an
                // error reply ends in the catch and the method returns "".
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;
                }
                Log.e("TAG", "pro");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                JsonResponse = buffer.toString();
                Log.e("TAGA", JsonResponse);
                return JsonResponse;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // The connection is released on every path, including the early returns and
                    // the exception path.
                    urlConnection.disconnect();
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            list.clear();
            ((TeacherWorkOutActivity) context).send();
        }
    }
}
