/*
 * Reads the search text from the starting intent, trims and URL-encodes it, and loads the web
 * search for it into a WebView that fills the activity.
 */
package com.eldatia.launch;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web search results for the text typed into the home page's search bar.
 */
public class SearchActivity extends Activity {

    public static final String SEARCH_URL = "https://www.google.com/search?q=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String query = getIntent().getStringExtra(DraggableViewPagerFragment.SEARCH_QUERY);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Example from the tests: " cat & dog" trims to "cat & dog" and encodes to cat%20%26%20dog
        // after the query prefix.
        webView.loadUrl(SEARCH_URL + Uri.encode(query.trim()));
    }
}
