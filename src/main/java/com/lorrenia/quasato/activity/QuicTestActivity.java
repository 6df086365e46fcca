/*
 * A test screen with two buttons. The first button requests a user profile through an RxJava API
 * on the io scheduler and logs the JSON or the error on the main thread. The second button fetches
 * an image with QuicUrlRequestHandler and decodes the returned bytes into a Bitmap. It posts the
 * bitmap to imageHandler, which sets it on one of two ImageViews chosen by arg1 and sizes that
 * view to the bitmap. loadImageWhat tags these image messages.
 */
package com.lorrenia.quasato.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.UserProfileApi;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.quic.request.QuicResponseCallback;
import com.lorrenia.quasato.quic.request.QuicUrlRequestHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QuicTestActivity extends TrackedActivity {


    @BindView(R.id.getImage)
    Button mGetImage;

    @BindView(R.id.getImage2)
    Button mGetImage2;

    @BindView(R.id.image)
    ImageView mImageView;

    @BindView(R.id.image2)
    ImageView mImageView2;

    private UserProfileApi userProfileApi;

    /**
     * Marks image-ready messages; dispatchMessage ignores any other what value.
     */
    private static int loadImageWhat = 1;
    private ApiClient apiComponent = QuasaToApplication.getAppComponent().apiClient();
    /**
     * Overrides dispatchMessage, so every message reaches this code directly; view updates are
     * still posted to the UI thread.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == loadImageWhat) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bimage = (Bitmap) msg.obj;
                        Log.i("java_quic", "mHandler dispatchMessage bimage：" + bimage);
                        if (bimage != null) {
                            // arg1 picks the target: 1 for mImageView, 2 for mImageView2, and any
                            // other value changes neither. getImageByConnection passes 2, so its
                            // image lands in the second view.
                            if (msg.arg1 == 1) {
                                mImageView.setImageBitmap(bimage);
                                // Sizes the view to the bitmap's pixels; an 800x600 bitmap gives a
                                // view 600 px tall and 800 px wide.
                                mImageView.getLayoutParams().height = bimage.getHeight();
                                mImageView.getLayoutParams().width = bimage.getWidth();
                            } else if (msg.arg1 == 2) {
                                mImageView2.setImageBitmap(bimage);
                                mImageView2.getLayoutParams().height = bimage.getHeight();
                                mImageView2.getLayoutParams().width = bimage.getWidth();
                            }
                        }

                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quic_test);
        ButterKnife.bind(this);
        userProfileApi = new UserProfileApi(CommonUtils.getAppContext());
    }

    @OnClick(R.id.getImage)
    @SuppressLint("CheckResult")
    public void getImageByOkHttp() {
        // The request runs on io threads and its callbacks run on the main thread; every outcome
        // is only logged.
        userProfileApi.getUserProfile("6755399442140825")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<UserProfileBean>() {
                    @Override
                    public void onSuccess(UserProfileBean model) {
                        LogUtils.debug(JsonUtils.toJson(model));
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onApiError(int code, String message) {
                        LogUtils.debug(code + ":::" + message);
                    }

                    @Override
                    public void onNetworkError() {
                        LogUtils.debug("getUserProfile netError!!!");
                    }
                });
    }

    /**
     * 更新图片
     */
    private void decodeAndDispatch(byte[] byteArray, int targetView) {
        // Any exception while decoding is caught and printed, so a bad payload leaves both views
        // unchanged.
        try {
            // Null or empty arrays are skipped before decoding.
            if (byteArray != null && byteArray.length > 0) {
                Bitmap bimage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                // decodeByteArray returns null for data it cannot decode, and no message is sent
                // in that case.
                if (bimage != null) {
                    // The view index goes in arg1 and the bitmap in obj, which is where
                    // dispatchMessage reads them.
                    imageHandler.obtainMessage(loadImageWhat, targetView, 0, bimage).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.getImage2)
    public void getImageByConnection() {
        String url = "https://qzonestyle.gtimg.cn/qzone/space_item/boss_pic/2501_2018_7/1532005052224_356936.jpg";

        QuicUrlRequestHandler handler = new QuicUrlRequestHandler(this);
        handler.request(url, new QuicResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i("java_quic", "NormalUrlRequestHandler request success, data:" + data);
                // The success payload is treated as raw image bytes.
                byte[] byteArray = (byte[]) data;
                if (byteArray != null && byteArray.length > 0) {
                    // This path always targets the second image view.
                    decodeAndDispatch(byteArray, 2);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Failures are only logged, so the views keep their previous content.
                Log.e("java_quic", "NormalUrlRequestHandler request failure, code:" + code + ", message:" + message);
            }
        });
    }
}
