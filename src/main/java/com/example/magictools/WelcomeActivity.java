/*
 * Launch screen that decides between the consent dialog, the ad splash and a three-second
 * countdown. On a first run, shown by the "isfer" preference being unset or true, ads are switched
 * off and initialize runs at once. Otherwise a CheckUpdateTask thread reports through
 * handler_getupdate, which may switch ads off and then always calls initialize. initialize sets up
 * the persistent uid and then shows the consent dialog, opens the ad splash, or starts the skip
 * countdown and the delayed navigation.
 */
package com.example.magictools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;
import app.network.CheckUpdateTask;
import app.task.ConsentAgreeListener;
import app.task.ConsentDeclineListener;
import app.task.PrivacyPolicyLinkListener;
import app.task.UserAgreementLinkListener;
import app.task.WelcomeClickListener;
import app.task.WelcomeNavigateRunnable;
import app.utils.AppUpdateUtils;

import java.util.Timer;
import java.util.UUID;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Editor for the "is" preferences, created in initialize and kept on the activity, which is
     * handed to the consent listeners.
     */
    public SharedPreferences.Editor editor_isfer;
    public WelcomeNavigateRunnable delay_run;
    public TextView clkSkip;
    public final Timer timer = new Timer();
    public Handler handler;
    /**
     * Countdown value that CountdownTick lowers and shows on clkSkip.
     */
    public int seconds = 3;
    public static AlertDialog privacyDialog;

    @SuppressLint("HandlerLeak")
    public final Handler handler_getupdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                // The reply's channel field is itself a JSON string. If it has an entry under this
                // build's AppConfig.channel equal to the installed version name, ads are turned
                // off; otherwise showAd keeps its current value.
                if (AppConfig.MSG_UPDATE_RESULT == msg.what) {


                    String result_str = msg.getData().getString("result");
                    JSONObject res_obj = new JSONObject(result_str);

                    String channel = res_obj.getString("channel");
                    JSONObject channel_obj = new JSONObject(channel);
                    Log.d("@@@market_version", channel_obj.toString());
                    String curr_ver = AppUpdateUtils.getVersionName(getApplicationContext());
                    if (channel_obj.has(AppConfig.channel) && channel_obj.getString(AppConfig.channel).equals(curr_ver)) {
                        AppConfig.showAd = false;
                    }

                } else {
                    Log.d("@@@update_app: 消息类型错误", Integer.toString(msg.what));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }finally {
                // Runs after a parse error or an unknown message too, so the screen always moves
                // on.
                initialize();
            }
        }
    };

    //跳过按钮倒计时
    public final CountdownTask task = new CountdownTask(this);

    public final void initialize() {
        //uid setting
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Both the default "None" and a stored "null" string count as no uid, and a fresh random
        // UUID is saved and used.
        String uid_str = sp.getString("uid","None");
        if(uid_str.equals("None")||uid_str.equals("null")){
            String uid_uuid = UUID.randomUUID().toString();
            editor.putString("uid",uid_uuid);
            AppConfig.uid = uid_uuid;
            editor.apply();
        }else{
            AppConfig.uid = uid_str;
        }

        //isfer setting
        SharedPreferences sp_isfer = getSharedPreferences("is", MODE_PRIVATE);
        WelcomeActivity.this.editor_isfer = sp_isfer.edit();
        boolean isFer = sp_isfer.getBoolean("isfer", true);
        // A first run shows the non-cancelable consent dialog. Its agree, decline and link
        // listeners get this activity, so no navigation happens here.
        if (isFer) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.privacydialog, null);

            final TextView disAgree = dialogView.findViewById(R.id.diallog_disagree);
            final TextView agree = dialogView.findViewById(R.id.diallog_agree);
            final TextView link_privacy = dialogView.findViewById(R.id.link_privacy);
            link_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            link_privacy.getPaint().setAntiAlias(true);//抗锯齿
            final TextView link_user = dialogView.findViewById(R.id.link_user);
            link_user.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            link_user.getPaint().setAntiAlias(true);//抗锯齿

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            builder.setCancelable(false);
            privacyDialog = builder.create();
            privacyDialog.show();

            agree.setOnClickListener(new ConsentAgreeListener(WelcomeActivity.this));

            disAgree.setOnClickListener(new ConsentDeclineListener(WelcomeActivity.this));

            link_privacy.setOnClickListener(new PrivacyPolicyLinkListener(WelcomeActivity.this));

            link_user.setOnClickListener(new UserAgreementLinkListener(WelcomeActivity.this));

        } else {
            // showAd was set in onCreate or by the update handler, so it must be settled before
            // this point.
            if (AppConfig.showAd) {
                Intent intent = new Intent(WelcomeActivity.this, MediationSplashActivity.class);
                startActivity(intent);
                finish();
            } else {
                clkSkip = findViewById(R.id.clkSkip);

                //跳过点击的监听
                clkSkip.setOnClickListener(new WelcomeClickListener(WelcomeActivity.this));

                // The first tick fires after 1 s and then every second, so the label counts 2, 1,
                // 0 while the navigation below fires at 3000 ms.
                timer.schedule(task, 1000, 1000);

                //延迟3秒
                handler = new Handler();
                delay_run = new WelcomeNavigateRunnable(WelcomeActivity.this);
                handler.postDelayed(delay_run, 3000);
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide(); //去除此Activity的actionbar
        setContentView(R.layout.activity_welcome);

        SharedPreferences sp_isfer = getSharedPreferences("is", MODE_PRIVATE);
        // The saved history offset is restored into AppConfig on every launch, defaulting to 0.
        AppConfig.pageOffset = sp_isfer.getInt("historyViewOffset",0);

        boolean isFer = sp_isfer.getBoolean("isfer", true);
        if (isFer) {
            // Ads stay off until consent is given, so initialize is called directly without asking
            // the server.
            AppConfig.showAd = false; //隐私协议未同意前，不展示广告
            initialize();
        }else{
            //隐私协议同意后，判断更新公告和广告设置
            new Thread(new CheckUpdateTask(handler_getupdate)).start();
        }

    }

}
