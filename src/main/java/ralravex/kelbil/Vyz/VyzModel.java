/*
 * Holds one university entry as a name, an address string, an integer id and an app version
 * number. It is Serializable so that VyzSearchActivity can pass a chosen entry to VuzActivity as
 * an Intent extra.
 */
package ralravex.kelbil.Vyz;

import java.io.Serializable;

public class VyzModel implements Serializable {
    String namevyz;
    String ipvuz;
    int idvyz;
   int appVersion;


    public void setIdvyz(int idvyz){
        this.idvyz=idvyz;
    }
    public int getIdvyz(){
        return idvyz;
    }

    public void setNamevyz(String namevyz){
        this.namevyz=namevyz;
    }
    public String getNamevyz(){
        return namevyz;
    }

    public void setIpvuz(String ipvuz){
        this.ipvuz=ipvuz;
    }
    public String getIpvuz(){
        return ipvuz;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }


}
