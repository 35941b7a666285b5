/*
 * Dean's-office sign-in: same screen and body as the student's, posted to /api/DekanatLogin/; a
 * nonzero ID is stored through addDeakanat and opens MainDekanatActivity.
 */
package ralravex.kelbil.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/** The dean's office's sign-in. */
public class LoginDekanatActivity extends LoginActivity {

    @Override
    String path() {
        return "/api/DekanatLogin/";
    }

    @Override
    boolean signIn(JSONObject json) throws JSONException {
        int id = json.getInt("ID");
        if (id == 0) {
            return false;
        }
        dataHelper.addDeakanat(id, login, json.getString("FullName"), password);
        open(MainDekanatActivity.class);
        return true;
    }
}
