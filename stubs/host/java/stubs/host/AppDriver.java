/*
 * The host's activity manager and the user's hands: Robolectric creates an activity only when asked,
 * so this class starts the activities the app starts (new task, for result), delivers results when
 * one finishes, and lets the start command and the tests tap, type and read what the screen shows.
 */
package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.support.design.widget.TextInputLayout;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualadex.android.activity.SplashActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class AppDriver {

    public final AppHost host;
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();
    private final List<Intent> mSentOut = new ArrayList<>();
    private int mToasts;
    private long mToastShownAt;

    public AppDriver(AppHost host) {
        this.host = host;
    }

    /** Starts the launcher activity, as tapping the app's icon does, and runs until it settles. */
    public Activity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Starts the launcher activity with an intent (e.g. a deep link) and runs until it settles. */
    public Activity launch(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        push(intent, -1);
        return settle();
    }

    /** The activity on top. */
    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /**
     * Lets the app run: background work, syncs, started activities and results, until nothing
     * changes any more. Returns the activity on top.
     */
    public Activity settle() {
        boolean changed = true;
        while (changed) {
            host.settle();
            noteToast();
            changed = false;
            Intent next;
            ShadowActivity.IntentForResult forResult;
            while ((forResult = nextStarted()) != null) {
                next = forResult.intent;
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!mStack.isEmpty()) {
                        pop().pause().stop().destroy();
                    }
                }
                // An activity of another app (e.g. a share target) is sent out, as one without a component.
                if (next.getComponent() != null && next.getComponent().getPackageName()
                        .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    push(next, forResult.requestCode);
                    changed = true;
                } else {
                    mSentOut.add(next);
                }
            }
            while (!mStack.isEmpty() && top().isFinishing()) {
                Activity finished = top();
                int requestCode = mRequestCodes.get(mRequestCodes.size() - 1);
                pop().pause().stop().destroy();
                if (!mStack.isEmpty()) {
                    if (requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(finished);
                        shadowOf(top()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                    }
                    mStack.get(mStack.size() - 1).restart().resume();
                }
                changed = true;
            }
        }
        return top();
    }

    /** The next activity the app started, with its request code (-1 without one). */
    private ShadowActivity.IntentForResult nextStarted() {
        if (top() != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            if (forResult != null) {
                // Robolectric also keeps each start without its request code: drop that copy, or
                // it would be started again once the app has closed its last screen.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return forResult;
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1);
    }

    private void push(Intent intent, int requestCode) {
        if (!mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).pause().stop();
        }
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The system hands an activity a copy of its intent that went through a parcel, as
        // Robolectric does not: extras arrive as their own parcelled form.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        mStack.add(Robolectric.buildActivity(activityClass, intent).setup());
        mRequestCodes.add(requestCode);
    }

    private ActivityController<? extends Activity> pop() {
        mRequestCodes.remove(mRequestCodes.size() - 1);
        return mStack.remove(mStack.size() - 1);
    }

    /** The dialog in front, if one shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The view the user sees with this id name (in the dialog in front first, on a pager's current page), or null. */
    public View find(String idName) {
        return findOnPage(idName, null);
    }

    /** Taps the view with this id name, or else the shown view whose text is this. */
    public Activity tap(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            view = findOnPage(null, idOrText);
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing to tap: " + idOrText + "\n" + screen());
        }
        return click(view);
    }

    /**
     * Clicks this view and settles; a disabled view refuses the tap, as under a finger. A row of a
     * list (a popup menu's item, a spinner's choice) is clicked through its list.
     */
    private Activity click(View view) {
        if (!view.isEnabled()) {
            throw new IllegalStateException("Disabled, the tap does nothing: " + idName(view));
        }
        if (view.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return settle();
    }

    /** Types text into the field with this id name, which the tap on it focuses first. */
    public void type(String idName, String text) {
        EditText field = field(idName);
        field.requestFocus();
        field.setText(text);
    }

    /** Presses the keyboard's action key (e.g. search) in the field with this id name. */
    public Activity enter(String idName) {
        EditText field = field(idName);
        field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    private EditText field(String idName) {
        View view = find(idName);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("No field: " + idName + "\n" + screen());
        }
        return (EditText) view;
    }

    public Activity back() {
        Dialog dialog = dialog();
        View front = roots().get(0);
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (front != top().getWindow().getDecorView()) {
            // A popup in front closes on the back key.
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().onBackPressed();
        }
        return settle();
    }

    /**
     * Every text and control the screen shows, one per line: the dialogs and popups in front
     * first, then the screen behind them, and the toast that shows.
     */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("[").append(top == null ? "no screen" : top.getClass().getSimpleName()).append("]\n");
        for (View root : windows()) {
            collect(root, sb);
        }
        noteToast();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && android.os.SystemClock.uptimeMillis() - mToastShownAt < (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000)) {
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    /** Keeps the time on the app's clock when the latest toast showed (it shows for 2 s, or 3.5 s when long). */
    private void noteToast() {
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            mToastShownAt = android.os.SystemClock.uptimeMillis();
        }
    }

    /** The windows of the activity on top that show, the one in front first: its dialogs and popups, then its own. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (top() == null) {
            return windows;
        }
        View screen = top().getWindow().getDecorView();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (root != screen && root.isShown() && context == top()) {
                windows.add(0, root);
            }
        }
        windows.add(screen);
        return windows;
    }

    /**
     * The windows that taps and typing reach: a dialog or popup in front alone, else the screen
     * (and a popup that lets touches pass, e.g. a text field's suggestions, with what is behind it).
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (View window : windows()) {
            roots.add(window);
            if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags
                    & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                break;
            }
        }
        return roots;
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.support.v7.widget.ActionMenuView) {
            // The toolbar's actions and overflow items, by title; an item with its own view (a
            // share provider) works through that view, whatever the item's own state.
            android.view.Menu menu = ((android.support.v7.widget.ActionMenuView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                android.view.MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    sb.append("  menu ").append(item.getTitle()).append(item.isChecked() ? " (checked)" : "")
                            .append(item.isEnabled() || item.getActionView() != null ? "" : " (disabled)").append('\n');
                }
            }
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            CharSequence hint = field.getHint();
            for (ViewParent parent = view.getParent(); hint == null && parent != null; parent = parent.getParent()) {
                if (parent instanceof TextInputLayout) {
                    hint = ((TextInputLayout) parent).getHint();
                }
            }
            sb.append("  field ").append(idName(view)).append(": ").append(field.getText())
                    .append(hint == null ? "" : " (" + hint + ")").append('\n');
        } else if (view instanceof WebView) {
            // A web view shows the text of the page it was last given.
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (page != null) {
                sb.append("  web ").append(idName(view)).append(": ").append(Jsoup.parse(page.data).body().text()).append('\n');
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                String id = view.getId() != View.NO_ID ? idName(view) : "";
                sb.append(view.isClickable() ? "  button " : "  ")
                        .append(id.isEmpty() ? "" : id + ": ").append(text.toString().replace('\n', ' ')).append('\n');
            }
        } else if (view instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) view).getAdapter() != null) {
            // A pager turns its pages under a stroke across it.
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view;
            sb.append("  pager ").append(idName(view)).append(": page ").append(pager.getCurrentItem() + 1).append(" of ")
                    .append(pager.getAdapter().getCount()).append('\n');
        } else if (view.isClickable() || view instanceof android.widget.SeekBar) {
            // A control that shows no text (an icon button, a clickable image, a slider), by its id
            // (or the id of the image in it) and what a screen reader says.
            String[] named = {"", ""};
            if (!showsText(view, named) && !(named[0] + named[1]).isEmpty()) {
                sb.append("  button").append(named[0].isEmpty() ? "" : " " + named[0])
                        .append(named[1].isEmpty() ? "" : " (" + named[1] + ")").append('\n');
            }
        } else if (takesTouches(view)) {
            // A view that takes touches rather than taps (a drawing pad, a hotspot image), for `touch`.
            sb.append("  touch ").append(idName(view)).append('\n');
        }
        for (View child : children(view)) {
            collect(child, sb);
        }
    }

    /** Whether this view (not a layout) has a touch listener or handles touches in the app's own class. */
    private static boolean takesTouches(View view) {
        try {
            return !(view instanceof ViewGroup) && (shadowOf(view).getOnTouchListener() != null
                    || view.getClass().getName().startsWith("com.qualadex.")
                    && view.getClass().getDeclaredMethod("onTouchEvent", android.view.MotionEvent.class) != null);
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Whether this view or one in it shows a text; notes the first id and description found in it. */
    private static boolean showsText(View view, String[] named) {
        if (!view.isShown()) {
            return false;
        }
        named[0] = named[0].isEmpty() ? idName(view) : named[0];
        named[1] = named[1].isEmpty() && view.getContentDescription() != null ? view.getContentDescription().toString() : named[1];
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 || view instanceof WebView) {
            return true;
        }
        for (View child : children(view)) {
            if (showsText(child, named)) {
                return true;
            }
        }
        return false;
    }

    /** The children of this view that the user can see: of a pager, its current page only. */
    private static List<View> children(View view) {
        List<View> children = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (!(view instanceof android.support.v4.view.ViewPager) || onCurrentPage(child)) {
                children.add(child);
            }
        }
        return children;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** Taps the row (the nearest clickable view) that holds this shown text, as a finger on it does. */
    public Activity tapRow(String text) {
        return tapRow(null, text);
    }

    /**
     * Taps the row that holds a shown view with this id name (any id when null) and this text (any
     * view when null), on the current page of a pager; else a link with this text in a web page.
     */
    public Activity tapRow(String idName, String text) {
        View view = findOnPage(idName, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        if (view == null && text != null) {
            for (View root : roots()) {
                if (tapLink(root, text)) {
                    return settle();
                }
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("No row: " + idName + " " + text + "\n" + screen());
        }
        return click(view);
    }

    /**
     * Taps the element with this text in a shown web page, as a finger does: the app's web view
     * client gets a link, and an element with a click handler (e.g. an annotation) runs it.
     */
    private static boolean tapLink(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        ShadowWebView.LoadDataWithBaseURL page = view instanceof WebView ? shadowOf((WebView) view).getLastLoadDataWithBaseURL() : null;
        if (page != null) {
            Document document = Jsoup.parse(page.data, String.valueOf(page.baseUrl));
            Element tapped = null;
            for (Element element : document.body().getAllElements()) {
                tapped = text.equalsIgnoreCase(element.text().trim()) ? element : tapped;
            }
            for (Element element = tapped; element != null; element = element.parent()) {
                if (element.is("a[href]")) {
                    android.webkit.WebViewClient client = shadowOf((WebView) view).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading((WebView) view, element.absUrl("href"))) {
                        ((WebView) view).loadUrl(element.absUrl("href"));
                    }
                    return true;
                } else if (element.hasAttr("onclick")) {
                    runHandler((WebView) view, element, document);
                    return true;
                }
            }
        }
        for (View child : children(view)) {
            if (tapLink(child, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs an element's click handler as the page would (scripts do not run here): the handlers of
     * the app's pages call its bridge, "Android", themselves (Android.onClick()) or through a page
     * function that hands the other arguments ('text', getAttribute('name'), this.textContent,
     * this.src) on to the bridge.
     */
    private static void runHandler(WebView view, Element element, Document document) {
        String handler = element.attr("onclick");
        String function = handler.substring(0, handler.indexOf('(')).trim();
        List<String> arguments = new ArrayList<>();
        for (String argument : handler.substring(handler.indexOf('(') + 1, handler.lastIndexOf(')')).split(",")) {
            argument = argument.trim();
            if (argument.startsWith("'")) {
                arguments.add(argument.substring(1, argument.length() - 1));
            } else if (argument.startsWith("getAttribute(")) {
                arguments.add(element.attr(argument.substring(14, argument.length() - 2)));
            } else if (argument.equals("this.textContent")) {
                arguments.add(element.text());
            } else if (argument.startsWith("this.")) {
                arguments.add(element.absUrl(argument.substring(5)));
            }
        }
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("function " + function + "\\(.*?Android\\.(\\w+)\\(",
                java.util.regex.Pattern.DOTALL).matcher(document.html());
        String method = function.startsWith("Android.") ? function.substring(8) : call.find() ? call.group(1) : "";
        Object bridge = shadowOf(view).getJavascriptInterface("Android");
        for (java.lang.reflect.Method candidate : bridge == null ? new java.lang.reflect.Method[0] : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == arguments.size()) {
                try {
                    candidate.invoke(bridge, arguments.toArray());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static View findText(View view, String idName, String text) {
        if (!view.isShown()) {
            return null;
        }
        // A view inside one with the same id (the Home marquee's pager in the page of the tabs'
        // pager) is the one meant, so the views inside are searched first.
        for (View child : children(view)) {
            View found = findText(child, idName, text);
            if (found != null) {
                return found;
            }
        }
        if ((text == null || view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim()))
                && (idName == null || idName.equals(idName(view)))) {
            return view;
        }
        return null;
    }

    /** The intents the app has sent to other apps (mail, viewers, choosers) so far, oldest first. */
    public List<Intent> sentOut() {
        return mSentOut;
    }

    /** Sends the app to the background, as the home button does: the screen on top pauses, saves its state and stops. */
    public void leave() {
        mStack.get(mStack.size() - 1).pause().saveInstanceState(new android.os.Bundle()).stop();
    }

    /** Brings the app back from the background, then settles. */
    public Activity comeBack() {
        mStack.get(mStack.size() - 1).restart().resume();
        return settle();
    }

    /** Lets this much time pass on the app's clock (timers, delayed work), then settles. */
    public Activity pass(long seconds) {
        for (long i = 0; i < seconds * 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            noteToast();
        }
        return settle();
    }

    /**
     * Scrolls the lists on the screen (on the current page of a pager) down, and then up, as a
     * finger does, until a view with this id name or text shows.
     */
    public Activity scrollTo(String idOrText) {
        for (int direction = 1; direction >= -1; direction -= 2) {
            for (int i = 0; i < 20 && find(idOrText) == null && findOnPage(null, idOrText) == null; i++) {
                boolean scrolled = false;
                for (View root : roots()) {
                    scrolled |= scroll(root, direction);
                }
                settle();
                if (!scrolled) {
                    break;
                }
            }
        }
        return top();
    }

    /** Scrolls the shown lists in this view by half their height, down (1) or up (-1), where they can. */
    private static boolean scroll(View view, int direction) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof AbsListView && view.canScrollVertically(direction)) {
            ((AbsListView) view).scrollListBy(direction * view.getHeight() / 2);
            return true;
        }
        if (view instanceof android.support.v7.widget.RecyclerView && view.canScrollVertically(direction)) {
            view.scrollBy(0, direction * view.getHeight() / 2);
            return true;
        }
        boolean scrolled = false;
        for (View child : children(view)) {
            scrolled |= scroll(child, direction);
        }
        return scrolled;
    }

    /**
     * Settles until the screen passes this check (for work off the app's tasks, e.g. a list
     * filter), up to 10 s.
     */
    public Activity waitFor(java.util.function.Predicate<String> screenCheck) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!screenCheck.test(screen()) && System.currentTimeMillis() < deadline) {
            settle();
        }
        return top();
    }

    /** Taps the shown view whose content description (what a screen reader says) is this, e.g. an icon button. */
    public Activity tapDescribed(String description) {
        for (View root : roots()) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            for (View view : found) {
                if (view.isShown() && description.contentEquals(view.getContentDescription())) {
                    return click(view);
                }
            }
        }
        throw new IllegalArgumentException("Nothing described as: " + description + "\n" + screen());
    }

    /**
     * Taps the item with this title among the toolbar's actions and its overflow menu, as a finger
     * does; an item with its own view (a share provider) is tapped on that view's button.
     */
    public Activity menu(String title) {
        View toolbar = find("toolbar");
        android.view.Menu menu = toolbar == null ? null : ((android.support.v7.widget.Toolbar) toolbar).getMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                View button = menu.getItem(i).getActionView();
                while (button instanceof ViewGroup && !button.isClickable()) {
                    View next = null;
                    for (View child : children(button)) {
                        next = next == null && child.isShown() && child.isEnabled() ? child : next;
                    }
                    button = next;
                }
                if (button != null && button.isShown()) {
                    return click(button);
                }
                if (!menu.getItem(i).isEnabled()) {
                    throw new IllegalStateException("Disabled, the tap does nothing: " + title);
                }
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return settle();
            }
        }
        throw new IllegalArgumentException("No menu item: " + title + "\n" + screen());
    }

    /**
     * The shown view with this id name (any id when null) and this text (any view when null), on
     * the current page of a pager, or null.
     */
    public View findOnPage(String idName, String text) {
        View view = null;
        for (View root : roots()) {
            view = view != null ? view : findText(root, idName, text);
        }
        return view;
    }

    /**
     * Long-presses the list row that holds this shown text, on the current page of a pager, and
     * drags it this many places (up when negative), as a finger does.
     */
    public Activity dragRow(String text, int places) {
        View row = listRow(text);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) row.getParent();
        View place = list.getLayoutManager().findViewByPosition(list.getChildAdapterPosition(row) + places);
        // Only to a place in full view: past the list's edge the drag scrolls the list, frame after
        // frame, which here does not end.
        if (place == null || place.getTop() < 0 || place.getBottom() > list.getHeight()) {
            throw new IllegalArgumentException("No place " + places + " places from: " + text + "\n" + screen());
        }
        // The row takes a place once its edge passes that place's far edge.
        float distance = places < 0 ? place.getTop() - row.getTop() - 1 : place.getBottom() - row.getBottom() + 1;
        float x = row.getLeft() + row.getWidth() / 2f;
        float start = row.getTop() + row.getHeight() / 2f;
        float y = start;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        for (int step = 1; step <= 10; step++) {
            y = start + distance * step / 10;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    /** Swipes the list row that holds this shown text, on the current page of a pager, to the left, as a finger does. */
    public Activity swipeRow(String text) {
        View row = listRow(text);
        View list = (View) row.getParent();
        float x = list.getWidth() * 0.8f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 10, android.view.MotionEvent.ACTION_MOVE,
                    x - step * list.getWidth() * 0.07f, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 110, android.view.MotionEvent.ACTION_UP,
                x - list.getWidth() * 0.7f, y, 0));
        return pass(1);
    }

    /** The list row that holds this shown text, on the current page of a pager. */
    private View listRow(String text) {
        View row = findOnPage(null, text);
        if (row == null) {
            throw new IllegalArgumentException("No row: " + text + "\n" + screen());
        }
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Touches the shown view with this id name, on the current page of a pager, at a point given in
     * percent of its width and height (x, y), or draws a stroke through several points, as a finger does.
     */
    public Activity touch(String idName, float... points) {
        View view = findOnPage(idName, null);
        if (view == null || view.getWidth() * view.getHeight() == 0) {
            throw new IllegalArgumentException("Nothing to touch: " + idName + "\n" + screen());
        }
        long down = android.os.SystemClock.uptimeMillis();
        int last = points.length - 2;
        for (int i = 0; i <= last + 2; i += 2) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i > last ? android.view.MotionEvent.ACTION_UP
                    : android.view.MotionEvent.ACTION_MOVE;
            int p = Math.min(i, last);
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 25, action,
                    view.getWidth() * points[p] / 100, view.getHeight() * points[p + 1] / 100, 0));
        }
        return settle();
    }

    /**
     * Whether this child of a pager is its current page. A page's place on the strip is counted
     * from the page the pager first showed, so the page's own position is read instead.
     */
    private static boolean onCurrentPage(View page) {
        try {
            java.lang.reflect.Field position = android.support.v4.view.ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            android.support.v4.view.ViewPager.LayoutParams params = (android.support.v4.view.ViewPager.LayoutParams) page.getLayoutParams();
            return params.isDecor || position.getInt(params) == ((android.support.v4.view.ViewPager) page.getParent()).getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
