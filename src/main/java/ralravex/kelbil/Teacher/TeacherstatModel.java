/*
 * Plain holder that pairs a group's display name with its numeric ID, set and read through
 * accessors.
 */
package ralravex.kelbil.Teacher;

public class TeacherstatModel {

    String groupname;
    int groupID;

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getGroupID() {
        return groupID;
    }
}
