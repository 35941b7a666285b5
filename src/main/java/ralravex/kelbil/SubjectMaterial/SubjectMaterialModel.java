/*
 * Immutable description of one subject material entry: a title, an int type, a url, a MIME type, a
 * file name and an extension. All six are set in the constructor and have only getters.
 */
package ralravex.kelbil.SubjectMaterial;

public class SubjectMaterialModel {

    String title;
    int type;
    String url;
    String mimeType;
    String filename;
    String ext;

    public SubjectMaterialModel(String title, int type, String url, String mimeType, String filename, String ext) {
        this.title = title;
        this.type = type;
        this.url = url;
        this.mimeType = mimeType;
        this.filename = filename;
        this.ext = ext;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFilename() {
        return filename;
    }

    public String getExt() {
        return ext;
    }
}
