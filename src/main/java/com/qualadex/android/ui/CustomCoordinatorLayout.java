/*
 * Adds two kinds of dimmed, full-screen overlays on top of this coordinator's content: a one-off
 * annotation panel showing web content, and a floating action button menu built from navigation
 * items loaded by group name. setupMenu builds the menu overlay, a bottom-right column of item
 * cards and the button. Tapping the button opens or closes the overlay and swaps its icon between
 * the open and close states. Tapping an item card hides the overlay and reports the item through
 * MenuActions. The menu fields exist only after setupMenu has found at least one item, and
 * setItemState uses the tags set there. The nested behavior hides the button while content scrolls
 * one way and shows it again when it scrolls back.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.AnnotationAsset;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class CustomCoordinatorLayout extends CoordinatorLayout {

    /**
     * Callback through which the host learns which item card was tapped; it is called only after
     * the overlay is hidden and the button is back in its open state.
     */
    public interface MenuActions {
        void onMenuItemSelected(@NonNull NavigationItemAsset navigationItemAsset);
    }

    // Views
    private FloatingActionButton mFloatingActionButton;

    // Data
    private Context mContext;
    /**
     * Menu overlay; it stays null unless setupMenu found items, and both the button listener and
     * the scroll behavior toggle its visibility.
     */
    private FrameLayout mOverlay;
    /**
     * Vertical column of inflated item views, each tagged with its NavigationItemAsset;
     * setItemState walks it and does nothing while it is null.
     */
    private LinearLayout mMenuItemsLayout;

    /**
     * Only keeps the context for inflating, reading resources and loading animations; no child
     * views are built here.
     */
    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Debug.v();

        mContext = context;
    }

    /**
     * Each call stacks a new overlay on top of the others, and tapping its dimmed area or its
     * close button removes that one overlay. The title is set only when it is non-empty; otherwise
     * the layout's own title text stays.
     */
    public void showAnnotationOverlay(@NonNull final AnnotationAsset annotationAsset, @Nullable String title) {
        Debug.v();

        // Get inflater
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        // Setup main overlay view
        final FrameLayout mainOverlayLayout = createOverlay();

        // Setup overlay listener
        View.OnClickListener overlayListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remove overlay
                removeView(mainOverlayLayout);
            }
        };
        // Starts GONE so that animateIn makes it visible only when the fade starts, instead of it
        // showing at full opacity before the animation.
        mainOverlayLayout.setVisibility(GONE);
        mainOverlayLayout.setOnClickListener(overlayListener);
        addView(mainOverlayLayout);
        
        // Inflate annotation overlay view
        ViewGroup itemOverlayLayout = (ViewGroup) layoutInflater.inflate(R.layout.view_annotation_overlay, mainOverlayLayout, false);
        // In Android, setting a listener (even null) makes the panel clickable, so taps on the
        // panel are consumed and do not fall through to the overlay's remove listener.
        itemOverlayLayout.setOnClickListener(null);
        // Close button
        View closeButton = itemOverlayLayout.findViewById(R.id.close);
        // Shares the overlay's listener, so the close button and the dimmed area remove the same
        // mainOverlayLayout.
        closeButton.setOnClickListener(overlayListener);
        // Content
        ((ContentWebView) itemOverlayLayout.findViewById(R.id.content_web_view)).setContent(annotationAsset, annotationAsset.getBody());
        // Title
        if (!TextUtils.isEmpty(title)) {
            ((TextView) itemOverlayLayout.findViewById(R.id.title)).setText(title);
        }
        mainOverlayLayout.addView(itemOverlayLayout);

        // Animate annotation view in
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        // The panel slides up from the bottom while animateIn below fades in the whole dimmed
        // overlay.
        itemOverlayLayout.startAnimation(animation);

        // Animate view in
        animateIn(mainOverlayLayout);
    }

    /**
     * Builds the menu only when the group exists and has at least one item; otherwise nothing is
     * added and the menu fields stay as they were.
     */
    public void setupMenu(@NonNull String groupName, @NonNull final MenuActions actions) {
        Debug.v();

        // Load navigation group
        NavigationGroupAsset navigationGroupAsset = AssetHelper.loadNavigationGroupByName(mContext.getContentResolver(), groupName);
        Debug.v("navigationGroupAsset: %s", navigationGroupAsset);
        // Load navigation items
        ArrayList<NavigationItemAsset> navigationItemAssets = null;
        if (navigationGroupAsset != null) {
            // Items are looked up by the group's id rather than its name, with a null third
            // argument.
            navigationItemAssets = AssetHelper.loadNavigationItemsByGroupIdWithOwnership(mContext, navigationGroupAsset.getId(), null);
        }
        Debug.v("navigationItemAssets: %s", navigationItemAssets);

        // Can we work with the data?
        if (navigationItemAssets != null && navigationItemAssets.size() > 0) {

            // Setup overlay view
            mOverlay = createOverlay();
            // Hidden until the button is tapped.
            mOverlay.setVisibility(GONE);
            // Tapping the dimmed area closes the menu at once, with no fade, unlike a button tap,
            // which uses animateOut.
            mOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setupFabAsOpenMenu();

                    mOverlay.setVisibility(GONE);
                }
            });
            addView(mOverlay);

            // Setup container layout for menu items positioning
            FrameLayout frameLayout = new FrameLayout(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            frameLayout.setLayoutParams(layoutParams);
            frameLayout.setPadding(
                    0,
                    0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.menu_fab_offset_right),
                    mContext.getResources().getDimensionPixelSize(R.dimen.menu_fab_offset_bottom));

            mOverlay.addView(frameLayout);

            // Setup menu items layout for displaying menu items
            mMenuItemsLayout = new LinearLayout(mContext);
            mMenuItemsLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams menuItemsLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mMenuItemsLayout.setLayoutParams(menuItemsLayoutParams);
            frameLayout.addView(mMenuItemsLayout);

            // Setup FAB
            mFloatingActionButton = new FloatingActionButton(mContext);
            mFloatingActionButton.setSize(FloatingActionButton.SIZE_NORMAL);
            mFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.primary)));
            mFloatingActionButton.setRippleColor(ContextCompat.getColor(mContext, R.color.tertiary));
            mFloatingActionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Debug.v();

                    // The overlay's visibility is the only open/closed state. During a fade-out it
                    // still reports VISIBLE until animateOut's end callback sets it GONE.
                    if (mOverlay.getVisibility() == VISIBLE) {
                        setupFabAsOpenMenu();
                        animateOut(mOverlay);
                    } else {
                        setupFabAsCloseMenu();
                        animateIn(mOverlay);

                        // Track
                        Analytics.getInstance().trackEvent(R.string.event_viewed_floating_action_screen);
                    }
                }
            });
            this.addView(mFloatingActionButton);
            // The cast works because addView without params gives the child the coordinator's own
            // default LayoutParams, which is also what lets the behavior attach.
            CoordinatorLayout.LayoutParams fabLayoutParams = (CoordinatorLayout.LayoutParams) mFloatingActionButton.getLayoutParams();
            fabLayoutParams.setBehavior(new ScrollAwareFloatingActionButtonBehavior());
            fabLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            fabLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_xlarge);
            fabLayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_xlarge);

            // Inflate menu action item views
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            for (final NavigationItemAsset item : navigationItemAssets) {
                View menuItemView = layoutInflater.inflate(R.layout.menu_action_item, null);
                // The tag links the view back to its item so setItemState can match it by
                // destination later.
                menuItemView.setTag(item);
                View cardView = menuItemView.findViewById(R.id.card_view);
                cardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Debug.v();

                        // Hide overlay first
                        mOverlay.setVisibility(GONE);

                        // Reset FAB next
                        setupFabAsOpenMenu();

                        // Notify target activity that a menu item was clicked
                        actions.onMenuItemSelected(item);
                    }
                });

                // Every item starts in its inactive text and icon; setItemState switches them
                // later.
                setupMenuItemIcon(menuItemView, item, false);
                setupMenuItemText(menuItemView, item, false);

                // Add menu item to layout from last in list to first
                mMenuItemsLayout.addView(menuItemView, 0);
            }

            // Setup FAB
            setupFabAsOpenMenu();
        }
    }

    /**
     * Builds a view that fills its parent with a translucent color resource; both kinds of overlay
     * use it.
     */
    private FrameLayout createOverlay() {
        FrameLayout overlayLayout = new FrameLayout(mContext);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(layoutParams);
        overlayLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_60_transparent));
        return overlayLayout;
    }

    /**
     * The active name is used only when active is true and that name is non-empty; otherwise the
     * plain name is shown.
     */
    private void setupMenuItemText(View menuItemView, NavigationItemAsset navigationItemAsset, boolean active) {
        TextView textView = (TextView) menuItemView.findViewById(R.id.text);
        String text = navigationItemAsset.getName();
        if (active && !TextUtils.isEmpty(navigationItemAsset.getActiveName())) {
            text = navigationItemAsset.getActiveName();
        }
        textView.setText(text);
    }

    /**
     * When active, the active icon is tried first and the normal icon is the fallback; if neither
     * resolves, the ImageView is hidden.
     */
    private void setupMenuItemIcon(View menuItemView, NavigationItemAsset navigationItemAsset, boolean active) {
        ImageView imageView = (ImageView) menuItemView.findViewById(R.id.icon);
        Drawable drawable = null;
        // Try to get drawable from navigation item icon
        if (active) {
            drawable = getDrawableFromNavigationItemIconId(navigationItemAsset.getActiveNavigationIconId());
        }
        if (drawable == null) {
            drawable = getDrawableFromNavigationItemIconId(navigationItemAsset.getNavigationIconId());
        }
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            // Hide ImageView; there is no icon
            imageView.setVisibility(GONE);
        }
    }

    // Provide a drawable for this navigation item
    // Return null if none.
    private Drawable getDrawableFromNavigationItemIconId(int navigationItemIconId) {
        Drawable drawable = null;

        if (navigationItemIconId != 0) {
            // Try to get resource drawable
            int resourceDrawable = Utils.getResourceDrawableFromString(
                    mContext, "nav_icon_" + navigationItemIconId);
            if (resourceDrawable != 0) {
                // We found the drawable; return it
                drawable = ContextCompat.getDrawable(mContext, resourceDrawable);
                if (drawable != null) {
                    // Mutate drawable so we only colorize this instance
                    drawable.mutate();
                    // Colorize drawable
                    drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.text_tertiary), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        return drawable;
    }

    /**
     * Sets the icon and the spoken content description together so screen readers announce the
     * current action.
     */
    private void setupFabAsOpenMenu() {
        mFloatingActionButton.setImageResource(R.drawable.ic_fab_open);
        mFloatingActionButton.setContentDescription(mContext.getResources().getString(R.string.fab_menu_open_menu));
    }

    private void setupFabAsCloseMenu() {
        mFloatingActionButton.setImageResource(R.drawable.ic_fab_close);
        mFloatingActionButton.setContentDescription(mContext.getResources().getString(R.string.fab_menu_close_menu));
    }

    /**
     * Clears any running animation first; visibility is set when the animation starts, so the view
     * fades in from the animation's first frame.
     */
    private void animateIn(final View view) {
        Debug.v();

        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.view_animate_alpha_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Visibility drops to GONE only when the fade ends, so the fade-out stays visible while it
     * plays.
     */
    private void animateOut(final View view) {
        Debug.v();

        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.view_animate_alpha_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(GONE);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Updates text and icon of each menu item whose destination equals the given one; before
     * setupMenu has built items, it does nothing.
     */
    public void setItemState(String destination, boolean active) {
        Debug.v("destination: %s, active: %b", destination, active);
        if (mMenuItemsLayout != null) {
            int menuItemCount = mMenuItemsLayout.getChildCount();
            for (int i = 0; i < menuItemCount; i++) {
                View menuItemView = mMenuItemsLayout.getChildAt(i);
                NavigationItemAsset navigationItemAsset = (NavigationItemAsset) menuItemView.getTag();

                if (navigationItemAsset.getNavigationDestination().equals(destination)) {
                    setupMenuItemText(menuItemView, navigationItemAsset, active);
                    setupMenuItemIcon(menuItemView, navigationItemAsset, active);
                }
            }
        }
    }

    /**
     * The two animation fields double as direction flags: a non-null one means that direction has
     * already started, so repeated scroll events don't restart it, and starting the opposite
     * direction cancels and clears it.
     */
    public class ScrollAwareFloatingActionButtonBehavior extends FloatingActionButton.Behavior {

        private Animation mHideAnimation;
        private Animation mShowAnimation;

        ScrollAwareFloatingActionButtonBehavior() {
            Debug.v();
        }

        // Define which parent scroll event we want to listen for (axis of the event)
        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            Debug.v("onStartNestedScroll");
            // Listen to vertical scroll events
            return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                    super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type));
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int type) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
            Debug.v("onStopNestedScroll");
        }

        // Implement desired behavior when a registered scroll event occurs for the specified axis
        @Override
        public void onNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout, @NonNull final FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

            // dxConsumed:   horizontal (left/right) direction
            // dxUnconsumed: horizontal (left/right) direction
            // dyConsumed:   vertical   (up/down) direction
            // dyUnconsumed: vertical   (up/down) direction

            if (dyConsumed > 0 && mHideAnimation == null) {
                Debug.v("hide");
                // Close menu
                mOverlay.setVisibility(GONE);
                // Cancel show animation
                if (mShowAnimation != null) {
                    mShowAnimation.cancel();
                    mShowAnimation = null;
                }
                // Hide
                mHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_animate_scale_alpha_out);
                mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        child.setVisibility(INVISIBLE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                child.startAnimation(mHideAnimation);
            } else if (dyConsumed < 0 && mShowAnimation == null) {
                Debug.v("show");
                // Cancel hide animation
                if (mHideAnimation != null) {
                    mHideAnimation.cancel();
                    mHideAnimation = null;
                }
                // Show
                mShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_animate_scale_alpha_in);
                mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        child.setVisibility(VISIBLE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                child.startAnimation(mShowAnimation);
                // Reset fab
                setupFabAsOpenMenu();
            }
        }
    }
}
