/*
 * Builds the footer of the home section for custom quizzes, shown beneath the cards that the
 * parent class fills. After each load, the footer is rebuilt from the number of items. With no
 * quizzes it shows an empty-state message; otherwise it shows only the create button. The button's
 * lock icon and click path depend on whether the navigation item is purchased. Purchased users
 * either start the quiz builder or, at the limit, get a dialog. Locked users are routed to an
 * upgrade destination.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.loader.HomeSectionBaseLoader;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

import java.util.HashMap;

/**
 * A fragment to display home section Custom Quizzes Details.
 */
public class HomeSectionCustomQuizFragment extends HomeSectionExtendedCardsFragment {

    /**
     * Maximum number of custom quizzes before creation is blocked. It defaults to 25, may be
     * replaced in onCreate, and is compared with the loaded item count only when the create button
     * is clicked.
     */
    private int mQuizLimit = 25;

    /**
     * Returns a new instance of this fragment for the given navigation item.
     */
    public static HomeSectionCustomQuizFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v(navigationItemAsset);

        HomeSectionCustomQuizFragment homeSectionCustomQuizFragment = new HomeSectionCustomQuizFragment();

        // Only the navigation item is stored, with no reference-app flag, so
        // HomeSectionFragment.onCreate reads false and this section uses the full header with
        // subtitle and view button.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);

        homeSectionCustomQuizFragment.setArguments(bundle);

        return homeSectionCustomQuizFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        // The limit comes from a product variable whose key is a string resource. If the variable
        // is missing, the default of 25 stays, and the current limit is also passed to
        // getValueAsInt as its fallback.
        ProductVarAsset limit = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.custom_quiz_limit));
        if (limit != null) {
            mQuizLimit = limit.getValueAsInt(mQuizLimit);
        }
    }

    @Override
    protected void onDataLoaded(@NonNull HomeSectionBaseLoader.SectionLoaderData data) {
        // The parent call hands the items to the card adapter first; the footer is then built from
        // the same item count.
        super.onDataLoaded(data);

        Debug.v();

        // Setup footer for view more button.
        setupView(data.items.size());
    }

    /**
     * The count is captured as a final value in the click listener, so the limit check uses the
     * count from the most recent load, not a live one.
     */
    private void setupView(final int numberOfQuizzes) {
        Debug.v("numberOfQuizzes: %d", numberOfQuizzes);

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view;

        // The footer is cleared before inflating because this runs on every load; without it, each
        // reload would stack another footer.
        mFooterView.removeAllViews();

        // Both layouts must contain btn_create_quiz, since the button is looked up after this
        // branch whichever layout was inflated.
        if (numberOfQuizzes == 0) {
            view = inflater.inflate(R.layout.home_section_custom_quiz_footer, mFooterView, false);

            // Set custom quiz message for customers without quizzes.
            final TextView title = (TextView) view.findViewById(R.id.title);
            final ProductVarAsset text = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.custom_quiz_header_text));
            if (text != null) {
                title.setText(text.getValue());
            }

            final TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
            final ProductVarAsset detailText = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.custom_quiz_detail_text));
            if (detailText != null) {
                subtitle.setText(detailText.getValue());
            }
        }
        else {
            view = inflater.inflate(R.layout.view_custom_quiz_button, mFooterView, false);
        }

        // The purchase state is read once here for the icon and description, but the click handler
        // reads it again, so a state change after setup still routes correctly.
        final boolean purchased = mNavigationItemAsset.isPurchased();

        Debug.v("purchased: %b", purchased);

        final Button button = (Button) view.findViewById(R.id.btn_create_quiz);
        // Locked sections show the lock drawable in the right-hand (end) compound position;
        // purchased ones show no drawable.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, purchased ? 0 : R.drawable.icon_lock_card, 0);
        button.setContentDescription(mContext.getString(purchased ? R.string.view : R.string.lock));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Debug.v();

                // With a limit of 25, a click with 25 or more loaded quizzes shows the limit
                // dialog, and a click with 24 or fewer starts the quiz builder and records an
                // analytics event.
                if (mNavigationItemAsset.isPurchased()) {
                    // Customer purchased quiz builder.
                    if ((mNavigationItemAsset.isPurchased()) && (mQuizLimit <= numberOfQuizzes)) {
                        // Show quiz limit reached message and close the view.
                        CustomDialogFragment customDialogFragment = new CustomDialogFragment.Builder(mContext)
                                .setTitle(R.string.custom_quiz_limit_reached_title)
                                .setSubTitle(Html.fromHtml(mContext.getString(R.string.custom_quiz_limit_reached_subtitle)))
                                .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Debug.v();

                                        // Dismissing the limit dialog navigates to this section's
                                        // own navigation item.
                                        FragmentFactory.setFragment((Activity) mContext, mNavigationItemAsset);
                                    }
                                })
                                .create();

                        customDialogFragment.show();
                    }
                    else {
                        // Create new quiz.
                        FragmentFactory.startQuizBuilderActivityForResults((Activity) mContext, mNavigationItemAsset);

                        // Track the event.
                        Analytics.getInstance().trackEvent(R.string.event_create_custom_quiz_from_home_screen);
                    }
                }
                else {
                    // Create routing information for View and Unlock.
                    String navigationDestination = "upgrade";
                    // The upgrade route is a new item that keeps this section's id but has the
                    // destination "upgrade". The same id is also sent as a property with the
                    // locked-feature event.
                    NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                    navigationItemAsset.setId(mNavigationItemAsset.getId());
                    navigationItemAsset.setNavigationDestination(navigationDestination);

                    FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);

                    // Track the event.
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(mContext.getString(R.string.property_navigation_item_id), String.valueOf(mNavigationItemAsset.getId()));
                    Analytics.getInstance().trackEvent(R.string.event_selected_locked_feature, properties);
                }
            }
        });

        mFooterView.addView(view);
        // The footer is made visible only once the new content has been attached.
        mFooterView.setVisibility(View.VISIBLE);
    }
}
