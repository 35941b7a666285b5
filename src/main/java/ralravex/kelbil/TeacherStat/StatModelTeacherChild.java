/*
 * Holds one study type as a short name, a full name and an integer id, set through setters; the
 * names can be read back through getters.
 */
package ralravex.kelbil.TeacherStat;

public class StatModelTeacherChild {


    private String studyTypeName;
    private String studyTypeFullName;
    private int   studyTypeIDt;





    public void setStudyTypeIDt(int id) {
        this.studyTypeIDt = id;
    }
    public void setStudyTypeFullName(String studyTypeFullName) {
        this.studyTypeFullName = studyTypeFullName;
    }
    public void setStudyTypeName(String studyTypeName) {
        this.studyTypeName = studyTypeName;
    }




    public String getStudyTypeName() {
        return studyTypeName;
    }
    public String getStudyTypeFullName() {
        return studyTypeFullName;
    }
}
