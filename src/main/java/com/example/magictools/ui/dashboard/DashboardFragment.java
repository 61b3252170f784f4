/*
 * The fragment lists the files under the configured save directory and drives two dialogs.
 * onCreateView shows an ad if ads are enabled, shows a one-time permissions notice when
 * permissions are not granted, and attaches a ListObserver to the view model's text so the list
 * gets built. onDestroy compares today's date with the stored last login date and shows a review
 * prompt when they differ and ads are on. The handler reacts to two message codes: one opens the
 * app store and saves the date, the other only saves the date. The listener classes in this
 * package read records, files and activity directly.
 */
package com.example.magictools.ui.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.example.magictools.R;

import app.core.ActivityTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import ads.AdDisplayer;

import org.json.JSONArray;

import app.config.AppConfig;
import app.task.ResetDialogListener;

import dialogs.LaterClickListener;
import dialogs.ReviewClickListener;

public class DashboardFragment extends Fragment {

    /**
     * Static, so the dialog stays reachable after the fragment instance is gone; the field holds
     * whichever dialog was created last.
     */
    public static AlertDialog store_dia;

    public final ArrayList<Map<String, Object>> files = new ArrayList<>();
    public ListView listView = null;
    /**
     * Static; ListObserver replaces it with a new adapter on every refresh.
     */
    public static SimpleAdapter adapter;
    /**
     * The click listeners index into this by list position, so it must stay in the same order as
     * files.
     */
    public JSONArray records = new JSONArray();
    /**
     * Null until onDestroy sets it to today's date as yyyy-MM-dd; the handler saves whatever value
     * it holds at that moment.
     */
    public  String date;
    public FragmentActivity activity;

    /**
     * Directory that ListObserver scans to build the history list.
     */
    public final String saveDir = AppConfig.SAVE_DIR;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                // Both message codes save the date, so after either one the prompt does not
                // reappear on the same day.
                if(AppConfig.MSG_OPEN_MARKET == msg.what){
                    openMarket(AppConfig.MARKET_BRAND);
                    saveLoginTime(DashboardFragment.this, date);
                }else if(AppConfig.MSG_SAVE_LOGIN == msg.what){
                    saveLoginTime(DashboardFragment.this, date);
                }
                else {
                    Log.d("@@@应用商店评论: 消息类型错误", Integer.toString(msg.what));
                }
            }catch (Exception e){
                e.printStackTrace();
            }



        }
    };

    public static void saveLoginTime(DashboardFragment fragment, String date) {
        // Uses preferences file "LastLoginTime", key "LoginTime", which onDestroy reads back;
        // activity must already be set, which onCreateView does.
        SharedPreferences history = fragment.activity.getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = history.edit();
        editor.putString("LoginTime",date);
        editor.apply();
    }
    public void openMarket(String brand) {
        String detailId=activity.getPackageName();
        // The URI names this app's own package, so the store opens this app's details page.
        Uri uri = Uri.parse("market://details?id=" + detailId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Each known brand string picks an explicit store activity, and "honor" takes the same
            // branch as "huawei". An unknown brand logs and returns without launching anything. A
            // null brand makes equals throw, and the catch below prints it.
            if(brand.equals("xiaomi")) {
                intent.setClassName("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity");
            }
            else if(brand.equals("huawei") || brand.equals("honor")) {
                intent.setClassName("com.huawei.appmarket", "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity");
            }
            else if(brand.equals("vivo")) {
                intent.setClassName("com.bbk.appstore", "com.bbk.appstore.ui.AppStoreTabActivity");
            }
            else if(brand.equals("oppo") || brand.equals("oneplus") || brand.equals("realme")) {
                intent.setClassName("com.oppo.market", "a.a.a.aoz");
            }
            else {
                Log.e("market", "no_market");
                return;
            }

            // If the chosen store activity does not exist, startActivity throws
            // ActivityNotFoundException and the catch only prints it.
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        DashboardViewModel dashboardViewModel =
                new ViewModelProvider(this).get(DashboardViewModel.class);


        View view = inflater.inflate(R.layout.history_content, container, false);
        // Kept for saveLoginTime and openMarket, which run after the view is created.
        activity = this.getActivity();

        Log.d("@@@ad", Boolean.toString(AppConfig.showAd));
        if (AppConfig.showAd) {
            new AdDisplayer().show(activity, getContext());
        }

        Context ctx = this.getContext();





        // The "isfirst" flag is written as false before the dialog appears, so the notice shows at
        // most once while that preference lasts, however it is closed.
        if(!AppConfig.permissionHelper.isGranted()){
            SharedPreferences is = this.getContext().getSharedPreferences("is", Context.MODE_PRIVATE);
            boolean isF = is.getBoolean("isfirst",true);

            SharedPreferences.Editor editor = is.edit();
            if(isF)
            {
                editor.putBoolean("isfirst",false);
                editor.apply();
                store_dia = new AlertDialog.Builder(ctx)
                        .setIcon(R.drawable.ic_dashboard_black_24dp)
                        .setTitle("提示：使用该功能需要以下权限")
                        .setMessage("1.为了导入处理文件，需要访问文件管理权限\n"+ "2.为了对图片进行合并和识别图片，需要使用相机权限\n" + "3.为了保存处理好的照片，需要访问相册权限")
                        .setNegativeButton("关闭", new CancelClickListener())
                        .setPositiveButton("同意", new ResetDialogListener())
                        .create();
                // Not cancelable, so only its two buttons can close it.
                store_dia.setCancelable(false);
                store_dia.show();
            }
        }

        // The LiveData already holds a value, so refreshList runs once the view lifecycle starts,
        // and again on any later text change.
        dashboardViewModel.text.observe(getViewLifecycleOwner(), new ListObserver(this, view));
        // Upload state is reset to 0 each time the view is created.
        AppConfig.setUploadState(0);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences iss = getActivity().getSharedPreferences("LastLoginTime", Context.MODE_PRIVATE);
        // If no login date has been stored, a fixed default date is compared instead.
        String lastDate = iss.getString("LoginTime", "2022-10-08");
        // 创建 SimpleDateFormat 指定年月日的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 使用 Date 类创建一个代表今天日期的对象
        Date today = new Date();
        // 使用 SimpleDateFormat 的 format 方法获得日期 String
        date = sdf.format(today);

        String lastlg = String.format("lastDate: %s",lastDate );
        String todaylg = String.format("todayDate: %s", date);
        Log.e(lastlg,todaylg);

        // The prompt needs both a stored date different from today and ads enabled; a stored date
        // of yesterday shows it, today's does not.
        if(!lastDate.equals(date)){
            if(AppConfig.showAd) {
                store_dia = new AlertDialog.Builder(getContext())
                        .setIcon(R.drawable.ic_dashboard_black_24dp)
                        .setTitle("5星好评，免费使用！！！")
                        .setMessage("感谢支持一下免费的产品，蟹蟹~~\n")
                        .setNegativeButton("下次再说", new LaterClickListener(this))
                        .setPositiveButton("前往评论", new ReviewClickListener(this))
                        .create();
                store_dia.setCancelable(false);
                store_dia.show();
            }
        }
    }

    @Override
    public void onPause() {

        // Page tracking uses the name "FinishFragment", not this class's name.
        ActivityTracker.onPageEnd(getActivity(),"FinishFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityTracker.onPageStart(getActivity(),"FinishFragment");
        super.onResume();
    }


}
