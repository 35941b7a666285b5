/*
 * Serializable record of one schedule row: group, subject, room, study type, time slot, week day
 * and teacher, each as a name and id. FacultyRateActivity fills it from one JSON element and
 * passes it as an Intent extra, which needs Serializable. FacultyRateAdapter reads its names and
 * study type to draw a row.
 */
package ralravex.kelbil.Dekanat;

import java.io.Serializable;

public class FacultyRateModel  implements Serializable{
    /**
     * Display text from the response; a field stays null until its setter runs.
     */
    private String nameGroup,nameDisipline,aud,employeeName;
    /**
     * Numeric ids from the response; they default to 0 until set.
     */
    private int groupID,disiplineID,timeID,weekDayID,studyTypeID,employeeID;

    public void setNameGroup(String nameGroup) {
        this.nameGroup = nameGroup;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public void setNameDisipline(String nameDisipline) {
        this.nameDisipline = nameDisipline;
    }

    public void setDisiplineID(int disiplineID) {
        this.disiplineID = disiplineID;
    }

    public void setAud(String aud) {
        this.aud = aud;
    }

    public void setStudyTypeID(int studyTypeID) {
        this.studyTypeID = studyTypeID;
    }

    public void setTimeID(int timeID) {
        this.timeID = timeID;
    }

    public void setWeekDayID(int weekDayID) {
        this.weekDayID = weekDayID;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeID(int employeeID) {
        this.employeeID = employeeID;
    }

    public String getNameGroup() {
        return nameGroup;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getNameDisipline() {
        return nameDisipline;
    }

    public int getDisiplineID() {
        return disiplineID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public int getEmployeeID() {
        return employeeID;
    }

    public String getAud() {
        return aud;
    }

    public int getStudyTypeID() {
        return studyTypeID;
    }

    public int getTimeID() {
        return timeID;
    }

    public int getWeekDayID() {
        return weekDayID;
    }
}
