/*
 * Shows the address given in its navigation item's data in a WebView it builds itself, with
 * JavaScript on. It also answers back presses from the page history, so ActivityMain only leaves
 * the screen once no earlier page remains.
 */
package com.ralberel.packages.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralberel.packages.activity.ActivityMain;
import com.ralberel.packages.interfaces.InterfaceBackPress;

/**
 * Shows the web address of its navigation item and keeps the links it follows inside.
 */
public class FragmentWebView extends FragmentAbstract implements InterfaceBackPress {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        webView = new WebView(getContext());
        // A plain WebViewClient makes followed links load in this view rather than in an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getStringArray(ActivityMain.FRAGMENT_DATA)[0]);
        return webView;
    }

    @Override
    public boolean handleBackPress() {
        // true stops ActivityMain from handling the press; false lets it close the drawer or pop
        // the screen.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
