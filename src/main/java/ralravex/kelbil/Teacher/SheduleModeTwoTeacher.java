/*
 * Holds one teaching slot for a teacher's schedule. ShTwoTeacherFragment fills it from one
 * TeacherDiciplines JSON object. Each setter stores its value unchanged, and each getter returns
 * it.
 */
package ralravex.kelbil.Teacher;

import java.io.Serializable;

public class SheduleModeTwoTeacher implements Serializable {
 /**
  * dName takes the JSON "Name" and time takes the "Time" text. auditoriaNumber and groupName are
  * kept as the strings the server sends.
  */
 String studyTypeName,dName,auditoriaNumber,groupName,time;
 /**
  * subjectID comes from the JSON "ID" and idTime from "TimeID". id_week is set to 2 by the
  * fragment. employeeID has no setter or getter, so it keeps its default of 0.
  */
 int everyWeek,id_week,subjectID,studyTypeID,groupID,idTime,employeeID;

    public void setStudyTypeName(String studyTypeName) {
        this.studyTypeName = studyTypeName;
    }

    public String getStudyTypeName() {
        return studyTypeName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getdName() {
        return dName;
    }

    public void setEveryWeek(int everyWeek) {
        this.everyWeek = everyWeek;
    }

    public int getEveryWeek() {
        return everyWeek;
    }

    public void setAuditoriaNumber(String auditoriaNumber) {
        this.auditoriaNumber = auditoriaNumber;
    }

    public String getAuditoriaNumber() {
        return auditoriaNumber;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setId_week(int id_week) {
        this.id_week = id_week;
    }

    public int getId_week() {
        return id_week;
    }

    public void setIdTime(int idTime) {
        this.idTime = idTime;
    }

    public int getIdTime() {
        return idTime;
    }

    public void setStudyTypeID(int studyTypeID) {
        this.studyTypeID = studyTypeID;
    }

    public int getStudyTypeID() {
        return studyTypeID;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getGroupID() {
        return groupID;
    }
}
