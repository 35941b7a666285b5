/*
 * Holds one subject's id and name for the attendance statistics lists, and is Serializable so a
 * row can be an Intent extra. addSubjects fills a caller's list from the SubjectInfos array of a
 * statistics reply.
 */
package ralravex.kelbil.Attendance;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttenStatModel implements Serializable {

    int subjectID;
    String subjectName;

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    /** Adds the subjects of a Studentstat or Teacherstat reply's SubjectInfos. */
    public static void addSubjects(JSONObject reply, ArrayList<AttenStatModel> list) throws JSONException {
        // Throws JSONException when SubjectInfos is absent; the list is then left unchanged.
        JSONArray subjectInfos = reply.getJSONArray("SubjectInfos");
        // Rows are appended one by one, so a bad element part way leaves the earlier ones in the
        // list.
        for (int i = 0; i < subjectInfos.length(); i++) {
            JSONObject subject = subjectInfos.getJSONObject(i);
            AttenStatModel model = new AttenStatModel();
            model.setSubjectID(subject.getInt("SubjectID"));
            model.setSubjectName(subject.getString("SubjectName"));
            list.add(model);
        }
    }
}
