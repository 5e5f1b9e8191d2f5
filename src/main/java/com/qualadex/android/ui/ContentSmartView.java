package com.qualadex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.Syncable;

import org.jsoup.nodes.Document;

/**
 * A text view which specially handles HTML formatting. It will render a {@link ContentWebView}
 * instead of a {@link TextView} only if necessary because it contains rich media or HTML formatting.
 *
 */
public class ContentSmartView extends FrameLayout {

    /* Our context */
    protected Context mContext;

    /* The text to be displayed */
    protected String mText;

    /* The text color as an integer */
    protected int mTextColorInt;

    /* The text color as a string (for the webview) */
    protected String mTextColorString;

    /* The dimension values returned by resource are in pixels */
    protected int mTextSize;

    protected int mTypeFace;

    protected int mGravity;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The {@link Context} that this view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public ContentSmartView(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes that were
     * specified in the XML file. This version uses a default style of 0, so the only
     * attribute values applied are those in the Context's Theme and the given AttributeSet.
     *
     * @param context The {@link Context} that this view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view, if specified.
     */
    public ContentSmartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Debug.v();
        // Clickable by default. When it is set to false, onInterceptTouchEvent takes every touch
        // and children never receive them.
        setClickable(true);

        mContext = context;

        int defaultFontSize;
        int defaultTextColor;

        // Both branches use the same defaults. Styleable index 2 is the size, 1 is the color and 0
        // is the gravity.
        if (attrs != null) {
            final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.ContentSmartView);

            defaultTextColor = ContextCompat.getColor(mContext, R.color.text_secondary);
            defaultFontSize = getResources().getDimensionPixelSize(R.dimen.text_smart_view_default);

            mTextSize = a.getDimensionPixelSize(2, defaultFontSize);
            mTextColorInt = a.getColor(1, defaultTextColor);
            // A gravity of 0 leaves the TextView at its default start/top placement.
            mGravity = a.getInt(0, 0);
            a.recycle();
        } else {
            defaultTextColor = ContextCompat.getColor(mContext, R.color.text_secondary);
            defaultFontSize = getResources().getDimensionPixelSize(R.dimen.text_smart_view_default);

            mTextSize = defaultFontSize;
            mTextColorInt = defaultTextColor;
            mGravity = 0;
        }

        // The string form must stay in sync with mTextColorInt because the web view uses it.
        // setTextColor updates both.
        mTextColorString = convertIntColorToString(mTextColorInt);

        // Default text style for html page
        mTypeFace = Typeface.NORMAL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final boolean clickable = isClickable();
        Debug.v("clickable: %b ", clickable);
        if (clickable) {
            // Default interception handling.
            return super.onInterceptTouchEvent(ev);
        } else {
            // Consume all events (ensure they don't pass through to children - specifically the WebView)
            return true;
        }
    }

    /**
     * This only stores the value. It takes effect on the next setContent, which builds a new
     * child.
     */
    public void setGravity(int gravity) {
        Debug.v(gravity);
        mGravity = gravity;
    }

    /**
     * Sets the content in the {@link ContentWebView} or {@link android.widget.TextView} depending on the
     * necessity.
     *
     * @param syncable The data used to load the cached media where applicable.
     * @param text     The raw HTML to display to the user.
     */
    public void setContent(@Nullable Syncable syncable, @Nullable String text) {
        Debug.v(text);

        Debug.v("text: %s", text);
        // Null becomes empty so parsing and the content description always receive a string.
        if (text == null) {
            text = "";
        }

        mText = text;

        // Sanitize & find rich media content first
        final Document doc = Utils.createJsoupDocument(mText);
        final boolean richMedia = containsRichMedia(doc);
        Debug.v("Rich media: %b", richMedia);

        if (richMedia) {
            setupAsWebView(syncable, doc);
        } else {
            // This passes the parsed HTML, not the raw mText that getText returns.
            setupAsTextView(doc.toString());
        }

        setContentDescription(text);
    }

    /**
     * Looks for rich media in the given document by checking tags to determine whether
     * it contains elements such as images, links and formatted text.
     *
     * @param doc The {@link Document} to check.
     * @return True if rich media is present, false otherwise.
     */
    public static boolean containsRichMedia(Document doc) {
        // One match is enough to choose the web view. [style] and [class] match any element
        // carrying those attributes, so even a single styled or classed element is enough.
        Debug.v();

        if (!doc.select("math").isEmpty()) {
            return true;
        }

        if (!doc.select("img").isEmpty()) {
            return true;
        }

        if (!doc.select("a").isEmpty()) {
            return true;
        }

        if (!doc.select("table").isEmpty()) {
            return true;
        }

        if (!doc.select("[style]").isEmpty()) {
            return true;
        }

        if (!doc.select("style").isEmpty()) {
            return true;
        }

        if (!doc.select("ol").isEmpty()) {
            return true;
        }

        if (!doc.select("ul").isEmpty()) {
            return true;
        }

        if (!doc.select("li").isEmpty()) {
            return true;
        }

        if (!doc.select("sup").isEmpty()) {
            return true;
        }

        if (!doc.select("sub").isEmpty()) {
            return true;
        }

        if (!doc.select("[class]").isEmpty()) {
            return true;
        }

        if (!doc.select("span").isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Configures the content as static text and wraps the result in a {@link TextView}.
     *
     * @param content The HTML content to display.
     */
    private void setupAsTextView(String content) {
        Debug.v();

        // Only one child is ever kept, because getRenderedView reads child 0.
        removeAllViews();

        final TextView textView = new TextView(mContext);
        textView.setTextColor(mTextColorInt);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setTypeface(textView.getTypeface(), mTypeFace);
        textView.setText(Utils.trimSpanned(Html.fromHtml(content)));
        // A multiplier of 1.2 adds 20% to each line's height.
        textView.setLineSpacing(0, 1.2f);     // give the text a little more room since no images

        textView.setGravity(mGravity);

        addView(textView);
    }

    /**
     * Creates a new {@link ContentWebView} and passes the content to it to be rendered in a
     * browser-based environment.
     *
     * @param syncable The data used to load the cached media where applicable.
     * @param doc      The {@link Document} to use.
     */
    private void setupAsWebView(@Nullable Syncable syncable, @NonNull Document doc) {
        Debug.v();

        removeAllViews();

        final ContentWebView webView = new ContentWebView(mContext);
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // mTextSize is in pixels, and the web view takes a scaled size. For example, 42px at a
        // scaledDensity of 3.0 gives 14, and 40px truncates to 13.
        webView.setTextSize((int) (mTextSize / fontScale));
        webView.setTextColor(mTextColorString);
        // Only exactly BOLD counts. BOLD_ITALIC is not passed as bold.
        webView.setContent(syncable, doc, mTypeFace == Typeface.BOLD);
        webView.setVerticalScrollBarEnabled(false);

        addView(webView);
    }

    /**
     * Sets the text size that will be applied to the {@link ContentWebView} or the
     * {@link android.widget.TextView} depending on the necessity.
     *
     * @param textSize The text size in pixels.
     */
    public void setTextSize(int textSize) {
        // This only stores the value. It applies on the next setContent.
        Debug.v(textSize);
        mTextSize = textSize;
    }

    /**
     * Sets the text color for the whole view. Applies to {@link ContentWebView} and
     * {@link android.widget.TextView}.
     *
     * @param textColor The text color to use expressed as a combination RGB value.
     */
    public void setTextColor(int textColor) {
        // This only stores the value. It applies on the next setContent.
        Debug.v(textColor);
        mTextColorInt = textColor;
        mTextColorString = convertIntColorToString(mTextColorInt);
        Debug.v(mTextColorString);
    }

    /**
     * Changes the type face which applies to the view's child.
     *
     * @param typeFace One of the {@link Typeface} values to use.
     */
    public void setTextTypeFace(int typeFace) {
        Debug.v(typeFace);
        // This only stores the value. It applies on the next setContent.
        mTypeFace = typeFace;
    }

    /**
     * Changes the type face which applies to the view's child to bold or normal.
     *
     * @param bold True for {@link Typeface#BOLD}, false for {@link Typeface#NORMAL}.
     */
    public void setTextTypeFace(boolean bold) {
        setTextTypeFace(bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Gets the text as it was originally set. To get the loaded text, use
     * {@link #getLoadedContent()} instead.
     *
     * @return The HTML formatted text. This could be a great deal of HTML or little.
     */
    public String getText() {
        return mText;
    }

    /**
     * Gets the rendered content if it is loaded. It will be either static text that
     * was displayed in a {@link android.widget.TextView} or the processed HTML placed
     * inside the {@link ContentWebView}.
     *
     * @return The text displayed in the view as formatted HTML.
     */
    public String getLoadedContent() {
        Debug.v();

        // Returns null before any setContent. For a TextView it returns the raw mText rather than
        // the displayed text.
        final View view = getRenderedView();
        if (view != null) {
            if (view instanceof ContentWebView) {
                ContentWebView webView = (ContentWebView) view;
                return webView.getContent();
            }
            return mText;
        }

        return null;
    }

    /**
     * Gets the loaded and rendered view if available.
     *
     * @return The {@link ContentWebView} or the {@link android.widget.TextView} in use.
     */
    @Nullable
    public View getRenderedView() {
        Debug.v();
        if (getChildCount() > 0) {
            return getChildAt(0);
        }
        return null;
    }

    private String convertIntColorToString(int textColor) {
        // The mask drops alpha, so 0x80FF0000 becomes "#FF0000" and any translucency is lost in
        // the web view.
        String str = String.format("#%06X", 0xFFFFFF & mTextColorInt);
        Debug.v("Int color: %d, String color: %s", textColor, str);
        return str;
    }
}
