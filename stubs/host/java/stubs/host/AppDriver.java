/*
 * The host's activity manager and the user's hands: Robolectric creates an activity only when asked,
 * so this class starts the activities the app starts (new task, for result), delivers results when
 * one finishes, and lets the start command and the tests tap, type and read what the screen shows.
 */
package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.support.design.widget.TextInputLayout;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.qualadex.android.activity.SplashActivity;

import org.jsoup.Jsoup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class AppDriver {

    public final AppHost host;
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();
    private final List<Intent> mSentOut = new ArrayList<>();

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
            view = findText(idOrText);
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing to tap: " + idOrText + "\n" + screen());
        }
        return click(view);
    }

    /** Clicks this view and settles; a disabled view refuses the tap, as under a finger. */
    private Activity click(View view) {
        if (!view.isEnabled()) {
            throw new IllegalStateException("Disabled, the tap does nothing: " + idName(view));
        }
        view.performClick();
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
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        return settle();
    }

    /** Every text the screen shows, one per line, the dialog in front last. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("[").append(top == null ? "no screen" : top.getClass().getSimpleName()).append("]\n");
        for (View root : roots()) {
            collect(root, sb);
        }
        return sb.toString();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View findText(String text) {
        for (View root : roots()) {
            View view = findText(root, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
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
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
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
     * view when null), on the current page of a pager.
     */
    public Activity tapRow(String idName, String text) {
        View view = findOnPage(idName, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new IllegalArgumentException("No row: " + idName + " " + text + "\n" + screen());
        }
        return click(view);
    }

    private static View findText(View view, String idName, String text) {
        if (!view.isShown()) {
            return null;
        }
        if ((text == null || view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim()))
                && (idName == null || idName.equals(idName(view)))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A pager's pages beside the current one are off the screen.
                if (view instanceof android.support.v4.view.ViewPager && !onCurrentPage(group.getChildAt(i))) {
                    continue;
                }
                View found = findText(group.getChildAt(i), idName, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intents the app has sent to other apps (mail, viewers, choosers) so far, oldest first. */
    public List<Intent> sentOut() {
        return mSentOut;
    }

    /** Lets this much time pass on the app's clock (timers, delayed work), then settles. */
    public Activity pass(long seconds) {
        for (long i = 0; i < seconds * 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return settle();
    }

    /**
     * Scrolls the lists on the screen down, as a finger does, until a view with this id name or text
     * shows (on the current page of a pager).
     */
    public Activity scrollTo(String idOrText) {
        for (int i = 0; i < 20 && find(idOrText) == null && findOnPage(null, idOrText) == null; i++) {
            boolean scrolled = false;
            for (View root : roots()) {
                scrolled |= scrollDown(root);
            }
            settle();
            if (!scrolled) {
                break;
            }
        }
        return top();
    }

    private static boolean scrollDown(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof android.support.v7.widget.RecyclerView && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            return true;
        }
        boolean scrolled = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrolled |= scrollDown(((ViewGroup) view).getChildAt(i));
            }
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

    /** Taps the item with this title among the toolbar's actions and its overflow menu, as a finger does. */
    public Activity menu(String title) {
        View toolbar = find("toolbar");
        android.view.Menu menu = toolbar == null ? null : ((android.support.v7.widget.Toolbar) toolbar).getMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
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
     * drags it by this many row heights (up when negative), as a finger does.
     */
    public Activity dragRow(String text, float rows) {
        View row = listRow(text);
        View list = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        for (int step = 1; step <= 10; step++) {
            y += rows * row.getHeight() / 10;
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
