/*
 * Builds the fragment's view as a JavaScript-enabled WebView with a default WebViewClient, and
 * starts loading a fixed cat-video search page.
 */
package com.eldatia.launch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page left of the app grid: a web page of cat videos.
 */
public class VideoFragment extends Fragment {

    public static final String VIDEO_URL = "https://www.youtube.com/results?search_query=cat+videos";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new WebView is made on every onCreateView, so the page loads again whenever the
        // fragment's view is rebuilt.
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(VIDEO_URL);
        return webView;
    }

    public static VideoFragment newInstance(String text) {

        VideoFragment f = new VideoFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
}
