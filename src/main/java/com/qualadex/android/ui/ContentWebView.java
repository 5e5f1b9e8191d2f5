/*
 * Displays HTML content in a WebView after rewriting it. setContent hands a jsoup document to one
 * background thread shared by every instance. That thread wires click handlers into the body,
 * images and annotation spans, swaps MathML elements for cached rendered images, and appends
 * MathJax, theme CSS and colour rules to the head. The finished HTML is posted back through
 * mHandler and loaded with the asset folder as base URL. Page scripts call the WebInterface bound
 * as "Android", whose methods move back to the main thread to report clicks, open annotations or
 * images, and reveal the view when MathJax finishes.
 */
package com.qualadex.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.mathml.MathmlUtils;
import com.qualadex.android.model.AnnotationAsset;
import com.qualadex.android.model.App;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.Syncable;
import com.qualadex.android.provider.DatabaseContract;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContentWebView extends WebView {

    /**
     * Type strings written into the onClickStopPropagate calls by setClickListeners and matched
     * again in WebInterface.onClickElement.
     */
    public static class Type {
        public static final String ANNOTATION = "annotation";
        public static final String IMAGE = "image";
    }

    /**
     * Added to the head only when setContent is called with invertBackgroundColor true; it gives
     * heavy text and thick SVG path strokes.
     */
    private static final String CSS_BOLD_CONTENT = "<style>body {font-weight: 900; vertical-align: -0.650ex}path {stroke-width: 40}</style>";
    /**
     * Configures MathJax for MathML input and HTML-CSS output, with automatic line breaks and no
     * menu or status messages, then queues a call to Android.onMathJaxRenderCompleted after
     * rendering so the hidden view is shown again.
     */
    private static final String JS_MATHML_SUPPORT = "<script type='text/x-mathjax-config'>MathJax.Hub.Config({ " +
            "showMathMenu:false,messageStyle:'none'," +
            "jax:['input/MathML','output/HTML-CSS']," +
            "extensions:['mml2jax.js']," +
            "'HTML-CSS':{linebreaks:{automatic:true}}});" +
            "MathJax.Hub.Queue(function() { Android.onMathJaxRenderCompleted(); });</script>" +
            "<script type='text/javascript' src='MathJax/MathJax.js'></script>";


    /**
     * Stops the click from bubbling up to the body's Android.onClick handler, so tapping an image
     * or annotation reports only the element click.
     */
    private static final String JS_ONCLICK = "<script>function onClickStopPropagate(e, type, data, textContent) { " +
            "var evt = e ? e:window.event; " +
            "if (evt.stopPropagation) evt.stopPropagation(); " +
            "if (evt.cancelBubble!=null) evt.cancelBubble = true;" +
            " Android.onClickElement(type, data, textContent);}</script>";

    /**
     * Run after each page load; it assumes the page has an element with id showMore and forwards
     * its clicks to onShowMoreClick.
     */
    private static final String JS_ON_SHOW_MORE_CLICK = "(function() {" +
            " document.getElementById(\"showMore\").addEventListener(\"click\", " +
            "  function() { " +
            " Android.onShowMoreClick(); " +
            " });}())";

    /**
     * Shell used when the given document has no html, head or body; it keeps the page background
     * transparent and fixes the viewport to the device width without user zoom.
     */
    private static final String DEFAULT_HTML_TEMPLATE = "<html><head><meta name='viewport' content='width=device-width, user-scalable=no'><style>body {background-color:transparent;}</style></head><body></body></html>";
    /**
     * The doubled percent sign formats to a literal 142%; both placeholders receive the same text
     * colour, with links drawn at 60% opacity.
     */
    private static final String CSS_HTML_STYLE_OVERRIDE = "<style>body {color:%s; margin:0; padding:0; line-height:142%%;}a {color:%s; opacity:0.6}</style>";

    protected Context mContext;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the view; the background task and the JavaScript bridge use it to get back to
     * that thread.
     */
    protected Handler mHandler = new Handler();
    /**
     * Last built HTML, written on the background thread just before the load is posted.
     */
    protected String mContent;

    private View.OnClickListener mOnClickListener;
    protected String mTextColorString;
    private boolean mImageClickEnabled = true;
    private boolean mStyleOverrideEnabled = true;
    // Set while useMathmlFallback keeps the view hidden for MathJax.
    private boolean mHiddenForMathJax;
    private Syncable mSyncableAsset;
    /**
     * Static and single-threaded, so builds from all instances run one at a time in submission
     * order, and their loads are posted in that same order.
     */
    private static ExecutorService sExecutorService = Executors.newSingleThreadExecutor();

    public ContentWebView(Context context) {
        super(context);

        setupView(context);
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupView(context);
    }

    public ContentWebView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        setupView(context);
    }

    /**
     * Shared by all three constructors.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupView(Context context) {
        Debug.v();

        setFocusable(false);

        mContext = context;
        // Inside a dialog the context is a ContextThemeWrapper; keep the Activity under it.
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) {
                mContext = c;
                break;
            }
        }

        // Skipped in the layout editor, where WebView settings and clients are not needed.
        if (!isInEditMode()) {
            setWebChromeClient(new ChromeClient());
            setWebViewClient(new WebClient());
            setBackgroundColor(0x00000000);
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // The name "Android" must match the object used by every injected script and onClick
            // attribute.
            addJavascriptInterface(new WebInterface(this), "Android");

            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(false);
            settings.setLoadsImagesAutomatically(true);
            settings.setAllowFileAccess(true);
            settings.setDomStorageEnabled(true);
            // No caching, so each load renders only the HTML passed in.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);
        }
    }

    public void setTextSize(int size) {
        Debug.v(size);
        getSettings().setDefaultFontSize(size);
    }

    /**
     * loadContent calls this before every load, so a page whose MathML all came from the image
     * cache reveals a view that an earlier page had hidden.
     */
    public void useMathmlFallback(boolean enabled) {
        Debug.v(enabled);
        if (enabled) {
            // Passing true hides the view until onMathJaxRenderCompleted makes it visible again;
            // passing false shows it again only if it was hidden here.
            mHiddenForMathJax = true;
            setVisibility(INVISIBLE);
        } else if (mHiddenForMathJax) {
            mHiddenForMathJax = false;
            setVisibility(VISIBLE);
        }
    }

    /**
     * A null string is treated as an empty document, and this path never uses the bold, inverted
     * styling.
     */
    public void setContent(@Nullable Syncable asset, @Nullable String html) {
        Debug.v(html);

        if (html == null) {
            html = "";
        }

        Document doc = Utils.createJsoupDocument(html);
        setContent(asset, doc, false);
    }

    public void setContent(@Nullable Syncable asset, @NonNull Document doc, boolean invertBackgroundColor) {
        Debug.v();

        // Stored right away on the calling thread; annotation taps use it later when opening the
        // overlay.
        mSyncableAsset = asset;

        // The DOM work and the content-provider queries run off the calling thread; only the final
        // load returns through mHandler.
        sExecutorService.submit(() -> {
            Debug.v();

            Document document = doc;
            // A document lacking all three parts is treated as a fragment and wrapped in the
            // default template's body.
            if (document.html() == null && document.head() == null && document.body() == null) {
                Document tempDoc = Utils.createJsoupDocument(DEFAULT_HTML_TEMPLATE);
                tempDoc.body().appendChild(document);
                document = tempDoc;
            }

            document = setClickListeners(document);

            boolean isValidMathml = false;

            // Each math element is looked up by the MD5 hash of its markup; with three elements
            // where only the first two have cached images, those two become image nodes, the third
            // stays, isValidMathml ends false and MathJax is added.
            Elements mathElements = document.getElementsByTag("math");
            if (mathElements.size() > 0) {
                for (Element mathElement : mathElements) {
                    String mathmlString = mathElement.toString();
                    String md5 = MathmlUtils.getMD5Hash(mathmlString);

                    // A missing hash or a failed query stops the loop, leaving this and all later
                    // elements for MathJax.
                    if (md5 == null) {
                        isValidMathml = false;
                        break;
                    }

                    Uri uri = DatabaseContract.MathmlImages.buildMathmlImageUri(md5);
                    Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);

                    if (cursor == null) {
                        isValidMathml = false;
                        break;
                    } else {
                        if (cursor.moveToFirst()) {
                            // The cached image is recoloured with mTextColorString as it is when
                            // this task runs.
                            String content = cursor.getString(cursor.getColumnIndex("content"));
                            mathmlString = MathmlUtils.getColoredImage(content, mTextColorString);

                            if (!TextUtils.isEmpty(mathmlString)) {
                                DataNode dataNode = new DataNode(mathmlString);
                                mathElement.replaceWith(dataNode);
                                isValidMathml = true;
                            } else {
                                isValidMathml = false;
                            }
                        } else {
                            isValidMathml = false;
                        }

                        // Closed inside the loop so each lookup releases its cursor before the
                        // next query.
                        cursor.close();
                    }

                    if (!isValidMathml) {
                        break;
                    }
                }
            }

            // MathJax is only needed when a math element could not be replaced by a cached image
            final boolean hasMathml = mathElements.size() > 0 && !isValidMathml;

            Element head = document.head();
            // With no head element, none of the scripts or styles are added, but the content still
            // loads.
            if (head != null) {
                if (hasMathml) {
                    DataNode mathJaxNode = new DataNode(JS_MATHML_SUPPORT);
                    head.appendChild(mathJaxNode);
                }

                String css = App.getInstance(mContext).getThemeContentCss();
                if (css == null) {
                    css = "";
                }

                // The theme CSS goes in before the bold and override rules, so under normal CSS
                // ordering the later rules win where they clash with it.
                Element styleTag = new Element("style").append(css);
                head.appendChild(styleTag);

                if (invertBackgroundColor) {
                    DataNode boldNode = new DataNode(CSS_BOLD_CONTENT);
                    head.appendChild(boldNode);
                }

                if (mStyleOverrideEnabled) {
                    // Uses the colour stored by setTextColor; that call must come before
                    // setContent for its colour to reach this page.
                    String styleOverride = String.format(Locale.getDefault(), CSS_HTML_STYLE_OVERRIDE,
                            mTextColorString, mTextColorString);
                    DataNode styleOverrideNode = new DataNode(styleOverride);
                    head.appendChild(styleOverrideNode);
                }
            }

            mContent = document.toString();

            // The load runs on the handler's thread, because WebView calls must stay on the thread
            // that owns the view.
            mHandler.post(() -> {
                Debug.v();
                loadContent(mContent, hasMathml);
            });
        });
    }

    /**
     * Changes the document in place and returns the same instance.
     */
    private Document setClickListeners(@NonNull Document doc) {
        Debug.v("Document: %s", doc);

        Element bodyElement = doc.body();
        if (bodyElement != null) {
            // Tapping anywhere not stopped by onClickStopPropagate ends in WebInterface.onClick.
            bodyElement.attr("onClick", "Android.onClick()");
        }

        Element headElement = doc.head();
        if (headElement != null) {
            headElement.appendChild(new DataNode(JS_ONCLICK));
        }

        Elements imgElements = doc.getElementsByTag("img");
        for (Element element : imgElements) {
            // An element whose data-hlt-ignore parses as true (case-insensitive) gets no handler,
            // so its taps bubble to the body instead.
            if (!Boolean.parseBoolean(element.attr("data-hlt-ignore"))) {
                element.attr("onClick", "onClickStopPropagate(event, 'image', this.src)");
            }
            Debug.v("element: %s", element);
        }

        // The selector matches a class attribute exactly equal to "annotation", so a span with
        // extra classes is not wired.
        Elements annotationElements = doc.select("span[class=annotation]");
        for (Element element : annotationElements) {
            if (!Boolean.parseBoolean(element.attr("data-hlt-ignore"))) {
                element.attr("onClick", "onClickStopPropagate(event, 'annotation', getAttribute('data-id'), this.textContent)");
            }
            Debug.v("element: %s", element);
        }

        return doc;
    }

    private void loadContent(@NonNull String html, boolean hasMathml) {
        Debug.v();
        useMathmlFallback(hasMathml);
        // The asset-folder base URL lets the relative MathJax/MathJax.js path load from the app's
        // assets; a null MIME type falls back to text/html.
        loadDataWithBaseURL("file:///android_asset/", html, null, null, null);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        Debug.v();
        mOnClickListener = listener;
    }

    public void setTextColor(String color) {
        Debug.v(color);
        mTextColorString = color;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Read when the background task runs, not when this is called.
     */
    public void disableStyleOverride(boolean disable) {
        Debug.v("disable: %b", disable);
        mStyleOverrideEnabled = !disable;
    }

    /**
     * Checked when an image tap arrives, so it can be changed after content is loaded.
     */
    public void disableImageClick(boolean disable) {
        Debug.v("disable: %b", disable);
        mImageClickEnabled = !disable;
    }

    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Debug.v("url: %s", url);

            if (url != null) {
                // Requires the view to have been created with an Activity, or an Activity under
                // its context wrappers.
                Activity activity = (Activity) mContext;
                Uri uri = Uri.parse(url);
                NavigationItemAsset navigationItemAsset = Utils.getNavigationItemAssetFromUri(uri);
                Debug.v("navigationItemAsset: %s", navigationItemAsset);

                // An in-app deep link is tried first, then mailto links open the support email
                // builder, and anything else opens in Custom Tabs.
                if (navigationItemAsset != null) {
                    FragmentFactory.startDeeplinkNavigationItem(activity, navigationItemAsset);
                } else if (url.startsWith("mailto:")) {
                    new Utils.SupportEmailIntentBuilder(activity).setUri(Uri.parse(url)).startIntent();
                } else {
                    Utils.openUrlInCustomTabs(activity, url);
                }
            }

            // In all cases we do our own loading, return true
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // No result callback is given, so the script's outcome is discarded.
            evaluateJavascript(JS_ON_SHOW_MORE_CLICK, null);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Its methods are called from the WebView's JavaScript thread rather than the main thread, so
     * each one posts its UI work.
     */
    public class WebInterface {

        private WebView webView;

        public WebInterface(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void onMathJaxRenderCompleted() {
            Debug.v();

            // Show the ContentWebView once MathJax has finished rendering.
            if (webView != null) {
                // Clears the flag on the view's thread, so a later useMathmlFallback(false) does
                // not think the view is still hidden.
                webView.post(() -> {
                    mHiddenForMathJax = false;
                    webView.setVisibility(VISIBLE);
                });
            }
        }

        @JavascriptInterface
        public void onClickElement(String type, String data, final String textContent) {
            Debug.v("type: %s, data: %s, textContent: %s", type, data, textContent);

            switch (type) {
                case Type.ANNOTATION: {

                    // For annotations, data carries the data-id attribute; the annotation is
                    // loaded on the bridge thread and only the overlay call is posted.
                    final AnnotationAsset annotation = AssetHelper.loadAnnotation(mContext.getContentResolver(), Integer.parseInt(data));
                    Debug.v("annotation: %s", annotation);

                    // The overlay needs a BaseActivity; with any other context the tap is dropped.
                    if (annotation != null && (mContext instanceof BaseActivity)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) mContext).showAnnotationOverlay(annotation, textContent, mSyncableAsset);
                            }
                        });
                    }
                    break;
                }
                case Type.IMAGE: {

                    Debug.v("imageClickEnabled: %b, url: %s", mImageClickEnabled, data);

                    // For images, data is the element's src URL.
                    if (mImageClickEnabled) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Utils.openImageUrlInFullscreen(mContext, data);
                            }
                        });
                    }
                    break;
                }
            }
        }

        @JavascriptInterface
        public void onShowMoreClick() {
            Debug.v("Clicked Show More button");
            // The listener tells this apart from a plain tap by the id of the View it receives.
            mHandler.post(() -> {
                if (mOnClickListener != null) {
                    // Report the click with a generic view carrying the "more" id
                    View view = new View(mContext);
                    view.setId(R.id.more);
                    mOnClickListener.onClick(view);
                }
            });
        }

        @JavascriptInterface
        public void onClick() {
            Debug.v();
            // Passes this WebView itself, unlike onShowMoreClick, which passes a new View.
            mHandler.post(() -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(webView);
                }
            });
        }
    }
}
