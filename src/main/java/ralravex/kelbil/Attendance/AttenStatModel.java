package ralravex.kelbil.Attendance;

import java.io.Serializable;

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
}
