/*
 * Holds one student's attendance figures: an ID, the total count, the absent count and the name.
 * TeacherGroupAdapter reads the counts and the name to build each row, including the percent it
 * computes.
 */
package ralravex.kelbil.Teacher;

import java.io.Serializable;

public class TeacherGroupModel implements Serializable {
    /**
     * allCount is the denominator of the adapter's percent, so it should be positive whenever
     * absentCount is.
     */
    int idSt,allCount,absentCount;
    String stFio;

    public void setIdSt(int idSt) {
        this.idSt = idSt;
    }

    public int getIdSt() {
        return idSt;
    }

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

    public void setStFio(String stFio) {
        this.stFio = stFio;
    }

    public String getStFio() {
        return stFio;
    }
}
