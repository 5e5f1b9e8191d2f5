package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

/**
 * Base loader for loading home section data.
 * There is a sub class for each section.
 */
public abstract class HomeSectionBaseLoader extends AsyncTaskLoader<HomeSectionBaseLoader.SectionLoaderData> {

    /**
     * Section navigation item.
     */
    protected NavigationItemAsset mNavigationItemAsset;

    /**
     * Class that holds all data for a section loader.
     */
    public static class SectionLoaderData {
        /**
         * Subtext stays null unless a subclass sets it.
         */
        public ArrayList<Asset> items = new ArrayList<>();
        public String subtext;
    }

    /**
     * Constructor.
     *
     * @param navigationItemAsset The navigation item asset containing the destination type to load the data for.
     */
    HomeSectionBaseLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context);
        Debug.v();
        mNavigationItemAsset = navigationItemAsset;
        Debug.v("navigationItem: %s", mNavigationItemAsset);
    }

    /**
     * Nothing is cached, so every start queries again.
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public SectionLoaderData loadInBackground() {
        return loadSectionData(new SectionLoaderData());
    }

    /**
     * Sets the information about a section based on the number of items in that section.
     *
     * @param navigationItemAsset The navigation item to set the data on based on the info on the category type asset.
     * @param categoryTypeAsset   The category type that will be used to set the data on the item.
     * @param totalCount          Total number of items in section.
     * @param totalAvailableCount Total number of available items in the section.
     * @param totalPaidCount      Total number of paid items in section.
     * @param setCount            Whether to set the extra string on the item with count information, or just leave blank.
     * @param bold                Whether the counts in the extra string are wrapped in strong tags.
     * @return <code>true</code> if the section has at least one available item, <code>false</code> otherwise.
     */
    boolean setupItemData(@NonNull NavigationItemAsset navigationItemAsset, @NonNull CategoryTypeAsset categoryTypeAsset, int totalCount, int totalAvailableCount, int totalPaidCount, boolean setCount, boolean bold) {
        // validSection starts true and is cleared only when nothing is available.
        Context context = getContext();

        boolean validSection = true;

        String typeSingular = categoryTypeAsset.getDisplayNameSingular();
        String typePlural = categoryTypeAsset.getDisplayNamePlural();

        // Names from the category type are used only if both are non-empty. Otherwise both come
        // from this loader's own destination, not from the item passed in.
        if (TextUtils.isEmpty(typeSingular) || TextUtils.isEmpty(typePlural)) {
            switch (mNavigationItemAsset.getNavigationDestination()) {
                case "flashcard_categories":
                case "flashcards":
                case "term_categories":
                    typeSingular = context.getString(R.string.question);
                    typePlural = context.getString(R.string.questions);
                    break;
                case "quiz_categories":
                case "quizzes":
                case "custom_quiz":
                    typeSingular = context.getString(R.string.quiz);
                    typePlural = context.getString(R.string.quizzes);
                    break;
                case "mnemonic_categories":
                case "mnemonics":
                    typeSingular = context.getString(R.string.mnemonic);
                    typePlural = context.getString(R.string.mnemonics);
                    break;
                default:
                    typeSingular = context.getString(R.string.item);
                    typePlural = context.getString(R.string.items);
                    break;
            }
        }

        // No available items: the text shows the total and the section is invalid. For example,
        // totalCount 4 under "flashcards" gives "4" and the plural question string. A total of 0
        // also gives the plural form.
        if (totalAvailableCount == 0) {
            validSection = false;
            if (setCount) {
                if (bold) {
                    navigationItemAsset.setExtraString("<strong>" + totalCount + "</strong> " +
                                                               (totalCount == 1 ? typeSingular : typePlural));
                } else {
                    navigationItemAsset.setExtraString(totalCount + " " +
                                                               (totalCount == 1 ? typeSingular : typePlural));
                }
            }
        } else {
            // Every item is available: only the available count is shown, with singular used for
            // exactly 1.
            if (totalPaidCount == 0) {
                if (setCount) {
                    if (bold) {
                        navigationItemAsset.setExtraString("<strong>" + totalAvailableCount + "</strong> " +
                                                                   (totalAvailableCount == 1 ? typeSingular : typePlural));
                    } else {
                        navigationItemAsset.setExtraString(totalAvailableCount + " " +
                                                                   (totalAvailableCount == 1 ? typeSingular : typePlural));
                    }
                }
            } else {
                // Mixed: shows the available count, the free_of string, then the total. The
                // singular or plural choice follows the total, not the available count.
                if (setCount) {
                    if (bold) {
                        navigationItemAsset.setExtraString("<strong>" + totalAvailableCount + "</strong> " +
                                                                   context.getString(R.string.free_of) + " " +
                                                                   "<strong>" + totalCount + "</strong> " +
                                                                   (totalCount == 1 ? typeSingular : typePlural));
                    } else {
                        navigationItemAsset.setExtraString(totalAvailableCount + " " +
                                                                   context.getString(R.string.free_of) + " " +
                                                                   totalCount + " " +
                                                                   (totalCount == 1 ? typeSingular : typePlural));
                    }
                }
            }
        }

        // With no items at all, the purchased flag is left unchanged.
        if (totalCount > 0) {
            navigationItemAsset.setPurchased(validSection);
        }

        return validSection;
    }

    /**
     * Called in loadInBackground().
     *
     * @param sectionLoaderData Section loader data.
     */
    abstract SectionLoaderData loadSectionData(SectionLoaderData sectionLoaderData);
}
