/*
 * Plain holder for one child row of the statistics list: a study name with its absence count and
 * total count, which ExpandableListAdapter prints as absent/all and as a percentage.
 */
package ralravex.kelbil.Attendance;

public class StatModelChild {
    private int absentCount, allCount;
    private String studyName;

    public void setAbsentCount(int absentCount) {
        this.absentCount = absentCount;
    }
    public int getAbsentCount() {
        return absentCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    public int getAllCount() {
        return allCount;
    }

    public String getStudyName() {
        return studyName;
    }


}
