/*
 * Runs the launch screen. On create it reconciles the version markers stored in preferences, sizes
 * the bottom logo, sends an app-launch request tagged with a random key, starts a loading
 * animation and requests a full-screen ad. The matching network reply loads the launch image and
 * copies balance, free-play count, VIP state and video validity into preferences and the
 * application's current user. Ad listener callbacks post message 1 to mHandler, either at once or
 * after a delay, and that message calls launchEnd. launchEnd may log the user out when the stored
 * success timestamp is 48 hours old or more, then opens the next screen and finishes this one.
 */
package com.peldario.base.core.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adsmogo.splash.AdsMogoSplash;
import com.adsmogo.splash.AdsMogoSplashListener;
import com.adsmogo.util.AdsMogoSplashMode;
import com.google.gson.reflect.TypeToken;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYFullScreenAd;
import com.peldario.base.core.R;
import com.peldario.base.core.base.AdsConfig;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.Log;
import com.peldario.base.core.base.bean.User;
import com.peldario.base.core.base.cache.MyImageLoader;
import com.peldario.base.core.base.network.AppContext;
import com.peldario.base.core.base.network.ResponseResult;
import com.peldario.base.core.base.network.requestForm.AppLaunchForm;
import com.peldario.base.core.base.network.response.AppLaunchResult;
import com.peldario.base.core.util.CoolStudyUtil;
import com.peldario.base.core.util.SharedPreferencesManager;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

public class SplashActivity extends BaseActivity {
    private final String TAG = "SplashActivity";

    /**
     * Preference keys that mark launches of earlier releases; onNewVersionFirstLaunch reads them
     * to decide whether stored preferences survive.
     */
    private final String V1_4_LAUNCHED = "v1_4Launched";
    private final String V2_1_LAUNCHED = "v2_1Launched";
    private final String NOT_FIRST_OPENAPP = "not_firstopenapp";
    private final String V2_0_LAUNCHED = "version_6_first_openapp";
    private final String V2_1_2_LAUNCHED = "version_16_first_openapp";
    private final String V2_1_4_LAUNCHED = "version_18_first_openapp";

    private int amount;
    private String balance;
    private ImageView imageView;
    private ImageView bottomLogoImg;

    private ImageView proBar;

    /**
     * Set by the ad callbacks; on close it chooses between ending at once and after a one-second
     * delay, and message 3 reads it together with isAdsClick.
     */
    private boolean isAdsSuccess = false;
    private boolean isAdsClick = false;
    private IFLYFullScreenAd fullScreenAd;
    private String mNewVersion;
    /**
     * Random for each instance, so handleCommunicationMessage handles only the reply to this
     * screen's own launch request.
     */
    private String appLaunchRequestKey = UUID.randomUUID().toString();

    @Override
    public void handleCommunicationMessage(Message message) {

        String request = message.getData().getString("request_key");

        // Replies to any other request key are ignored.
        if (appLaunchRequestKey.equals(request)) {
            ResponseResult<AppLaunchResult> result =
                    (ResponseResult<AppLaunchResult>) message.obj;

            AppLaunchResult appLaunchResult = result.getData();

            // The splash drawable is passed along with the launch image URL and the target view.
            MyImageLoader.getInstance().displayImage(
                    appLaunchResult.getLaunch_image(), imageView, R.drawable.splash,
                    MyImageLoader.executorService);

            amount = appLaunchResult.getAmount();
            balance = appLaunchResult.getBalance();
            SharedPreferencesManager spManager =
                    new SharedPreferencesManager(this);
            spManager.saveString("Balance", balance);
            PeldarioApplication.getInstance().setFreePlayCount(appLaunchResult.getFree_count());

            // The user object is updated only when someone is logged in; otherwise only
            // preferences and application-wide fields receive the reply.
            User user = PeldarioApplication.getInstance().getCurrentUser();
            if (user != null) {
                user.setBalance(balance);
                user.setIsVip(appLaunchResult.isVip());
                PeldarioApplication.setUser(user);
            }

            spManager.saveBoolean("key_has_new_feedback_reply", appLaunchResult
                    .isFeedback_has_new_reply());
            spManager.saveLong("play_video_validity_timestamp", appLaunchResult.getValidity_timestamp());
            spManager.saveBoolean("play_video_validity", appLaunchResult.isIs_validty());
            // The flag becomes 1 when validity is reported and 2 otherwise.
            PeldarioApplication.validity = appLaunchResult.isIs_validty() ? 1 : 2;

            // Stops the loading indicator once data has arrived; leaving the screen is still
            // driven by the ad callbacks.
            proBar.clearAnimation();
            proBar.setVisibility(View.GONE);

        }

    }

    @Override
    public void handleCommunicationMessageOfFailure(Message message) {
        // A failed request only hides the indicator; launchEnd is still reached through the ad
        // callbacks.
        proBar.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        // launchEnd writes this key.
        mNewVersion = V2_1_4_LAUNCHED;

        setContentView(R.layout.activity_splash);
        actionbar.hide();
        // Runs before getLaunchData, so if clearAll fires, the request reads the feedback list
        // from the cleared preferences.
        onNewVersionFirstLaunch();
        imageView = findViewById(R.id.img);
        bottomLogoImg = findViewById(R.id.bottom_logo_img);

        // Height is 30 percent of a screen dimension as computed by CoolStudyUtil; the logo spans
        // the width and sits at the bottom centre.
        int height = CoolStudyUtil.getPixbyPercent(0.3, this, 1);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);

        bottomLogoImg.setLayoutParams(params);
        getLaunchData();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
        proBar = findViewById(R.id.probar);
        proBar.startAnimation(anim);
        loadAds();
    }

    private void loadAds() {
        // The ad is shown for 3000 ms and limited to 75 percent of a screen dimension, anchored to
        // the top so the bottom logo stays visible.
        fullScreenAd = IFLYFullScreenAd.createFullScreenAd(SplashActivity.this, AdsConfig.XUNFEI_FULL_ID);

        fullScreenAd.setAdSize(IFLYAdSize.FULLSCREEN);

        int height = CoolStudyUtil.getPixbyPercent(0.75, this, 1);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenAd
                .getLayoutParams();
        params.height = height;

        params.gravity = Gravity.TOP;
        fullScreenAd.setLayoutParams(params);
        fullScreenAd.setParameter("show_time_fullscreen", "3000");
        fullScreenAd.loadAd(mAdListener);
    }

    IFLYAdListener mAdListener = new IFLYAdListener() {

        @Override
        public void onAdReceive() {
            Log.e(TAG, "splash ad onAdReceive");
            // Shows the ad and marks success, so the later close leaves at once.
            fullScreenAd.showAd();
            isAdsSuccess = true;
        }

        @Override
        public void onAdFailed(AdError error) {
            Log.e(TAG, "splash ad onAdFailed");
            isAdsSuccess = false;
            // On failure the screen waits 2 seconds and then ends through message 1.
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }

        @Override
        public void onAdExposure() {

        }

        @Override
        public void onAdClose() {
            Log.e(TAG, "splash ad onAdClose");
            // After a shown ad the screen ends at once; otherwise it waits 1 second before ending.
            if (isAdsSuccess) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }

        @Override
        public void onAdClick() {
            // Records a click; only message 3 in mHandler reads it.
            isAdsClick = true;
        }
    };

    /**
     * Sets up a full-screen splash from a different ad SDK, resizes its container to 75 percent
     * and the logo to 25 percent, and maps its callbacks onto the same isAdsSuccess, isAdsClick
     * and message-1 flow as mAdListener.
     */
    private void initAdsMogo() {

        AdsMogoSplash adsmogoSplash = new AdsMogoSplash(this,
                "YOUR_ADSMOGO_APP_ID",
                AdsMogoSplashMode.FULLSCREEN);
        try {
            // The SDK keeps its splash container in the private field "h"
            Field field = adsmogoSplash.getClass().getDeclaredField("h");

            field.setAccessible(true);

            ViewGroup viewGroup = (ViewGroup) field.get(adsmogoSplash);
            int height = CoolStudyUtil.getPixbyPercent(0.75, this, 1);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewGroup
                    .getLayoutParams();
            params.height = height;

            params.gravity = Gravity.TOP;
            viewGroup.setLayoutParams(params);

            int bottomLogoHeight = CoolStudyUtil.getPixbyPercent(0.25, this, 1);

            RelativeLayout.LayoutParams bottomLogoParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, bottomLogoHeight);
            bottomLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.TRUE);
            bottomLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.TRUE);
            // The negative margin pushes the logo 10 dp past the parent's bottom edge.
            bottomLogoParams.bottomMargin = -CoolStudyUtil.dip2px(this, 10);

            bottomLogoImg.setLayoutParams(bottomLogoParams);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        adsmogoSplash.setAdsMogoSplashListener(new AdsMogoSplashListener() {
            @Override
            public void onSplashError(String error) {
                Log.e(TAG, "splash ad error: " + error);
                isAdsSuccess = false;
            }

            @Override
            public void onSplashClose() {
                Log.e(TAG, "splash ad Close");
                if (isAdsSuccess) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }

            @Override
            public void onSplashSucceed() {
                Log.e(TAG, "splash ad Succeed");
                isAdsSuccess = true;
            }

            @Override
            public void onSplashClickAd(String adName) {
                Log.e(TAG, "splash ad onSplashClickAd " + adName);
                isAdsClick = true;
            }

            @Override
            public void onSplashRealClickAd(String adName) {
                Log.e(TAG, "splash ad onSplashRealClickAd " + adName);
                isAdsClick = true;
            }
        });
    }

    /**
     * Four cases are possible. With V2_1 already set, nothing happens. With V2_0 or V1_4 set, V2_1
     * is marked and stored data is kept. With no marker, as on a fresh install, all preferences
     * are cleared and then V2_1 is marked. Every later launch returns at the first check.
     */
    private void onNewVersionFirstLaunch() {
        SharedPreferencesManager sp = new SharedPreferencesManager(this);
        if (sp.getBoolean(V2_1_LAUNCHED))
            return;
        if (sp.getBoolean(V2_0_LAUNCHED)) {
            sp.saveBoolean(V2_1_LAUNCHED, true);
            return;
        }

        if (sp.getBoolean(V1_4_LAUNCHED)) {
            sp.saveBoolean(V2_1_LAUNCHED, true);
        } else {
            // 无已知旧版本标记时清空本地存储
            sp.clearAll();
            sp.saveBoolean(V2_1_LAUNCHED, true);
        }
    }

    /**
     * Sends the stored feedback ids as a JSON list, parsed with the inherited gson, or an empty
     * list when none are saved; the reply comes back through handleCommunicationMessage under
     * appLaunchRequestKey.
     */
    private void getLaunchData() {

        String feedbackIDListJson = new SharedPreferencesManager(this)
                .getString("feedback_list_key");
        AppLaunchForm form = new AppLaunchForm();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        if (!TextUtils.isEmpty(feedbackIDListJson)) {
            ArrayList<String> feedbackIdList = gson.fromJson(
                    feedbackIDListJson, type);
            form.setFeedback_ids(feedbackIdList);

        } else {
            form.setFeedback_ids(new ArrayList<String>());
        }

        AppContext.appLaunch(form, this, appLaunchRequestKey);
    }

    /**
     * Message 0 repeats the launch request that getLaunchData sends, message 1 ends the splash,
     * and message 3 ends it unless the ad both loaded and was clicked.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            SharedPreferencesManager spManager = new SharedPreferencesManager(SplashActivity.this);

            switch (msg.what) {

                case 0:

                    String feedbackIDListJson = spManager
                            .getString("feedback_list_key");
                    AppLaunchForm form = new AppLaunchForm();
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    if (!TextUtils.isEmpty(feedbackIDListJson)) {
                        ArrayList<String> feedbackIdList = gson.fromJson(
                                feedbackIDListJson, type);
                        form.setFeedback_ids(feedbackIdList);

                    } else {
                        form.setFeedback_ids(new ArrayList<String>());
                    }

                    AppContext.appLaunch(form, SplashActivity.this, appLaunchRequestKey);
                    break;
                case 1:
                    launchEnd();
                    break;
                case 3:
                    // With isAdsSuccess and isAdsClick both true, the screen stays open; any other
                    // combination ends it.
                    if (!(isAdsSuccess && isAdsClick))
                        launchEnd();
                default:
                    break;
            }

        }

        ;
    };

    private void launchEnd() {

        SharedPreferencesManager spManager = new SharedPreferencesManager(this);

        // The logout check runs only for a logged-in user.
        if (isLogin() && !verifyLoginValidity()) {
            PeldarioApplication.getInstance().logout();
        }

        // The key is written before it is read, so the check below sees true and opens
        // MainActivity with the amount from the launch reply.
        spManager.saveBoolean(mNewVersion, true);
        Intent intent = new Intent();
        if (spManager.getBoolean(mNewVersion)) {
            intent.setClass(this, MainActivity.class);
            intent.putExtra("amount", amount);
        } else {
            if (PeldarioApplication.getInstance().getCurrentUser() != null
                    && PeldarioApplication.getInstance().getCurrentUser().getUserId() != null) {
                intent.putExtra("amount", amount);
            }
            intent.setClass(this, GuideActivity.class);
            spManager.saveBoolean(mNewVersion, true);
        }
        proBar.clearAnimation();
        proBar.setVisibility(View.GONE);
        // finish() removes the splash, so pressing back from the next screen does not return to
        // it.
        startActivity(intent);
        finish();
    }


    /**
     * An unset timestamp (0) is seeded with the current time and counts as valid. Example: a value
     * 50 hours old gives a difference of 180,000,000 ms, which is not below 172,800,000 (48 ×
     * 3,600,000), so it returns false.
     */
    private boolean verifyLoginValidity() {
        long lastTime = mSpManager.getLong("last_intenet_success");

        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
            mSpManager.saveLong("last_intenet_success", lastTime);
        }
        // 登录有效期为 48 小时
        if (System.currentTimeMillis() - lastTime < 172800000L) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a delayed message 1 cannot start the next activity after this
        // one is destroyed.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mHandler.removeMessages(3);
    }
}
