package com.lorrenia.quasato.purchase.network;

import com.lorrenia.quasato.general.bean.BannerBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The main API's calls the recharge pages make.
 */
public interface ApiService {
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/banners/recharge")
    Observable<List<BannerBean>> getRechargeBanner();
}
