package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.carnival.sdk.Message;
import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.CarnivalHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.billing.UpgradeStatus;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.ui.TrialTimer;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Pager of home messages: an optional trial header page at position 0, followed by Carnival
 * messages. The total page count, header included, never exceeds MAX_ITEMS.
 */
public class HomeMessagesAdapter extends PagerAdapter {

    //region Constants

    public static final int MAX_ITEMS = 4;

    //endregion

    //region Fields

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private NavigationItemAsset mNavigationItemAsset;
    private boolean mHasTrialHeaderMessage;
    /**
     * These defaults let getCount and the header page work before the first updateMessages call.
     */
    private ArrayList<Message> mMessages = new ArrayList<>();
    private UpgradeStatus mUpgradeStatus = new UpgradeStatus();

    //endregion

    //region Constructors

    public HomeMessagesAdapter(@NonNull Context context, @NonNull NavigationItemAsset navigationItem) {
        Debug.v();
        mContext = context;
        mNavigationItemAsset = navigationItem;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    //endregion

    //region Overridden Methods - PagerAdapter

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Debug.v("position: %d", position);

        View messageView;
        if (mHasTrialHeaderMessage && position == 0) {
            messageView = getTrialMessageView(container);
        }
        else {
            messageView = getCarnivalMessageView(container, position);
        }

        // The same view must be added and returned, because isViewFromObject matches pages by
        // identity.
        container.addView(messageView);
        return messageView;
    }

    private View getTrialMessageView(ViewGroup container) {
        Debug.v();
        View trialMessageView = mLayoutInflater.inflate(R.layout.home_trial_message, container, false);

        TextView title = trialMessageView.findViewById(R.id.trial_message_title);
        TextView details = trialMessageView.findViewById(R.id.trial_message_details);
        Button button = trialMessageView.findViewById(R.id.cta_button);

        // Set Trial Status Override Destination Purchase Order ID
        final int trialStatusOverrideDestinationPurchaseOrderId = ApptimizeHelper.getUpgradeDestinationPurchaseOrderId(mContext);

        button.setOnClickListener((view) -> {
            Debug.v("navigationItem: %s", mNavigationItemAsset);
            Analytics.getInstance().trackEvent(R.string.event_tapped_on_upgrade);

            // Create (Destination) Navigation Item Asset
            NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            navigationItemAsset.setId(mNavigationItemAsset.getId());
            // This stays 0 when no override exists; the upgrade destination receives that value as
            // is.
            navigationItemAsset.setResourceId(trialStatusOverrideDestinationPurchaseOrderId);
            navigationItemAsset.setNavigationDestination("upgrade");
            // The context must be an Activity, or this cast throws when the button is tapped.
            FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
        });

        // Get Current User
        UserAsset user = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        // Create Name Suffix
        String nameSuffix = "";
        // Create Trial Plan Name Suffix
        String trialPlanNameSuffix = "";
        // With no loaded user, both suffixes stay empty, so the strings format with no name and no
        // plan name.
        if (user != null) {
            // Update Name Suffix
            if (!TextUtils.isEmpty(user.getFirstName())) {
                // The separator lives in the suffix, so a missing first name leaves no stray comma
                // in the title.
                nameSuffix = ", " + user.getFirstName();
            }
            // Check for Purchase Order ID Override
            PurchaseOrderAsset trialPlan;
            // An override id of 0 means none is set. In that case the highest available purchase
            // order for the current upgrade type is used instead.
            if (trialStatusOverrideDestinationPurchaseOrderId == 0) {
                // Get User's Trial Plan - Highest Available
                trialPlan = AssetHelper.loadPurchaseOrderHighestAvailable(
                        mContext.getContentResolver(), user, mUpgradeStatus.type);
            }
            else {
                // Get User's Trial Plan - Load (Override)
                trialPlan = AssetHelper.loadPurchaseOrder(
                        mContext.getContentResolver(), trialStatusOverrideDestinationPurchaseOrderId);
            }
            if (trialPlan != null) {
                // Update Trial Plan Name Suffix
                trialPlanNameSuffix = " " + trialPlan.getName();
            }
        }

        // Update Content Description
        title.setContentDescription(mUpgradeStatus.status.name());
        // Set Title & Details Text by Trial Status
        switch (mUpgradeStatus.status) {
            case TRIAL_ACTIVE:
                // Set Background Resource
                trialMessageView.setBackgroundResource(R.drawable.home_trial_active_background);
                // Set Title Text
                title.setText(mContext.getString(R.string.welcome_xx, nameSuffix));
                // Set Title Button Text
                button.setText(mContext.getString(R.string.purchase_x_now, trialPlanNameSuffix));
                // Without a receipt, the timer keeps its layout visibility and the details keep
                // their layout text.
                if (mUpgradeStatus.highestTrialActivePurchaseOrder != null
                        && mUpgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt() != null) {
                    // Get Purchase Receipt Expires At Value
                    long trialExpiresAt = mUpgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt().getExpiresAt();
                    // Get Trial Timer
                    TrialTimer trialTimer = (TrialTimer) trialMessageView.findViewById(R.id.trial_timer);
                    // Update Content Description
                    trialTimer.setContentDescription(String.valueOf(trialExpiresAt));
                    // Update Visibility
                    trialTimer.setVisibility(View.VISIBLE);
                    // Set Listener - Reset Activity when the trial runs out
                    trialTimer.setOnFinishedListener(() -> UserUtils.resetActivity(mContext, false));
                    // Start Count Down Timer
                    trialTimer.startCountDownTimer(trialExpiresAt);
                    // Get Purchase Order Name
                    String purchaseOrderName = mUpgradeStatus.highestTrialActivePurchaseOrder.getName();
                    // Get Simple Date Format
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM dd 'at' hh:mm aa", Locale.getDefault());
                    // Get Purchase Receipt Expires At String
                    String purchaseOrderExpiresAt = sdf.format(new Date(trialExpiresAt));
                    // Set Details Text
                    details.setText(mContext.getString(R.string.free_trial_ends_at, purchaseOrderName, purchaseOrderExpiresAt));
                }
                // Check for Trial Started Dialog
                UserHelper.checkForTrialStartedDialog(mContext, mNavigationItemAsset, mUpgradeStatus);
                // This check runs again each time the header page is rebuilt, which happens after
                // every updateMessages call.
                break;
            case TRIAL_EXPIRED:
                // Set Background Resource
                trialMessageView.setBackgroundResource(R.drawable.home_trial_ended_background);
                // Set Title Padding
                title.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.margin_20),
                        0, 0);
                // Set Title Text
                title.setText(mContext.getString(R.string.your_free_trial_has_ended, nameSuffix));
                // Set Title Button Text
                button.setText(mContext.getString(R.string.purchase_x_now, trialPlanNameSuffix));
                // Retrieve Product Var - Offer Text
                ProductVarAsset offerText = AssetHelper.loadProductVar(mContext.getContentResolver(),
                        mContext.getString(R.string.trial_expired_offer_text));
                // Set Details Padding
                details.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.margin_18));
                // Set Details Text
                details.setText(offerText != null ? offerText.getValue() : mContext.getString(R.string.unlock_access));
                // Show Trial Expired
                UserHelper.showTrialExpired(mContext, container, mUpgradeStatus.latestExpiredPurchaseOrder);
                break;
            // Any other status keeps the layout's background, title and button text; only the
            // content description is set.
            default:
                break;
        }

        return trialMessageView;
    }

    private View getCarnivalMessageView(ViewGroup container, int position) {
        Debug.v();
        // Check for Trial Header Message
        // NOTE: Subtract One from ViewPager Position to Offset Trial Message
        int carnivalMessagePosition = mHasTrialHeaderMessage ? position - 1 : position;
        // With a header, page positions run one ahead of mMessages, so page 1 reads message 0.
        // Because getCount caps at MAX_ITEMS, the index never exceeds MAX_ITEMS - 2 with a header
        // or MAX_ITEMS - 1 without one.
        final Message message = mMessages.get(carnivalMessagePosition);

        // Create Message View
        // Inflate Layout: Message View
        View messageView = mLayoutInflater.inflate(R.layout.home_message_item, container, false);

        // Title
        TextView titleTextView = messageView.findViewById(R.id.title_text_view);
        titleTextView.setText(message.getTitle());

        // Image
        ImageView carnivalImageView = messageView.findViewById(R.id.media_image_view);
        // An empty URL leaves the image view blank instead of asking Picasso to load it.
        if (TextUtils.isEmpty(message.getImageURL())) {
            carnivalImageView.setImageDrawable(null);
        }
        else {
            Picasso.get().load(message.getImageURL()).into(carnivalImageView);
        }

        // The listener captures this page's message, so a tap opens the message that was bound
        // even after the list is replaced.
        messageView.setOnClickListener(view -> CarnivalHelper.openMessage(mContext, message));

        return messageView;
    }

    /**
     * The object is the view that instantiateItem returned, so the cast always holds for pages
     * this adapter created.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Remove View
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        int numMessages = mHasTrialHeaderMessage ? mMessages.size() + 1 : mMessages.size();
        // The header counts toward the cap. For example, a header plus 5 messages gives 6, capped
        // to 4, so only messages 0 to 2 are shown.
        return numMessages > MAX_ITEMS ? MAX_ITEMS : numMessages;
    }

    /**
     * Forces all items to be recreated on data set changes.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Showing or hiding the header shifts every message by one slot, so no existing page can
        // keep its old position.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    //endregion

    //region Public Methods

    /**
     * Update Carnival Messages.
     */
    public void updateMessages(@NonNull ArrayList<Message> messages,
                               @NonNull UpgradeStatus upgradeStatus,
                               boolean hasTrialHeaderMessage) {
        Debug.v();
        // The list is stored by reference, not copied. Later changes by the caller show up only
        // after another notifyDataSetChanged.
        mMessages = messages;
        mUpgradeStatus = upgradeStatus;
        mHasTrialHeaderMessage = hasTrialHeaderMessage;
        notifyDataSetChanged();
    }

    /**
     * Check for (Active) Trial Header Message.
     *
     * @return {@code true}, if the first item in the adapter is a trial header message
     */
    public boolean hasTrialHeaderMessage() {
        return mHasTrialHeaderMessage;
    }

    //endregion

}
