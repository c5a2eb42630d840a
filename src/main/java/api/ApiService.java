package api;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The school server's calls made through Retrofit.
 */
public interface ApiService {

    /**
     * Registers a teacher or staff member with a profile image: the fields of the plain
     * teacher_add form as text parts, in that form's order, then the image part. The reply holds
     * "error" ("false" on success) and "msg".
     */
    @Multipart
    @POST("teacher_add/userapi")
    Call<JsonObject> addTeacher(@Part("clientID") RequestBody clientID, @Part("branchID") RequestBody branchID,
                                @Part("username") RequestBody username, @Part("name") RequestBody name,
                                @Part("email") RequestBody email, @Part("password") RequestBody password,
                                @Part("mobile") RequestBody mobile, @Part("country") RequestBody country,
                                @Part("departmentID") RequestBody departmentID, @Part("designation") RequestBody designation,
                                @Part("regno") RequestBody regno, @Part("gender") RequestBody gender,
                                @Part("userType") RequestBody userType, @Part("qualification") RequestBody qualification,
                                @Part("doj") RequestBody doj, @Part("staffRole") RequestBody staffRole,
                                @Part MultipartBody.Part userImage);
}
