/*
 * Declares a single form-encoded POST call whose path and fields the caller supplies, returning
 * the raw body.
 */
package com.galvenix.dealalerts.services;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ServiceInterface
{
    /**
     * With encoded set, slashes in a path such as "app/save-contact" stay literal.
     */
    @FormUrlEncoded
    @POST("{dynamic}")
    Call<ResponseBody> fetchList(@Path(value = "dynamic", encoded = true) String dynamicUrl,
                                 @FieldMap Map<String, String> param);
}
