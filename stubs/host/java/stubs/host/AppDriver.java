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
import android.widget.EditText;
import android.widget.TextView;

import com.qualadex.android.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class AppDriver {

    public final AppHost host;
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();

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
                if (next.getComponent() != null) {
                    push(next, forResult.requestCode);
                    changed = true;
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
            return shadowOf(top()).getNextStartedActivityForResult();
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

    /** The view the user sees with this id name (in the dialog in front first), or null. */
    public View find(String idName) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int id = resources.getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            id = resources.getIdentifier(idName, "id", "android");
        }
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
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
        view.performClick();
        return settle();
    }

    /** Types text into the field with this id name. */
    public void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("No field: " + idName + "\n" + screen());
        }
        ((EditText) view).setText(text);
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
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
