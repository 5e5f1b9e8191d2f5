package com.qualadex.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualadex.android.dialog.ImagesDialogFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AnswerNumericEntry;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.ImageAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Utils {

    public static final String PLAY_STORE_PACKAGE_NAME = "com.android.vending";

    /**
     * Checks to see if there is more than one correct answer from the given list.
     *
     * @param answers the list of answers to check
     * @return whether there is more than one correct answer
     */
    public static boolean hasMultipleCorrectAnswers(List<AnswerAsset> answers) {
        Debug.v();
        boolean foundOne = false;
        // Returns as soon as a second correct answer is seen. A null or empty list gives false.
        if (answers != null) {
            for (AnswerAsset answer : answers) {
                if (answer.getCorrect()) {
                    if (foundOne) {
                        return true;
                    }
                    foundOne = true;
                }
            }
        }
        return false;
    }

    /**
     * Convert JSON string to a array of integers.
     *
     * @param data the JSON string
     * @return the array of parse ints
     */
    public static int[] stringToIntArray(String data) {
        // Gson returns null for null or empty input, which becomes an empty array here.
        int[] result = new Gson().fromJson(data, int[].class);
        return result != null ? result : new int[0];
    }

    /**
     * This method determines if the user answered this question correctly or not.
     * if your Question type doesn't support mismatched answers, this method will work
     * fine but for questions with mismatched answers it needs to do additional checks
     * to ensure that the answers match the given question rules.
     *
     * @param context the context.
     * @param asset the asset to use.
     * @return whether or not the question was answered correctly.
     */
    public static boolean isAnsweredCorrectly(@NonNull Context context, @NonNull FlashcardAsset asset) {
        Debug.v();

        ArrayList<AnswerAsset> answers = asset.getAnswers();

        // An empty answer list counts as wrong for every question type.
        if (answers.isEmpty()) {
            return false;
        }

        // numeric & fractional has just one answer
        // numeric is just numbers, 26.5243 etc.
        // fractional is 4/2 etc.
        switch (asset.getQuestionType()) {
            case "Numeric Entry":
            case "Fractional Numeric Entry": {
                // Numeric types keep a single answer at index 0. A null first answer ends in the
                // final return false.
                AnswerAsset answer = answers.get(0);
                if (answer != null) {
                    AnswerNumericEntry correctNumericEntry = answer.getAnswerAsNumericEntry();
                    AnswerNumericEntry numericEntry = new AnswerNumericEntry();
                    // Without a saved state, a fresh empty entry is compared against the correct
                    // one.
                    if (asset.getFlashcardState() != null) {
                        // restore data
                        numericEntry = asset.getFlashcardState().getRawAnswerDataAsNumericEntry();
                    }
                    // Values match within an absolute tolerance of 0.000001, so "26.5243" and
                    // "26.52430" are equal.
                    if ("Numeric Entry".equals(asset.getQuestionType())) {
                        // do regular numeric check
                        return correctNumericEntry.hasValidNumericEntryData() && numericEntry.hasValidNumericEntryData()
                                && Math.abs(Double.parseDouble(correctNumericEntry.getNumeric()) - Double.parseDouble(numericEntry.getNumeric())) < 0.000001;
                    } else {
                        // do numeric check with calculations
                        return correctNumericEntry.hasValidFractionalEntryData() && numericEntry.hasValidFractionalEntryData()
                                && Math.abs((Double.parseDouble(correctNumericEntry.getNumerator()) / Double.parseDouble(correctNumericEntry.getDenominator())) -
                                (Double.parseDouble(numericEntry.getNumerator()) / Double.parseDouble(numericEntry.getDenominator()))) < 0.000001;
                    }
                }
                break;
            }

            case "Hotspot": {
                // the correct hotspot is loaded from assets
                FlashcardState flashcardState = asset.getFlashcardState();
                if (flashcardState != null) {
                    return flashcardState.getRawAnswerDataAsHotspotEntry()
                            .isAnsweredCorrectly(AssetHelper.loadHotspot(context.getContentResolver(), asset.getId()));
                }
                break;
            }

            case "Ordered Response": {
                // Answers must already be in the user's order. Each position, counted from 1, must
                // equal its correct order, so the third answer needs correct order 3.
                int order = 0;
                for (AnswerAsset answer : answers) {
                    order += 1;
                    if (order != answer.getCorrectOrder()) {
                        return false;
                    }
                }
                return true;
            }

            case "Multiple Choice":
            case "Single Correct SATA":
            case "Blank Text Completion":
                // blank text question is handled as MC question
            default:
                // Every answer's selection must equal its correctness. When no answer is correct
                // and none is selected, the result is true.
                for (AnswerAsset answer : answers) {
                    if ((answer.getCorrect() && !answer.isSelected()) || (!answer.getCorrect() && answer.isSelected())) {
                        return false;
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Restores original selection from state, e.g. for right answer,
     * or for previously selected incorrect answer
     *
     * @param asset flashcard asset to restore selection
     */
    public static void restoreAnswerSelectionFromState(@NonNull FlashcardAsset asset) {
        Debug.v();

        // check for previously selected answer
        FlashcardState flashcardState = asset.getFlashcardState();
        if (flashcardState != null && asset.getQuestionType() != null) {

            switch (asset.getQuestionType()) {
                case "Multiple Choice":
                case "Single Correct SATA":
                case "Blank Text Completion":
                    // blank text question is MC question, so we can reuse same logic
                    for (AnswerAsset answer : asset.getAnswers()) {
                        for (int answerId : flashcardState.getAnswerIds()) {
                            if (answer.getId() == answerId) {
                                answer.setSelected(true);
                                break;
                            }
                        }
                    }
                    break;

                default:
                    // other question type have no "selected answer"
                    break;
            }
        }
    }

    /**
     * Creates Array of ids for all selected answers for the given list
     *
     * @param answers list of answers to create the array for
     * @return new array of ids for all selected answers
     */
    public static int[] createSelectedAnswersIds(@NonNull ArrayList<AnswerAsset> answers) {
        Debug.v();

        ArrayList<Integer> selectedAnswerIds = new ArrayList<>();
        // Ids keep the order of the answers list.
        for (AnswerAsset answer : answers) {
            if (answer.isSelected()) {
                selectedAnswerIds.add(answer.getId());
            }
        }

        int[] answerIds = new int[selectedAnswerIds.size()];
        for (int i = 0; i < answerIds.length; i++) {
            answerIds[i] = selectedAnswerIds.get(i);
        }

        return answerIds;
    }

    /**
     * Accepts list of flashcards and returns list with randomized order,
     * where questions from same case always have same order and place to each other,
     * but depending on other questions have different place to start each case.
     */
    public static ArrayList<FlashcardAsset> randomizeFlashcards(ArrayList<FlashcardAsset> flashcards) {
        return randomizeFlashcards(flashcards, 0);
    }

    /**
     * Accepts list of flashcards and returns list with randomized order,
     * where questions from same case always have same order and place to each other,
     * but depending on other questions have different place to start each case.
     *
     * @param limit max number of cards
     */
    public static ArrayList<FlashcardAsset> randomizeFlashcards(ArrayList<FlashcardAsset> flashcards, int limit) {
        Debug.v("limit: %d", limit);

        ArrayList<FlashcardAsset> result = new ArrayList<>();

        if (flashcards != null) {
            ArrayList<FlashcardAsset> list = new ArrayList<>(flashcards);
            SparseArray<ArrayList<FlashcardAsset>> caseQuestionsArray = new SparseArray<>();
            // Cards are drawn from a copy one at a time at a random index, so the caller's list is
            // never reordered. counter tracks how many cards are left to draw.
            int counter = list.size();
            while (counter > 0) {
                int index = new Random().nextInt(counter);
                FlashcardAsset card = list.remove(index);

                // the CaseId groups the cards
                int caseId = card.getCaseId();
                // A case id of 0 means the card has no case. It gets the key -counter instead, and
                // counter drops by one per draw, so each such card has its own group. For example,
                // with 5 cards the keys run -5, -4, ... -1 in draw order. Positive case ids share
                // one group.
                if (caseId == 0) {
                    // cards without a case get their own unique negative key
                    caseId = -counter;
                }

                ArrayList<FlashcardAsset> caseQuestions = caseQuestionsArray.get(caseId);
                if (caseQuestions == null) {
                    caseQuestions = new ArrayList<>();
                }
                caseQuestions.add(card);
                caseQuestionsArray.put(caseId, caseQuestions);

                counter--;
            }

            // Whole groups are picked in random order and appended in one piece, so every card of
            // one case stays next to the others. Each group is removed after use, so keyAt always
            // indexes the groups still left.
            counter = caseQuestionsArray.size();
            while (counter > 0) {
                int index = new Random().nextInt(counter);
                int key = caseQuestionsArray.keyAt(index);
                ArrayList<FlashcardAsset> sortByOrder = caseQuestionsArray.get(key);
                // Only real cases (positive keys) are sorted. A single-card group has nothing to
                // sort.
                if (key > 0) {
                    Collections.sort(sortByOrder, new Comparator<FlashcardAsset>() {
                        @Override
                        public int compare(FlashcardAsset o1, FlashcardAsset o2) {
                            // All cards in one group share a case id, so in practice this orders
                            // by case order, ascending.
                            int compare = 0;

                            if (o1.getCaseId() > o2.getCaseId()) compare = 1;
                            else if (o1.getCaseId() < o2.getCaseId()) compare = -1;

                            if (compare == 0) {
                                if (o1.getCaseOrder() > o2.getCaseOrder()) compare = 1;
                                else if (o1.getCaseOrder() < o2.getCaseOrder()) compare = -1;
                            }
                            return compare;
                        }
                    });
                }
                result.addAll(sortByOrder);
                caseQuestionsArray.remove(key);
                counter--;
            }
        }

        // The limit is applied after grouping, so a case can be cut partway through its cards. A
        // limit of 0 or less means no limit.
        if (limit > 0 && result.size() > limit) {
            return new ArrayList<>(result.subList(0, limit));
        }

        return result;
    }

    /**
     * Creates array of ids from given list.
     *
     * @param items list of items to create the array for
     * @return the new list of id
     */
    public static int[] getAssetIdsArray(ArrayList<? extends BaseAsset> items) {
        Debug.v();
        int[] assetIds;

        if (items != null) {
            int length = items.size();
            assetIds = new int[length];
            for (int i = 0; i < length; i++) {
                assetIds[i] = items.get(i).getId();
            }
        } else {
            assetIds = new int[0];
        }

        return assetIds;
    }

    /**
     * Creates selection query from given array of ids.
     *
     * @param idArray array of ids
     * @return selection query
     */
    public static String createSelectionQuery(String column, int[] idArray) {
        Debug.v();

        String selection = null;

        // The number of placeholders matches createSelectionArgsQuery for the same array. For
        // example, column "_id" with {4, 7} gives "_id IN (?,?)" and {"4", "7"}. An empty array
        // gives "_id IN ()". Null input gives a null selection.
        if (idArray != null && column != null) {
            StringBuilder sbSelection = new StringBuilder();

            sbSelection.append(column).append(" IN ");
            sbSelection.append("(");

            for (int i = 0, length = idArray.length; i < length; i++) {
                if (i > 0) {
                    sbSelection.append(",");
                }
                sbSelection.append("?");
            }

            sbSelection.append(")");

            selection = sbSelection.toString();
        }

        return selection;
    }

    /**
     * Creates selection params query from given array of ids.
     *
     * @param idArray array of ids
     * @return selection params query
     */
    public static String[] createSelectionArgsQuery(int[] idArray) {
        Debug.v();

        String[] selectionArgs = null;

        if (idArray != null) {
            selectionArgs = new String[idArray.length];

            for (int i = 0, length = idArray.length; i < length; i++) {
                selectionArgs[i] = String.valueOf(idArray[i]);
            }
        }

        return selectionArgs;
    }

    public static void openUrlInCustomTabs(Context context, String url) {
        Debug.v("url: %s", url);

        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.primary));

            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception e) {
            // Any failure, such as no app to handle the intent, is logged and swallowed.
            Debug.e(e);
        }
    }

    /**
     * Checks if the external storage can be read.
     *
     * @return Whether the external storage can be read.
     */
    public static boolean canReadFromExternalStorage() {
        String state = Environment.getExternalStorageState();

        // A read-only mount still counts as readable.
        boolean result = state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) || state.equals(Environment.MEDIA_MOUNTED);
        Debug.v("Media mounted: %b", result);

        return result;
    }

    /**
     * Checks if the external storage can be written to.
     *
     * @return Whether the external storage can be written to
     */
    public static boolean canWriteToExternalStorage() {
        String state = Environment.getExternalStorageState();

        boolean result = state.equals(Environment.MEDIA_MOUNTED);
        Debug.v("Media mounted: %b", result);

        return result;
    }

    public static boolean saveImage(@NonNull Bitmap bitmap, @NonNull String directoryPath) {
        FileOutputStream fOut = null;
        boolean result = true;

        try {
            // compress image and create new file with extension
            fOut = new FileOutputStream(directoryPath);
            // PNG keeps transparency, so it is used whenever the bitmap has alpha.
            boolean hasAlpha = bitmap.hasAlpha();
            Debug.v("Bitmap has alpha: %b", hasAlpha);
            if (hasAlpha) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } else {
                // compress jpeg with quality 90, because its much less data then 100 and visually look the same
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            }
            Debug.v("Image Saved to %s", directoryPath);
        } catch (FileNotFoundException e) {
            result = false;
            e.printStackTrace();
            Debug.e("Image Could not save Image " + directoryPath);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static boolean deleteFile(String path) {
        boolean deleted = false;

        // Deleting needs writable external storage, whatever the path points to.
        if (path != null && Utils.canWriteToExternalStorage()) {
            Debug.v("Deleting file: %s", path);

            File file = new File(path);
            deleted = file.delete();
        }

        return deleted;
    }

    /**
     * Gets image path if it exists in external storage.
     *
     * @param context the context.
     * @param imageUrl the image url to use to generate the path.
     * @param useFileProtocol whether we should include the file protocol.
     * @return the file path.
     */
    @Nullable
    public static String getImagePathIfExists(@NonNull Context context, @Nullable String imageUrl, boolean useFileProtocol) {
        String path = null;

        if (!TextUtils.isEmpty(imageUrl) && Utils.canReadFromExternalStorage()) {
            // The file name is the SHA-1 of the URL, the same name downloadImage saves under.
            String filename = Utils.SHA1(imageUrl);
            Debug.v("Checking for image %s in external storage", filename);

            File baseDirectory = Utils.getExternalStorageImageDirectory(context);

            if (baseDirectory != null) {
                File existingImage = new File(baseDirectory.getPath(), filename);
                if (existingImage.exists()) {
                    path = (useFileProtocol ? "file://" : "") + existingImage.getPath();
                }
            }
        }

        Debug.v(path);
        return path;
    }

    /**
     * Gets external storage directory for images only.
     *
     * @param context the context.
     * @return the file.
     */
    @Nullable
    public static File getExternalStorageImageDirectory(@NonNull Context context) {
        File directory = context.getExternalFilesDir("images");
        if (directory != null) {
            // mkdirs returns false when the directory already exists, so created=false is normal.
            boolean created = directory.mkdirs();
            Debug.v("Dir created: %b, can write: %b", created, directory.canWrite());
        }

        return directory;
    }

    public static void openImageUrlInFullscreen(Context context, String url) {
        Debug.v("url: %s", url);

        if (context != null) {
            ImagesDialogFragment fragment;

            ArrayList<ImageAsset> images = new ArrayList<>();
            ImageAsset image = new ImageAsset();
            image.setUrl(url);
            image.setLoadFromStorage(false);
            images.add(image);

            // The context must be an Activity, because of this cast.
            FragmentManager fm = ((Activity) context).getFragmentManager();
            fragment = ImagesDialogFragment.newInstance(images);
            fragment.show(fm, ImagesDialogFragment.class.getSimpleName());
        }
    }

    /**
     * The first time an app was installed on the device.
     *
     * @return Value in seconds (unix timestamp).
     */
    public static long getAppInstallTime(@NonNull Context context) {
        long appInstallTime = 0;
        try {
            // firstInstallTime is in ms and divided down to seconds. Any failure leaves 0.
            appInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .firstInstallTime / 1000; // firstInstallTime is in ms
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appInstallTime;
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first. For example, byte 0x3F gives
     * "3f" and byte -1 gives "ff".
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // >>> on a byte first widens it to a sign-extended int. The mask is needed: byte 0xF0
            // (-16) >>> 4 is 0x0FFFFFFF, and masking brings it back to 0xF.
            int halfByte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            // The do-while body runs exactly twice. The first pass writes the high nibble and the
            // second writes the low nibble.
            do {
                if ((0 <= halfByte) && (halfByte <= 9))
                    buf.append((char) ('0' + halfByte));
                else
                    buf.append((char) ('a' + (halfByte - 10)));
                halfByte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Returns 40 lowercase hex characters. The result is the file name of cached images in both
     * getImagePathIfExists and downloadImage, so the two lookups must keep hashing the same way.
     * If hashing throws, including on null input, the input is returned unchanged.
     */
    public static String SHA1(String text) {
        // falls back to the input text if hashing fails
        String sha1 = text;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes one byte per char, so text.length() equals the number of bytes to
            // hash.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] sha1hash = md.digest();
            sha1 = convertToHex(sha1hash);
        } catch (Exception e) {
            Debug.e(e);
        }

        Debug.v(sha1);

        return sha1;
    }

    public static String formatDateAsISO8601(Date date) {
        // The time is in UTC with no zone suffix and no milliseconds.
        String format = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Iterates through tree and create path string.
     */
    @NonNull
    public static String generateCategoryPathString(@NonNull Context context, CategoryAsset category) {
        String categoryPathText = "";

        // check if user can see category path
        ProductVarAsset productVar = AssetHelper.loadProductVar(context.getContentResolver(), context.getString(R.string.include_category_names));
        // Returns an empty string unless the product var allows category names.
        if (productVar != null && productVar.getValueAsBoolean() && category != null) {

            StringBuilder categoryPath = new StringBuilder(category.getName());
            // Parents are prepended, so the path reads root first, as in "Root -> Child -> Leaf".
            // Walking stops at parent id 0 or at a parent that cannot be loaded.
            while (category.getParentCategoryId() != 0) {
                category = AssetHelper.loadCategory(context.getContentResolver(),
                        String.valueOf(category.getParentCategoryId()), false, false);
                if (category != null) {
                    categoryPath.insert(0, category.getName() + " -> ");
                } else {
                    break;
                }
            }

            categoryPathText = "Category Path:<br><br>" + categoryPath.toString();
        }

        return categoryPathText;
    }

    /**
     * Dynamically loads a drawable resource based on its name.
     *
     * @param view the view which image to be loaded.
     * @param resourceName the drawable resource name.
     * @return true if we load resource successfully, false otherwise.
     */
    public static boolean setResourceDrawableFromString(@NonNull Context context, @NonNull ImageView view, @NonNull String resourceName) {
        int resourceId = getResourceDrawableFromString(context, resourceName);
        Debug.v("ResourceId: %s", resourceId);

        if (resourceId != 0) {
            view.setImageResource(resourceId);
            return true;
        }

        return false;
    }

    /**
     * Dynamically gets a drawable resource based on its name.
     *
     * @param context the context.
     * @param resourceName the drawable resource name.
     * @return the resource id.
     */
    public static int getResourceDrawableFromString(@NonNull Context context, @NonNull String resourceName) {
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    /**
     * Dynamically gets a color resource based on its name.
     *
     * @param context the context.
     * @param resourceName the color resource name.
     * @return the resource id.
     */
    public static int getResourceColorFromString(@NonNull Context context, @NonNull String resourceName) {
        return context.getResources().getIdentifier(resourceName, "color", context.getPackageName());
    }

    /**
     * Shows the soft keyboard for the given view.
     *
     * @param context - the current context
     * @param view - the view requesting the soft keyboard
     */
    public static void showKeyboard(@NonNull Context context, @NonNull View view) {
        Debug.v();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Hides the soft keyboard for the given view
     *
     * @param context - the current context
     * @param view - the current view
     */
    public static void hideKeyboard(@NonNull Context context, @Nullable View view) {
        Debug.v();

        // Without a view, the focused view of an Activity is used. If there is none, nothing
        // happens.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }

        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Stores (serialized) the ordered card ids for given category.
     *
     * @param context the base context.
     * @param categoryId the assigned category id.
     * @param cardIds the ids of cards.
     */
    public static void setSavedCardOrderForCategory(Context context, int categoryId, int[] cardIds) {
        Debug.v("categoryId: %d, cards: %s", categoryId, Arrays.toString(cardIds));

        if (context == null || cardIds == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        for (int i = 0; i < cardIds.length; i++) {
            list.add(String.valueOf(cardIds[i]));
        }

        // Stored as a comma-joined string, such as "3,1,2", under the key "category_id_<id>" in
        // the "cards" preferences.
        context.getSharedPreferences("cards", Context.MODE_PRIVATE)
                .edit().putString("category_id_" + categoryId, TextUtils.join(",", list)).apply();
    }

    /**
     * Gets (deserialized) the ordered card ids for given category.
     *
     * @param context the base context.
     * @param categoryId the assigned category id.
     * @return the ids of cards.
     */
    public static int[] getSavedCardOrderForCategory(Context context, int categoryId) {
        Debug.v("categoryId: %d", categoryId);

        int[] result = new int[0];

        if (context == null) {
            return result;
        }

        String categoryIds = context.getSharedPreferences("cards", Context.MODE_PRIVATE)
                .getString("category_id_" + categoryId, null);

        // An empty stored string splits to no entries and gives an empty array. Integer.parseInt
        // throws on any non-numeric entry.
        if (categoryIds != null) {
            List<String> list = Arrays.asList(TextUtils.split(categoryIds, ","));

            result = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                result[i] = Integer.parseInt(list.get(i));
            }
        }

        return result;
    }

    /**
     * Restores order for given flashcards of category if available.
     *
     * @param context the context.
     * @param categoryId the assigned category id.
     * @param flashcards the filtered flashcards of given category id.
     * @return the cards in same order as previously used.
     */
    public static ArrayList<FlashcardAsset> restoreShuffledCardsOrder(@NonNull Context context, int categoryId, @NonNull ArrayList<FlashcardAsset> flashcards) {
        Debug.v(categoryId);

        ArrayList<FlashcardAsset> list = new ArrayList<>();

        if (context != null) {
            int[] cardIds = getSavedCardOrderForCategory(context, categoryId);

            // Saved ids with no matching card are skipped. Cards come out in saved order.
            for (int id : cardIds) {
                for (FlashcardAsset flashcard : flashcards) {
                    if (flashcard.getId() == id) {
                        list.add(flashcard);
                        break;
                    }
                }
            }
        }

        // check if cards lists from same size
        if (list.size() != flashcards.size()) {
            // invalid data
            list = flashcards;
        }

        return list;
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    public static String numberFormat(int value) {
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(value);
    }

    @NonNull
    public static String getAppAndDeviceInfo(@NonNull Context context) {
        int userId = UserHelper.getActiveUser(context);
        UserAsset user = AssetHelper.loadUser(context, userId);
        String upgrades = user != null ? UserHelper.getOwnedPackagesString(context, user) : "";

        // %% prints a literal percent sign. A missing user leaves upgrades and email empty.
        return String.format(Locale.getDefault(),
                "<p>%s %s %s<br>%s %s<br>%s %s<br>%s %d<br>%s %d%%<br>%s %d%%<br>%s %s<br>%s %s<br>%s<br></p>",
                context.getString(R.string.app), com.qualadex.android.model.App.getInstance(context).getProductName(), Utils.getAppVersionString(),
                context.getString(R.string.upgrades), upgrades,
                context.getString(R.string.device), Utils.getDeviceName(),
                context.getString(R.string.api), android.os.Build.VERSION.SDK_INT,
                context.getString(R.string.battery_level), Utils.getBatteryLevel(context),
                context.getString(R.string.memory_usage), Utils.getMemoryUsage(context),
                context.getString(R.string.contact_us_account), user != null ? user.getEmail() : "",
                context.getString(R.string.user_id), userId,
                PermissionHelper.getUserPermissionsSettings(context));
    }

    public static Intent getRateIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        manufacturer = manufacturer != null ? manufacturer : "";
        String model = android.os.Build.MODEL;
        model = model != null ? model : "";
        // The match is case-sensitive. For example, manufacturer "acme" with model "X1" gives
        // "Acme X1". A model that already starts with the manufacturer is shown alone.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static int getBatteryLevel(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the last sticky battery broadcast without registering anything.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // For example, level 45 of scale 50 gives 90. A missing extra gives 50.
        return level != -1 && scale != -1 ? (int) ((level / (float) scale) * 100f) : 50;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int getMemoryUsage(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The result is the percentage of memory still available, not the percentage used. For
        // example, 1.5 GB free of 3 GB gives 50. totalMem needs API 16, hence the target
        // annotation.
        activityManager.getMemoryInfo(mi);
        long availableMemory = mi.availMem;

        return (int) (availableMemory * 100f / mi.totalMem);
    }

    public static String capitalize(String s) {
        // Only the first char is changed, and the rest keeps its case.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private static NetworkInfo getNetworkInfo(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        NetworkInfo activeNetworkInfo = getNetworkInfo(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isWifiConnected(@NonNull Context context) {
        NetworkInfo activeNetworkInfo = getNetworkInfo(context);
        // Only the type of the active network is checked, not whether it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String createUserParams(String email) {
        return createUserParams(email, null, null);
    }

    public static String createUserParams(String email, String password, String facebookToken) {
        Debug.v();

        ContentValues values = new ContentValues();

        Debug.v("email: %s", email);
        // A password is sent only together with an email. The token is added independently of
        // both.
        if (!TextUtils.isEmpty(email)) {
            values.put("user[email]", email.trim());
            if (!TextUtils.isEmpty(password)) {
                values.put("user[password]", password.trim());
            }
        }
        Debug.v("facebook token present: %b", !TextUtils.isEmpty(facebookToken));
        if (!TextUtils.isEmpty(facebookToken)) {
            values.put("access_token", facebookToken);
        }

        return getParams(values);
    }

    public static String createUpdatePasswordParams(String token, String password, String passwordConfirmation) {
        Debug.v();

        // The JSON body of the request, so neither the token nor the password is in the URL.
        JsonObject user = new JsonObject();
        user.addProperty("reset_password_token", token);
        user.addProperty("password", password.trim());
        user.addProperty("password_confirmation", passwordConfirmation.trim());
        JsonObject body = new JsonObject();
        body.add("user", user);

        return body.toString();
    }

    private static String getParams(ContentValues params) {
        // Builds a form-encoded string such as "a=1&b=2". Keys are encoded too, so "user[email]"
        // becomes "user%5Bemail%5D".
        StringBuilder result = new StringBuilder();
        if (params != null) {
            boolean first = true;

            for (Map.Entry<String, Object> entry : params.valueSet()) {
                try {
                    if (!first) {
                        result.append("&");
                    }
                    result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));

                    // first changes only after a pair is written, so no leading "&" appears.
                    first = false;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * Save screenshot to given path.
     *
     * @param filepath path for image file
     * @return true - if save successful, false otherwise
     */
    public static boolean saveScreenshot(@NonNull Activity activity, @NonNull String filepath) {
        Debug.v();

        boolean imageSaved = false;

        View rootView = activity.getWindow().getDecorView().getRootView();
        if (rootView != null) {
            // The cache is turned off only after saveImage returns, so the bitmap stays valid
            // while it is compressed.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = rootView.getDrawingCache();
            if (bitmap != null) {
                imageSaved = saveImage(bitmap, filepath);
            }
            rootView.setDrawingCacheEnabled(false);
        }

        return imageSaved;
    }

    public static String buildString(Object... argv) {
        StringBuilder string = new StringBuilder();
        for (Object arg : argv) {
            string.append(arg);
        }
        return string.toString();
    }

    public static void addArrays(Object[] a1, Object[] a2) {
        Object[] resultArray = new Object[a1.length + a2.length];

        int count = 0;
        for (count = 0; count < a1.length; count++) {
            resultArray[count] = a1[count];
        }

        for (int i1 = 0; i1 < a2.length; i1++) {
            resultArray[count + i1] = a2[i1];
        }
    }

    /**
     * Converts string to a double value. String contains e.g. symbol, grouping and decimal separators.
     */
    public static double convertPriceStringToDouble(@Nullable String price) {
        double result;

        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        Number number = null;
        try {
            if (price != null) {
                // Everything except digits, '.', ',' and '-' is stripped, then the rest is parsed
                // with the default locale. For example, "$1,234.50" in a US locale gives 1234.5.
                // An unparseable string or null gives 0.0.
                number = nf.parse(price.replaceAll("[^0-9.,-]+", ""));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // fall back to zero if nothing could be parsed
        if (number == null) {
            result = 0.0;
        } else {
            result = number.doubleValue();
        }

        Debug.v("Price: %s", result);
        return result;
    }

    @Nullable
    public static NavigationItemAsset getNavigationItemAssetFromIntent(@NonNull Intent intent) {
        Debug.v();

        // first try to check data from intent, e.g. deep link or share link
        NavigationItemAsset navigationItem = getNavigationItemAssetFromUri(intent.getData());

        if (navigationItem == null) {
            // check notification data
            Bundle data = intent.getExtras();
            if (data != null && data.containsKey("deeplink")) {
                String urlString = data.getString("deeplink");
                Uri uri = Uri.parse(urlString);
                navigationItem = getNavigationItemAssetFromUri(uri);
            }
        }

        return navigationItem;
    }

    /**
     * @param uri deep link of the form https://host/deeplinks/package/destination/resourceId?name=Name
     */
    @Nullable
    public static NavigationItemAsset getNavigationItemAssetFromUri(@Nullable Uri uri) {
        Debug.v("data: %s", uri);

        NavigationItemAsset navItem = null;

        // check if correct data in URI
        if (uri != null && isDeeplinkUri(uri)) {
            navItem = new NavigationItemAsset();

            // parse data
            navItem.setName(uri.getQueryParameter("name"));

            // Segment 2 is the destination and segment 3 the resource id, as in
            // /deeplinks/<pkg>/<destination>/<id>. A non-numeric id is ignored and leaves the
            // default.
            List<String> paths = uri.getPathSegments();
            if (paths != null && paths.size() > 2) {
                int segments = paths.size();
                // set destination
                if (segments > 2) {
                    navItem.setNavigationDestination(paths.get(2));
                }
                // set resourceId
                if (segments > 3) {
                    try {
                        navItem.setResourceId(Integer.parseInt(paths.get(3)));
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                }
            }

            Debug.v("Deeplink destination: %s, resource: %s",
                    navItem.getNavigationDestination(), navItem.getResourceId());

            if (!NavigationDestination.isSupported(navItem.getNavigationDestination())) {
                // clean navItem to handle it the same way as invalid deep link,
                // if destination is not supported on platform version
                navItem = null;
            }
        }

        Debug.v("navItem: %s", navItem);
        return navItem;
    }

    private static boolean isDeeplinkUri(@NonNull Uri uri) {
        Debug.v("uri: %s", uri);

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        Debug.v("scheme: %s", scheme);
        Debug.v("host: %s", host);
        Debug.v("path: %s", path);

        boolean isDeeplink = false;

        // All three parts must be present. Scheme and host must match exactly and the path must
        // start with one of the prefixes.
        if (scheme != null && host != null && path != null) {
            isDeeplink = scheme.equals("https")
                    && host.equals("app.deeplinks.example")
                    && (path.startsWith("/deeplinks/com.qualadex.gmat/") ||
                        path.startsWith("/deeplinks/41/"));
        }

        Debug.v("isDeeplink: %b", isDeeplink);
        return isDeeplink;
    }

    /**
     * Trims leading and trailing whitespace as defined by Character.isWhitespace.
     *
     * @return the trimmed sequence, the original one if it is empty, or an empty
     * string if it contains only whitespace.
     */
    public static CharSequence trimSpanned(Spanned spanned) {
        Debug.v(spanned);

        int length = spanned.length();
        // subSequence keeps the spans of the kept range. For example, "  ab " gives "ab". An
        // all-whitespace input returns "", not a Spanned.
        int st = 0;

        if (length == 0) {
            return spanned;
        }

        while (Character.isWhitespace(spanned.charAt(st))) {
            st++;
            if (st == length) {
                return "";
            }
        }
        // Cannot run past st, because the first loop stopped on a non-whitespace char.
        while (Character.isWhitespace(spanned.charAt(length - 1))) {
            length--;
        }

        return spanned.subSequence(st, length);
    }

    /**
     * Splits list into batches of given size.
     *
     * @param list the initial list.
     * @param batchSize the batch size.
     * @return split list in batches.
     */
    public static <T extends Object> ArrayList<List<T>> split(List<T> list, int batchSize) {
        // batchSize must be positive. The batches are views of the input list, so changing the
        // input changes them. For example, 5 items with size 2 give batches of 2, 2 and 1.
        ArrayList<List<T>> split = new ArrayList<>();
        for (int i = 0; i < list.size(); i += batchSize) {
            split.add(list.subList(i, Math.min(list.size(), i + batchSize)));
        }

        return split;
    }

    /**
     * Gets the duration for given audio/video attachment.
     *
     * @param attachment the attachment to be checked.
     * @return the human-readable time duration.
     */
    public static String getAttachmentDurationString(@Nullable JsonElement attachment) {
        long duration = 0;

        try {
            // The cast binds before the multiplication, so fractional seconds are dropped. For
            // example, "12.7" gives 12000 ms and "00:12". A null attachment or a missing key is
            // caught and gives "00:00". With no hour field, minutes go past 59, so 3700 s gives
            // "61:40".
            duration = (long) Double.parseDouble((attachment.getAsJsonObject().get("duration")).getAsString()) * 1000;
        } catch (Exception e) {
            Debug.v(e);
        }

        return DurationFormatUtils.formatDuration(duration, "mm:ss");
    }

    @NonNull
    public static Document createJsoupDocument(@Nullable String html) {
        Debug.v();
        if (html == null) {
            html = "";
        }

        Document document = Jsoup.parse(html);
        document.outputSettings(new Document.OutputSettings().prettyPrint(false));

        return document;
    }

    @ColorInt
    public static int getNavigationItemColor(@NonNull Context context, @NonNull NavigationItemAsset navItem) {
        String colorName = navItem.getThemeColorKey();
        int colorResId = 0;
        // An empty key or an unknown color name (the id lookup returns 0) falls back to the
        // primary color.
        if (!TextUtils.isEmpty(colorName)) {
            colorResId = Utils.getResourceColorFromString(context, colorName);
        }
        if (colorResId == 0) {
            colorResId = R.color.primary;
        }

        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Formats time value to relative string.
     *
     * @param context the context.
     * @param time the value to use.
     * @return the formatted time string.
     */
    public static String getTimeRelativeToNow(Context context, long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;

        String result;
        // Differences under a minute, including times in the future, show as "just now".
        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            result = context.getResources().getString(R.string.just_now);
        } else {
            result = (String) DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        }

        return result;
    }

    /**
     * Verifies and downloads image from remote server if needed.
     *
     * @param context the context.
     * @param imageUrl the remote source.
     */
    public static void verifyImageDownloaded(@NonNull Context context, @Nullable String imageUrl) {
        Debug.v(imageUrl);
        verifyImageDownloaded(context, imageUrl, true);
    }

    /**
     * Verifies image if stored locally. Downloads it if needed.
     *
     * @param context the context.
     * @param imageUrl the remote URL to the locally available image.
     * @param downloadIfNeeded whether the image should be downloaded.
     */
    public static boolean verifyImageDownloaded(@NonNull Context context, @Nullable String imageUrl,
                                                boolean downloadIfNeeded) {
        Debug.v(imageUrl);

        boolean exists = false;

        if (!TextUtils.isEmpty(imageUrl)) {
            // Without a download, the result only says whether the file is already cached.
            exists = getImagePathIfExists(context, imageUrl, false) != null;
            Debug.v("Image verification (exists: %b, url:%s)", exists, imageUrl);
            if (!exists && downloadIfNeeded) {
                exists = downloadImage(context, imageUrl);
            }
        }

        return exists;
    }

    @WorkerThread
    @VisibleForTesting
    public static boolean downloadImage(@NonNull Context context, @NonNull String url) {
        boolean result = false;
        HttpURLConnection urlConnection = null;

        try {
            File directory = getExternalStorageImageDirectory(context);
            if (directory != null) {
                Debug.v("Downloading image: %s", url);

                urlConnection = NetworkClient.Utils.createUrlConnection(context, url);
                urlConnection.setRequestMethod(NetworkClient.Method.GET.toString());

                Bitmap bitmap = NetworkClient.Utils.readInputStreamAsBitmap(urlConnection);

                Debug.v("Image downloaded: %s", bitmap == null ? "null" : "w: " + bitmap.getWidth() + ", h: " + bitmap.getHeight());
                if (bitmap != null) {
                    // The file is saved under SHA1(url) so that getImagePathIfExists finds it
                    // later. This method does network I/O and must not run on the main thread.
                    result = Utils.saveImage(bitmap, directory.getAbsolutePath() + "/" + Utils.SHA1(url));
                }
            }
        } catch (IOException e) {
            Debug.e(e);
        } finally {
            if (urlConnection != null) {
                // Disconnecting in finally releases the connection on both success and failure.
                urlConnection.disconnect();
            }
        }

        return result;
    }

    public static void checkOnWorkerThread() {
        // Throws when called on the main looper's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Should only be called from Worker Thread.");
        }
    }

    private static String checkPlural(long qty) {
        return qty > 1 ? "s" : "";
    }

    @NonNull
    public static String getAppVersionString() {
        return "5.32.3667";
    }

    public static class SupportEmailIntentBuilder {
        Activity mActivity;
        Intent mSupportEmailIntent;

        public SupportEmailIntentBuilder(@NonNull Activity activity) {
            mActivity = activity;

            mSupportEmailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + com.qualadex.android.model.App.getInstance(activity).getProductEmail()));
            setSubject(activity.getString(R.string.app_feedback,
                    com.qualadex.android.model.App.getInstance(activity).getProductName()));
            setBody(activity.getString(R.string.email_intro,
                    Utils.getAppAndDeviceInfo(activity)));

            attachScreenshot();
        }

        public SupportEmailIntentBuilder setUri(@NonNull Uri uri) {
            mSupportEmailIntent.setData(uri);
            return this;
        }

        public SupportEmailIntentBuilder setSubject(@NonNull String subject) {
            mSupportEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            return this;
        }

        public SupportEmailIntentBuilder setBody(@NonNull String body) {
            mSupportEmailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
            return this;
        }

        private void attachScreenshot() {
            File cachePath = mActivity.getCacheDir();
            boolean imageSaved = false;
            if (cachePath != null) {
                imageSaved = Utils.saveScreenshot(mActivity, cachePath.getPath() + "/" + "screenshot");
            }
            // The stream extra is null when no screenshot was saved.
            Uri data = imageSaved ? Uri.parse("content://com.qualadex.gmat.cache" + File.separator + "/screenshot") : null;
            mSupportEmailIntent.putExtra(Intent.EXTRA_STREAM, data);
        }

        public void startIntent() {
            mActivity.startActivity(Intent.createChooser(mSupportEmailIntent, null));
        }
    }
}
