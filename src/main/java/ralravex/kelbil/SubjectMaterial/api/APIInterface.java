/*
 * Declares one Retrofit POST call that sends a raw request body and returns course materials.
 */
package ralravex.kelbil.SubjectMaterial.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIInterface {

    @POST("api/mobilumkfile/Download")
    Call<CourseMaterialResponse> postCourseMaterials(@Body RequestBody body);
}
