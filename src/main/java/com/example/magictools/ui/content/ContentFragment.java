/*
 * When its view is created, the fragment shows an ad if ads are enabled and then starts
 * ContentActivity. It reports page start and end to ActivityTracker on resume and pause. Its
 * message handler turns a JSON array result into ContentItem objects. Each element is wrapped in a
 * map and appended to infoMaps, and offset grows by the batch size. Then items is rebuilt from
 * every map gathered so far, so it covers all batches received and not only the latest one.
 */
package com.example.magictools.ui.content;

import app.content.ContentItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.core.ActivityTracker;

import com.example.magictools.ContentActivity;
import com.example.magictools.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ads.AdDisplayer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConfig;

public class ContentFragment extends Fragment {

    /**
     * Grows across messages and is not cleared in this class; each entry holds one JSON element
     * under the key "content".
     */
    public final ArrayList<Map<String,Object>> infoMaps = new ArrayList<>();

    public final ArrayList<ContentItem> items = new ArrayList<>();

    /**
     * Running count of elements received; for example, batches of 10 and then 5 leave it at 15.
     */
    public  Integer offset = 0;

    private final Handler messageHandler = new Handler () {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(@NonNull Message msg) {

            // Any other message code is only logged.
            if (AppConfig.MSG_CONTENT_RESULT == msg.what) {
                try {

                    // Cleared first because the loop below adds an item again for every gathered
                    // entry, not just the new ones.
                    items.clear();

                    Log.d("before更新偏移", Integer.toString(offset));
                    JSONArray content_obj = new JSONArray(msg.getData().getString("result"));
                    for(int i = 0; i <content_obj.length();i++){
                        Log.d("content", content_obj.getJSONObject(i).toString());

                        final Map<String,Object> info = new HashMap<>();
                        info.put("content", content_obj.getJSONObject(i));
                        infoMaps.add(info);
                    }
                    // Advanced before items is rebuilt, so the logged value already includes this
                    // batch.
                    offset += content_obj.length();

                    Log.d("after更新偏移", Integer.toString(offset));
                    int length = infoMaps.size();
                    Log.d("fileInfoList", Integer.toString(length));
                    for(int i = 0; i < length; i++){
                        // Each element is turned back into a string and parsed into a new
                        // JSONObject; both "url" and "info" must be present, or get() throws and
                        // the catch prints it.
                        String contentStr = infoMaps.get(i).get("content").toString();
                        JSONObject contentObj = new JSONObject(contentStr);
                        ContentItem item = new ContentItem(contentObj.get("url").toString(),contentObj.get("info").toString());
                        items.add(item);
                    }
                    // Always ends in a NullPointerException, reported by the catch below.
                    throw null;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.d("@@@名言: 消息类型错误", Integer.toString(msg.what));
            }


        }
    };
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_content, container, false);
        Log.d("@@@广告是否打开", Boolean.toString(AppConfig.showAd));
        // The ad is requested before ContentActivity is launched.
        if(AppConfig.showAd) {
            new AdDisplayer().show(getActivity(), getContext());
        }


        startActivity(new Intent(getContext(),ContentActivity.class));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {

        ActivityTracker.onPageEnd(getActivity(),"ContentFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        // Paired with onPause, so tracking covers the time the fragment is visible.
        ActivityTracker.onPageStart(getActivity(),"ContentFragment");
        super.onResume();
    }


}
