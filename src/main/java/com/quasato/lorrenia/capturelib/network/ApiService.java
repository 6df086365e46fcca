/*
 * Declares Retrofit endpoints for a music library service, each returning an RxJava Observable for
 * the HTTP call. The main, search and favor calls use fixed paths that hold flavor, language and
 * density segments, while two other calls take a whole request address when they are called.
 */
package com.quasato.lorrenia.capturelib.network;

import com.quasato.lorrenia.capturefacade.bean.BgmFavorModel;
import com.quasato.lorrenia.capturelib.ditto.DittoBean;
import com.quasato.lorrenia.capturelib.pickbgm.response.SongListResponse;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.quasato.general.bean.ChaosBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Takes no arguments and returns a list of DittoBean items from the shoot follow path.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/shoot/follow")
    Observable<List<DittoBean>> ditto();

    /**
     * 获取乐库主接口数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/bgm/main")
    Observable<List<ChaosBean>> getBgmMainData();

    /**
     * 乐库根据子项返回的切换数据
     */
    @GET
    Observable<List<ChaosBean>> getBgmSongs(@Url String url);

    /**
     * 乐库根据主题和分类子项返回的切换数据
     */
    @GET
    Observable<SongListResponse> getCategoryBgm(@Url String url);

    /**
     * 乐库根据关键词返回的搜索到的数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/bgm/search")
    Observable<SongListResponse> searchBgm(@Query("key_word") String keyword);

    /**
     * 用于变更某首歌是否被收藏的接口
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/bgm/favor")
    Observable<ApiResponse> updateBgmFavorState(@Body BgmFavorModel model);

}
