/*
 * Holds one payment summary as six strings: course, group name, contract, paid, debt and study
 * year, with a getter and setter for each. It implements Serializable, so instances can be put in
 * Intent or Bundle extras. PayAdapter displays every field except the study year.
 */
package ralravex.kelbil.Pay;

import java.io.Serializable;

public class PayModel implements Serializable {

    /**
     * Amounts are kept as text, so no arithmetic is done on them here, and any unset field stays
     * null.
     */
    String kurs, groupName, contract, paid, dolg, studyYear;

    public String getStudyYear() {
        return studyYear;
    }

    public void setStudyYear(String studyYear) {
        this.studyYear = studyYear;
    }

    public String getKurs() {
        return kurs;
    }

    public void setKurs(String kurs) {
        this.kurs = kurs;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getDolg() {
        return dolg;
    }

    public void setDolg(String dolg) {
        this.dolg = dolg;
    }
}
