/*
 * Posts the userId argument as mail_tel and the password as form fields to the login endpoint, and
 * emits the parsed LoginResult.
 */
package jp.solveren.melrotia.api.login;

import jp.solveren.melrotia.model.api.login.LoginResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginApiClient {

    @FormUrlEncoded
    @POST("api/v1/login?site=melrotia_android")
    Observable<LoginResult> login(@Field("mail_tel") String userId, @Field("password") String password);
}
