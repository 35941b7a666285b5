/*
 * Immutable bundle of four int ids for a group, idWs, a subject and an employee. All four are set
 * once in the constructor and only read afterwards.
 */
package ralravex.kelbil.SubjectMaterial;

public class ScheduleSubject {

    int groupID;
    int idWs;
    int subjectID;
    int employeeID;

    public ScheduleSubject(int groupID, int idWs, int subjectID, int employeeID) {
        this.groupID = groupID;
        this.idWs = idWs;
        this.subjectID = subjectID;
        this.employeeID = employeeID;
    }

    public int getGroupID() {
        return groupID;
    }

    public int getIdWs() {
        return idWs;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public int getEmployeeID() {
        return employeeID;
    }
}
