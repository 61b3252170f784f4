/*
 * Shows server-provided images with captions in a ViewPager2 and loads more as the user reaches
 * the end. Each page of content is fetched on a background thread from a URL built from
 * AppConfig.pageOffset. messageHandler parses the JSON array and appends URLs and captions to the
 * shared adapter's parallel lists. Swiping forward onto a newly reached page advances pageOffset,
 * and landing on the last item triggers the next fetch. The offset is written to preferences
 * whenever the activity pauses, stops or is destroyed, and both the back key and the up button
 * lead to MainActivity.
 */
package com.example.magictools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.config.AppConfig;
import app.core.ActivityTracker;
import app.network.FetchUrlTask;

import com.example.magictools.image_adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContentActivity extends AppCompatActivity {
    /**
     * Static so that the handler and the page callback reach the same adapter; each onCreate
     * replaces it.
     */
    public static ImageAdapter imageAdapter;
    public ViewPager2 viewPager;
    public SharedPreferences.Editor promptEditor;
    /**
     * Time of the last back press that showed the hint; it starts at zero, so the first press
     * always shows the hint.
     */
    public long lastBackPress;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getSharedPreferences("is", Context.MODE_PRIVATE);
        promptEditor = pref.edit();

        List<String> newImages = new ArrayList<>();
        List<String> newDescList = new ArrayList<>();
        viewPager = findViewById(R.id.id_view_pager);

        imageAdapter = new ImageAdapter(getApplicationContext(),newImages, newDescList);
        viewPager.setAdapter(imageAdapter);
        // 获取历史数据的展示
        String contentUrl = String.format("%s/contents3/%s", AppConfig.serverUrl, AppConfig.pageOffset);
        // The fetch runs off the main thread and hands its JSON to messageHandler.
        new Thread(new FetchUrlTask(contentUrl, messageHandler)).start();

        // 监听滑块到底部
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Highest page reached in this instance; starts at 0.
            public int lastPosition;
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 机器会连续调用这个函数
            }

            @Override
            public final void onPageSelected(int position) {
                super.onPageSelected(position);
                // pageOffset grows by one only when a page beyond lastPosition is selected. Going
                // from 0 to 1 adds one, going back to 0 adds nothing, and returning to 1 adds
                // nothing because lastPosition is already 1.
                if (lastPosition <= position) {
                    // 向右滑动下一张
                    if (lastPosition < position) {
                        AppConfig.pageOffset+=1;
                        lastPosition = position;
                    }
                }
                // Reaching the last item fetches with the current offset. While the adapter is
                // empty the right side is -1, so this never matches.
                if (position == imageAdapter.getItemCount() - 1) {
                    notifyNewData();
                }
            }
        });
    }

    private void notifyNewData() {
        Log.d("最后一张了", "请求服务器获取新的数据");
        // The URL is built when the posted task runs, so it uses pageOffset as it stands at that
        // moment.
        mainHandler.post(() -> {
            String contentUrl = String.format("%s/contents3/%s", AppConfig.serverUrl, AppConfig.pageOffset);
            new Thread(new FetchUrlTask(contentUrl, messageHandler)).start();
        });
    }

    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler() {

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public final void handleMessage(Message msg) {
            if ((AppConfig.MSG_CONTENT_RESULT == msg.what)) {
                try {
                    Log.d("全局的偏移", Integer.toString(AppConfig.pageOffset));
                    List<String> newImages = new ArrayList<>();
                    List<String> newDescList = new ArrayList<>();
                    String result = msg.getData().getString("result");
                    JSONArray contents = new JSONArray(result);
                    // Walks the array backwards, so [A, B, C] is appended as C, B, A.
                    for (int i = contents.length() - 1; i >= 0; i--) {
                        Log.d("content", contents.getJSONObject(i).toString());
                        newImages.add(contents.getJSONObject(i).get("url").toString());
                        String info = "";
                        // A missing info field becomes an empty caption, which keeps texts the
                        // same length as images so that each index pairs an image with its
                        // caption.
                        if (contents.getJSONObject(i).has("info")) {
                            info = contents.getJSONObject(i).get("info").toString();
                        }
                        newDescList.add(info);
                    }
                    imageAdapter.images.addAll(imageAdapter.images.size(), newImages);
                    imageAdapter.texts.addAll(imageAdapter.texts.size(), newDescList);
                    imageAdapter.notifyItemInserted(imageAdapter.images.size());
                    imageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A parse error or a missing url drops the whole page, because items reach the
                    // adapter only after the loop finishes.
                    e.printStackTrace();
                }
            }
            else if (AppConfig.MSG_DOWNLOAD_FILE_DONE == msg.what) {
                msg.obj.toString();
            }
            else {
                Log.d("@@@名言: 消息类型错误", Integer.toString(msg.what));
            }
        }
    };

    // 保存页面偏移，提供给后台下次启动APP继续显示
    public final void saveHistoryOffset() {
        // Stored under historyViewOffset in the is preferences; apply writes in the background.
        promptEditor.putInt("historyViewOffset", AppConfig.pageOffset);
        promptEditor.apply();
        Log.d("after更新偏移", Integer.toString(AppConfig.pageOffset));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Saving is repeated in onPause, onStop and onDestroy, and each call writes the current
        // offset.
        saveHistoryOffset();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        saveHistoryOffset();
    }

    @Override
    public final void onPause() {
        ActivityTracker.pause(this);
        super.onPause();
        saveHistoryOffset();
    }

    @Override
    public final void onResume() {
        ActivityTracker.resume(this);
        super.onResume();
    }

    // 连按两次返回键回到主页
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within 2000 ms goes to MainActivity. Presses at 0 and 1500 ms
            // navigate, while presses at 0 and 2500 ms show the hint again and restart the window.
            if (System.currentTimeMillis() - lastBackPress <=2000) {
                Intent backIntent = new Intent(ContentActivity.this, MainActivity.class);
                startActivity(backIntent);
                return true;
            }else {
                Toast.makeText(getApplicationContext(), "再按一次退出浏览",Toast.LENGTH_LONG).show();
                lastBackPress = System.currentTimeMillis();
            }
        }
        // Other keys, and a back press that only shows the hint, are not consumed here.
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up opens MainActivity instead of finishing this activity.
            Intent backIntent = new Intent(ContentActivity.this, MainActivity.class);
            startActivity(backIntent);
        }
        return super.onOptionsItemSelected(item);
    }
}
