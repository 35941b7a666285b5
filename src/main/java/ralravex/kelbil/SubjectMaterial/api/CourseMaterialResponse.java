/*
 * Models the reply of APIInterface.postCourseMaterials as two lists of CourseMaterialModel, one
 * read from the JSON key "Links" and one from "Files", which callers reach through the getters.
 */
package ralravex.kelbil.SubjectMaterial.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseMaterialResponse {
    public static final String TAG = CourseMaterialResponse.class.getSimpleName();
    public static String KEY_links = "Links";
    public static String KEY_files = "Files";


    @SerializedName("Links")
    @Expose
    private List<CourseMaterialModel> Links = new ArrayList<>();

    @SerializedName("Files")
    @Expose
    private List<CourseMaterialModel> Files = new ArrayList<>();

    /**
     * @return The Links
     */
    public List<CourseMaterialModel> getLinks() {
        // Returns the stored list itself, so changes the caller makes to it show up in this
        // object.
        return Links;
    }

    /**
     * @param Links The Links
     */
    public void setLinks(List<CourseMaterialModel> Links) {
        // Stores the given reference as is, including null.
        this.Links = Links;
    }


    /**
     * @return The Files
     */
    public List<CourseMaterialModel> getFiles() {
        return Files;
    }

    /**
     * @param Files The Files
     */
    public void setFiles(List<CourseMaterialModel> Files) {
        this.Files = Files;
    }


}
