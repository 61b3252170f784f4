/*
 * Hosts the main screen. onCreate ties the bottom navigation bar and the action bar to one
 * NavController and stores the bar in AppConfig. When ConfigManager is not disabled and an app key
 * exists, onCreate also posts a StartupTask to StartupManager's handler. The options menu opens
 * system settings, shows toasts, or starts OtherInfoActivity with a "url" extra. Permission
 * results for the PermissionHelper built at the end of onCreate come back through
 * onRequestPermissionsResult.
 */
package com.example.magictools;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.config.AppConfig;
import app.core.ActivityTracker;
import app.core.AdSdkFlags;
import app.core.ConfigManager;
import app.core.StartupManager;
import app.core.StartupTask;
import app.permission.PermissionHelper;
import app.utils.AppUpdateUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

/**
 * 主菜单.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 底部导航栏
        // 进行配置
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // The four ids listed are treated as top-level destinations, so the action bar shows no Up
        // arrow on any of them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                // 以下集合保存各Fragment页面的id值
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications,
                R.id.change)
                .build();
        NavController navController = Navigation.findNavController(this,
                R.id.nav_host_fragment_activity_main);
        // Action bar titles and Up handling follow the controller, and the next call makes taps on
        // navView switch destinations.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // 使用底部导航
        NavigationUI.setupWithNavController(navView, navController);
        // The static field keeps a reference to this activity's view after navigation setup.
        AppConfig.bottomNavigationView = navView;

        if (!ConfigManager.getInstance().disabled) {
            AdSdkFlags.getInstance();
            AdSdkFlags.enabled = true;
        }
        Context appContext = getApplicationContext();
        // The startup path runs only when all three hold: a non-empty app key, a non-null context,
        // and ConfigManager not disabled.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getAppKey(appContext)) && appContext != null
                && !ConfigManager.getInstance().disabled) {
            // 检查调用栈中是否存在 Application 子类的 onCreate
            boolean fromApplication = false;
            // A frame counts only when its method is named onCreate and its class loads and is an
            // Application subclass. This activity's own onCreate frame fails the class test, so
            // the loop moves on.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : stackTrace) {
                String methodName = element.getMethodName();
                if (TextUtils.isEmpty(methodName) || !methodName.equals("onCreate")) {
                    continue;
                }
                String className = element.getClassName();
                Class<?> clazz = null;
                // A class that cannot be loaded leaves clazz null, so that frame is skipped
                // instead of failing onCreate.
                try {
                    clazz = Class.forName(className);
                } catch (Throwable e) {
                }
                if (clazz != null && Application.class.isAssignableFrom(clazz)) {
                    fromApplication = true;
                    break;
                }
            }
            // ActivityTracker decides whether startup is skipped for this context. Otherwise
            // prepare runs synchronously before the task is posted, so the task always sees a
            // prepared manager, and the timestamp records when the task was queued.
            if (!ActivityTracker.shouldSkipStartup(appContext)) {
                StartupManager startupManager = StartupManager.getInstance();
                if (appContext != null) {
                    startupManager.prepare(appContext);
                    long currentTimeMillis = System.currentTimeMillis();
                    startupManager.handler.post(new StartupTask(startupManager, appContext,
                            currentTimeMillis, fromApplication));
                }
            }
        }

        // 权限处理部分
        AppConfig.permissionHelper =
                new PermissionHelper(MainActivity.this, new MainPermissionCallback());
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Only results for PermissionHelper's request code are examined. grantResults[i] pairs
        // with permissions[i], and any value other than PERMISSION_GRANTED counts as denied.
        if (PermissionHelper.REQUEST_CODE == requestCode) {
            // 收集未授予的权限
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options, menu);

        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // An empty intent is made up front. The page items fill it with a class and an extra,
        // while the settings item replaces it.
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case R.id.menu_cache_cleaning:
                // Opens this app's system details screen using a URI of the form package:<package
                // name>. This case breaks out of the switch instead of returning, so
                // super.onOptionsItemSelected still runs and its result is returned.
                intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(),
                        null));
                startActivity(intent);
                break;
            case R.id.menu_about:
                Toast.makeText(this, "关于我们，当前版本V" + AppUpdateUtils.getVersionName(
                        this), Toast.LENGTH_LONG).show();
                return true;
            case R.id.menu_suggest:
                Toast.makeText(this, "投诉建议邮箱(7个工作日内反馈)\nfeedback@mail.example", Toast.LENGTH_LONG)
                     .show();
                return true;
            // Each of the three page items sends OtherInfoActivity a different address under the
            // "url" key.
            case R.id.menu_agreement:
                intent.putExtra("url", "https://www.appsite.example/help");
                intent.setClass(this, OtherInfoActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_license:
                intent.putExtra("url", "https://www.appsite.example/private");
                intent.setClass(this, OtherInfoActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_protocol:
                intent.putExtra("url", "https://www.appsite.example/userinfo");
                intent.setClass(this, OtherInfoActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_icp_licence:
                Toast.makeText(this, "桂ICP备12345678号-1", Toast.LENGTH_LONG).show();
                return true;
            default:
                break;
        }
        // Reached by the settings item and by any id not listed above.
        return super.onOptionsItemSelected(item);
    }
}
