/*
 * Displays one exam strategy page and adds a "talk to an expert" action that opens a support email
 * about it. newInstance packs the strategy, the navigation item and the previous/next flags into
 * the arguments. updateView renders the strategy's raw content and uses its plain content as the
 * accessibility description. The email body combines an HTML summary of the strategy with the app
 * and device details.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.ExamStrategyAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.Locale;

/**
 * Class to show the Exam Strategies.
 */
public class ExamStrategiesFragment extends BaseStrategiesFragment {

    public static ExamStrategiesFragment newInstance(NavigationItemAsset navigationItemAsset,
            ExamStrategyAsset examStrategyAsset, boolean bHasPrevious,
            boolean bHasNext) {
        ExamStrategiesFragment fragment = new ExamStrategiesFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_id", examStrategyAsset);
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putBoolean("key_nav_previous", bHasPrevious);
        args.putBoolean("key_nav_next", bHasNext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Debug.v();

        switch (item.getItemId()) {
            case R.id.action_talk_to_an_expert:
                showTalkToAnExpert();
                return true;
            default:
                // Menu items other than talk-to-an-expert are left to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.exam_strategies));
    }

    @Override
    public void updateView(int tag) {
        // Nothing is rendered while mAsset is null. The casts assume every asset this fragment
        // holds is an ExamStrategyAsset.
        if (mAsset != null) {
            mContent.setContent(mAsset, ((ExamStrategyAsset) mAsset).getRawContent());
            mContent.setContentDescription(((ExamStrategyAsset) mAsset).getContent());
        }
    }

    private void showTalkToAnExpert() {
        String content = ((ExamStrategyAsset) mAsset).getContent();
        // Locale.US keeps number formatting of the id independent of the device locale. The result
        // is two paragraphs: the strategy label with its content, and the id label with the asset
        // id.
        String parsedTitle = String.format(Locale.US, "<p>%s: %s</p><p>%s: %s</p>",
                getString(R.string.exam_strategy), content,
                getString(R.string.strategy_id), mAsset.getId());
        // The HTML summary is substituted into the email_intro format string.
        String parsedMessage = getString(R.string.email_intro, parsedTitle);

        // The device and app details are appended after the intro, so support receives both in one
        // body.
        String deviceInfo = Utils.getAppAndDeviceInfo(mContext);
        // This cast requires the fragment's context to be an Activity.
        Utils.SupportEmailIntentBuilder supportIntentBuilder = new Utils.SupportEmailIntentBuilder((Activity) mContext);
        supportIntentBuilder.setBody(parsedMessage + deviceInfo)
                .startIntent();
    }
}
