package lk.mathulan.qr_attendance.remote

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {

    // The server's address is a setting, so runs and tests can point the app at their own server.
    private val BASE_URL = System.getProperty("qr_attendance.base_url", "http://127.0.0.1:8080/")

    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
