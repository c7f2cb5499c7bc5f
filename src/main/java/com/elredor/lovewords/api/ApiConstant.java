/*
 * Base URL that ApiRetrofit hands to Retrofit for resolving service paths.
 */
package com.elredor.lovewords.api;

public class ApiConstant {
//线上
    public static final String BASE_SERVER_URL ="https://api.server.example/";

}
