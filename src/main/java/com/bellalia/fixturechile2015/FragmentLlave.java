/*
 * Shows a web page whose URL comes from the URL_DATA_FILE_LLAVE argument, with a wide viewport, a
 * small initial scale and zoom controls. The page loads when the view is created and again
 * whenever update() runs. A private WebViewClient switches the activity's progress indicator on
 * when a page starts loading and off when it finishes. If loading fails, it swaps in a bundled
 * asset page.
 */
package com.bellalia.fixturechile2015;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FragmentLlave extends BaseFragment {

    public static final String URL_DATA_FILE_LLAVE = "urlDataFileLlave";
    public static final String URL_DATA_FILE = "urlDataFile";
    public static final String TITULO = "titulo";
    public static final String DATA_KEY = "dataKey";

    private WebView myWebView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The title is read from the TITULO argument, so the fragment must have arguments before
        // its view is created.
        this.getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

        View view = inflater.inflate(R.layout.fragment_llave, container, false);
        setFragmentView(view);

        myWebView = (WebView) view.findViewById(R.id.webView);
        myWebView.setWebViewClient(new myWebViewClient());
        myWebView.getSettings().setUseWideViewPort(true);
        // The scale is a percentage, so together with the wide viewport the page opens zoomed far
        // out.
        myWebView.setInitialScale(20);
        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.setBackgroundColor(getResources().getColor(R.color.fondo));

        LoadLlave();

        // This clears the indicator because loadUrl returns at once; onPageStarted switches it
        // back on when loading really begins.
        this.getActivity().setProgressBarIndeterminateVisibility(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void LoadLlave() {

        try {
            // Any exception from reading the arguments or starting the load is only logged.
            myWebView.loadUrl(getArguments().getString(URL_DATA_FILE_LLAVE));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void update() {
        LoadLlave();
    }

    private class myWebViewClient extends WebViewClient {

        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            try {
                getActivity().setProgressBarIndeterminateVisibility(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

            try {
                // The failed page is replaced with a bundled asset page.
                myWebView.loadUrl("file:///android_asset/vacio.htm");
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                // getActivity() is null once the fragment is detached, and the catch keeps that
                // from escaping the callback.
                getActivity().setProgressBarIndeterminateVisibility(true);
            }catch (Exception e){

                e.printStackTrace();
            }

            super.onPageStarted(view, url, favicon);
        }


    }

}
