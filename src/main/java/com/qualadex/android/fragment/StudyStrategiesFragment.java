/*
 * Shows one study strategy's content. The strategy, the navigation item and the previous/next
 * flags are passed as arguments from newInstance. updateView renders the strategy's raw content
 * and uses its plain content as the accessibility description. The talk-to-an-expert menu action
 * opens a support email that describes the strategy.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.StudyStrategyAsset;

import java.util.Locale;

public class StudyStrategiesFragment extends BaseStrategiesFragment {

    public static StudyStrategiesFragment newInstance(NavigationItemAsset navigationAsset,
                                                      StudyStrategyAsset studyStrategyAsset,
                                                      boolean hasPrevious,
                                                      boolean hasNext) {
        StudyStrategiesFragment fragment = new StudyStrategiesFragment();

        Bundle arguments = new Bundle();
        // The strategy goes under key_id, next to the navigation item and the hasPrevious and
        // hasNext flags.
        arguments.putParcelable("key_id", studyStrategyAsset);
        arguments.putParcelable("key_navigation_item_asset", navigationAsset);
        arguments.putBoolean("key_nav_previous", hasPrevious);
        arguments.putBoolean("key_nav_next", hasNext);
        fragment.setArguments(arguments);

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
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.study_strategies));
    }

    @Override
    public void updateView(int loaderId) {
        // mAsset is treated as a StudyStrategyAsset, and nothing is drawn until it is set.
        if (mAsset != null) {
            mContent.setContent(mAsset, ((StudyStrategyAsset) mAsset).getRawContent());
            // Set the Content Description
            mContent.setContentDescription(((StudyStrategyAsset) mAsset).getContent());
        }
    }

    private void showTalkToAnExpert() {
        // Builds two HTML paragraphs, the strategy text and then its id, formatted with Locale.US
        // so the output does not vary with the device locale. The result is placed into the email
        // intro, and app and device info is appended.
        String strategyInfo = String.format(
                Locale.US,
                "<p>%s: %s</p><p>%s: %s</p>",
                getString(R.string.study_strategy),
                ((StudyStrategyAsset) mAsset).getContent(),
                getString(R.string.strategy_id),
                mAsset.getId());

        // mContext is cast to Activity, so it must be one when this runs.
        new Utils.SupportEmailIntentBuilder((Activity) mContext)
                .setBody(getString(R.string.email_intro, strategyInfo) + Utils.getAppAndDeviceInfo(mContext))
                .startIntent();
    }
}
