/*
 * Holds one discipline's name, teacher, exam type, potok and credit count for a DisciplinesAdapter
 * row, with plain setters and getters that do no checks. It implements Serializable, so instances
 * can go through Java serialization; kredit stays 0 and the strings stay null until they are set.
 */
package ralravex.kelbil.StudentDisciplines;

import java.io.Serializable;

public class DisciplinesModel implements Serializable {
    private String disciplineName;
    private String teacherName;
    private String typeExam;
    private String potok;
    private int kredit;

    public void setDisciplineName(String disciplineName) {
        this.disciplineName = disciplineName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTypeExam(String typeExam) {
        this.typeExam = typeExam;
    }

    public void setPotok(String potok) {
        this.potok = potok;
    }

    public void setKredit(int kredit) {
        this.kredit = kredit;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getDisciplineName() {
        return disciplineName;
    }

    public String getTypeExam() {
        return typeExam;
    }

    public String getPotok() {
        return potok;
    }

    public int getKredit() {
        return kredit;
    }
}
