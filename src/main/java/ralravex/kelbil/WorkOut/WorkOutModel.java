/*
 * Serializable data holder for one work-out row: an attendance id, a work-out count, and three
 * strings (`stFio`, `dataWO`, `nameType`) set and read through plain accessors. Serializable
 * allows the object to be placed in an Intent or Bundle.
 */
package ralravex.kelbil.WorkOut;

import java.io.Serializable;

public class WorkOutModel implements Serializable {

    /**
     * The ints default to 0 and the strings to null until their setters are called.
     */
    int idAttandance, workOut;
    String stFio, dataWO,nameType;

    public void setIdAttandance(int idAttandance) {
        this.idAttandance = idAttandance;
    }

    public int getIdAttandance() {
        return idAttandance;
    }

    public void setWorkOut(int workOut) {
        this.workOut = workOut;
    }

    public int getWorkOut() {
        return workOut;
    }

    public void setStFio(String stFio) {
        this.stFio = stFio;
    }

    public String getStFio() {
        return stFio;
    }

    public void setDataWO(String dataWO) {
        this.dataWO = dataWO;
    }

    public String getDataWO() {
        return dataWO;
    }

    public void setNameType(String nameType) {
        this.nameType = nameType;
    }

    public String getNameType() {
        return nameType;
    }
}
