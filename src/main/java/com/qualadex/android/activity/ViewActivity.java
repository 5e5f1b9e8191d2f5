package com.qualadex.android.activity;

import android.os.Bundle;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;

/**
 * Screen that shows the fragment of its navigation item in its container, as the first entry of
 * the back stack.
 */
public class ViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // On a restore the fragment manager brings the fragments back itself.
        if (savedInstanceState == null) {
            FragmentFactory.commitFragment(mFragmentManager, FragmentFactory.getFragment(this, mNavigationItemAsset));
        }
    }

    /**
     * Back returns to the previous fragment; from the first one it closes the screen rather than
     * leaving the container empty.
     */
    @Override
    public void onBackPressed() {
        if (mFragmentManager.getBackStackEntryCount() > 1) {
            mFragmentManager.popBackStackImmediate();
        } else {
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_view;
    }
}
