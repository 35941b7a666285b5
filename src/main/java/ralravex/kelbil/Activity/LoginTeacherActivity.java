/*
 * Teacher sign-in: same screen and body as the student's, posted to /api/TeacherLogin/; a nonzero
 * TeacherID is stored through addTeacher and opens MainTeacherActivity.
 */
package ralravex.kelbil.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/** The teacher's sign-in. */
public class LoginTeacherActivity extends LoginActivity {

    @Override
    String path() {
        return "/api/TeacherLogin/";
    }

    @Override
    boolean signIn(JSONObject json) throws JSONException {
        int id = json.getInt("TeacherID");
        if (id == 0) {
            return false;
        }
        dataHelper.addTeacher(id, login, json.getString("FullName"), password);
        open(MainTeacherActivity.class);
        return true;
    }
}
