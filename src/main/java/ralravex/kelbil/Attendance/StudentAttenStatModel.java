/*
 * Serializable value object for one line of a student's statistics: the study name, the total
 * count and the absence count, which StudentAtenStatAdapter turns into a fraction and a truncated
 * percentage.
 */
package ralravex.kelbil.Attendance;

import java.io.Serializable;

public class StudentAttenStatModel implements Serializable {
    int allCount, absentCount;
    String studyName;

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAbsentCount(int absentCount) {
        this.absentCount = absentCount;
    }

    public int getAbsentCount() {
        return absentCount;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    public String getStudyName() {
        return studyName;
    }
}
