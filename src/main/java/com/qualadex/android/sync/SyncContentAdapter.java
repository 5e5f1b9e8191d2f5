package com.qualadex.android.sync;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.mathml.MathmlImage;
import com.qualadex.android.mathml.MathmlUtils;
import com.qualadex.android.model.AnnotationAsset;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryStatusAsset;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.CrossSellAsset;
import com.qualadex.android.model.ExamStrategyAsset;
import com.qualadex.android.model.ExhibitAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatusAsset;
import com.qualadex.android.model.HotspotAsset;
import com.qualadex.android.model.ImageAsset;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.MnemonicSubtopicAsset;
import com.qualadex.android.model.MonographAsset;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationIconAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.ProductVarTypeAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseOrderTypeAsset;
import com.qualadex.android.model.StudyStrategyAsset;
import com.qualadex.android.model.SyncHistoryItem;
import com.qualadex.android.model.Syncable;
import com.qualadex.android.model.ThemeAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.WebPageAsset;
import com.qualadex.android.network.Response;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;
import com.qualadex.android.provider.DatabaseProviderUriMatcher;
import com.qualadex.android.provider.DatabaseUriEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("AndroidLintCommitPrefEdits")
public class SyncContentAdapter extends AbstractThreadedSyncAdapter {

	public static final String CONTENT_SYNC_ERROR = "content_sync_error";
	public static final String SYNC_PRIORITY_ASSETS = "SYNC_PRIORITY_ASSETS";
	public static final String SYNC_FORCED_CONTENT_UPDATE = "SYNC_FORCED_CONTENT_UPDATE";

	private ContentResolver mContentResolver;
	private DatabaseProviderUriMatcher mUriMatcher;
	private SharedPreferences mSharedPreferences;

	private Context mContext;

	private static ArrayList<Class<? extends Syncable>> mAssets = new ArrayList<>();

	/**
	 * Initialize all assets that need to get downloaded for syncing. Note that the order also matters.
	 */
	static {
		mAssets.add(NavigationIconAsset.class);
		mAssets.add(NavigationGroupAsset.class);
		mAssets.add(NavigationItemAsset.class);
		mAssets.add(PurchaseOrderTypeAsset.class);
		mAssets.add(PurchaseOrderAsset.class);
		mAssets.add(ProductVarTypeAsset.class);
		mAssets.add(ProductVarAsset.class);
		mAssets.add(ThemeAsset.class);

		// Images
		mAssets.add(ImageAsset.class);

		// Attachments
		mAssets.add(AttachmentAsset.class);

		mAssets.add(CaseAsset.class);
		mAssets.add(MnemonicAsset.class);
		mAssets.add(MnemonicSubtopicAsset.class);
		mAssets.add(ExamStrategyAsset.class);
		mAssets.add(StudyStrategyAsset.class);
		mAssets.add(WebPageAsset.class);
		mAssets.add(AnswerAsset.class);

		// flash cards
		mAssets.add(FlashcardStatusAsset.class);
		mAssets.add(FlashcardAsset.class);
		mAssets.add(CategoryStatusAsset.class);
		mAssets.add(CategoryTypeAsset.class);
		mAssets.add(CategoryAsset.class);

		// question assets
		mAssets.add(HotspotAsset.class);
		mAssets.add(ExhibitAsset.class);

		// monographs
		mAssets.add(CertificationAsset.class);
		mAssets.add(MonographAsset.class);
		mAssets.add(AnnotationAsset.class);
	}

	/**
	 * Set up the sync adapter
	 */
	public SyncContentAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		initialize(context);
	}

	/**
	 * Set up the sync adapter, optionally allowing parallel syncs.
	 */
	public SyncContentAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		initialize(context);
	}

	/**
	 * Shared by both constructors.
	 */
	private void initialize(Context context) {
		Debug.v();

		mContext = context;
		mContentResolver = context.getContentResolver();

		mUriMatcher = new DatabaseProviderUriMatcher();

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@SuppressLint("ApplySharedPref")
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
	                          SyncResult syncResult) {
		Debug.v("account: %s, bundle: %s, authority: %s", account, extras, authority);
		Trace trace = Analytics.startFirebasePerformanceTrace("SyncContentAdapter");
		long ts = System.currentTimeMillis();
		// When this is false the whole download is skipped, but updateSyncLogic below still runs.
		boolean canContinue = SyncUtils.shouldContinueSyncContent(mContext, extras);
		Debug.v("Should continue with sync: %b", canContinue);
		if (canContinue) {
			Analytics.incrementFirebasePerformanceTraceCounter(trace, "onPerformSyncContent");
			// app asset sync
			AppAsset original = AssetHelper.loadAppAsset(mContentResolver, 41);
			// Read from the stored app asset before the new one is downloaded, so the previous and
			// the new reset times can be compared; 0 when nothing is stored yet.
			long lastForcedResetAt = original != null ? original.getLastForcedMobileDataResetAt() : 0;
			AppAsset appAsset = syncAppAsset();
			// Perform special reset logic if necessary.
			if (appAsset != null) {
				long install = Utils.getAppInstallTime(mContext);
				long resetAt = appAsset.getLastForcedMobileDataResetAt();
				Debug.v("install: %d, original: %d, reset: %d", install, lastForcedResetAt, resetAt);
				boolean resetContent = SyncUtils.shouldForceResetContent(install, resetAt, lastForcedResetAt);
				Debug.v("reset content: %b", resetContent);
				if (resetContent) {
					// Set that we want the wifi message to show.
					sendUpgradeBroadcast(SYNC_FORCED_CONTENT_UPDATE, true);
					UserAsset userAsset = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
					boolean canUpload = userAsset != null && (userAsset.getAuthenticationToken() != null);
					// Allow the user data to be preserved if there is a way to do it.
					if (canUpload) {
						// User data is saved and uploaded before the delete below, and restored
						// only after every asset type has been synced again.
						UserUtils.saveUserDataForAppReset(mContext);
						SyncUtils.uploadStatesNetworkRequest(mContext, userAsset);
					}
					// If we do not have a user to preserve content for, we can delete all of the content anyways.
					Debug.v("Resetting all content");
					// Removes everything under the base content URI, not only the assets in
					// mAssets.
					mContentResolver.delete(DatabaseContract.BASE_CONTENT_URI, null, null);
					// Even if the user asset is null, we still need to resync the app asset as a fresh
					// asset which should not have the forced reset set.
					appAsset = syncAppAsset();
				}
			}
			// Save the app asset.
			saveAppAsset(appAsset);
			// Load all other assets.
			ArrayList<SyncHistoryItem> syncHistoryItems = AssetHelper.loadSyncHistoryItems(mContentResolver, mAssets);
			for (SyncHistoryItem item : syncHistoryItems) {
				// This will attempt to get broadcast that something is good to go once we
				// sync everything everything we are allowed to.
				if (!item.priority) {
					// Sent for every non-priority item, not only the first; each call removes the
					// SYNC_PRIORITY_ASSETS preference and broadcasts it again.
					sendUpgradeBroadcast(SYNC_PRIORITY_ASSETS, false);
				}
				// Each type is synced and has its history updated independently, so a failure in
				// one type does not stop the rest.
				syncContent(item);
			}
			// Restore any user progress upon context reset (if possible).
			UserUtils.restoreUserForAppReset(mContext);
			// Hide some messages we don't need the user to see.
			sendUpgradeBroadcast(SYNC_FORCED_CONTENT_UPDATE, false);

			// Validate missing local associations. Note we might want to run this on an appropriate timeframe.
			Debug.v("Validate associations");
			SyncUtils.validateDatabaseAssociations(mContentResolver);

			// COMPLETE CLEANUP/EXTERNAL TASKS ////////////////////////////////////////////////
			//
			// Check to see if any MathML images need fetching from the network.
			// If there are any they will be downloaded. Do this at the end to
			// prevent blocking of more important work.
			Debug.v("Check for mathml");
			// Runs after all content is synced so that MathML rows inserted by saveMathml during
			// this sync are fetched in the same pass.
			checkMathml();

			// Download images if possible.
			if (Utils.canWriteToExternalStorage() && Utils.isWifiConnected(mContext)) {
				// Images are verified only when external storage is writable and Wi-Fi is
				// connected; otherwise they wait for a later sync.
				Debug.v("Verify images");
				// Verify image.
				ArrayList<ImageAsset> assets = AssetHelper.loadImages(mContentResolver);
				for (ImageAsset asset : assets) {
					Utils.verifyImageDownloaded(mContext, asset.getUrl());
				}
				// Verify attachment images.
				Debug.v("Verify image attachments");
				ArrayList<AttachmentAsset> attachments = AssetHelper.loadAttachments(mContentResolver);
				for (AttachmentAsset attachment : attachments) {
					if (MediaHelper.isMediaTypeImage(attachment.getContentContentType())) {
						Utils.verifyImageDownloaded(mContext, attachment.getUrl());
					}
				}
				// Verify cross sell assets if necessary.
				Debug.v("Verify Cross Sell images");
				// Null when the app asset download failed.
				if (appAsset != null) {
					ArrayList<CrossSellAsset> crossSellAssets = appAsset.getCrossSells();
					for (CrossSellAsset asset : crossSellAssets) {
						Utils.verifyImageDownloaded(mContext, asset.getAppIconUrl());
						Utils.verifyImageDownloaded(mContext, asset.getAppPromotionalImageUrl());
					}
				}
				// Verify category assets if necessary.
				Debug.v("Verify Category images");
				ArrayList<CategoryAsset> categoryAssets = AssetHelper.loadCategories(mContentResolver);
				for (CategoryAsset asset : categoryAssets) {
					Utils.verifyImageDownloaded(mContext, asset.getLargeImageUrl());
					Utils.verifyImageDownloaded(mContext, asset.getSmallImageUrl());
				}
				// Verify purchase order assets if necessary.
				Debug.v("Verify Purchase Order images");
				ArrayList<PurchaseOrderAsset> purchaseOrderAssets = AssetHelper.loadPurchaseOrders(mContentResolver);
				for (PurchaseOrderAsset asset : purchaseOrderAssets) {
					Utils.verifyImageDownloaded(mContext, asset.getUpgradeImageUrl());
				}
			}
			// Reached only when the sync actually ran; it clears both message flags.
			sendSyncCompleted();
		} else {
			Debug.v("Sync requested withing sync period wait time. Skipping sync request.");
		}
		// Update the sync logic each time a sync is run. In this case, we are running the logic on every
		// sync request, even if the requests themselves are too soon.
		SyncUtils.updateSyncLogic(mContext);
		// Stopped on both paths, including when the sync was skipped.
		Analytics.stopFirebasePerformanceTrace(trace);
		Debug.v("Sync time: %dms", System.currentTimeMillis() - ts);
	}

	@SuppressLint("ApplySharedPref")
	private void sendUpgradeBroadcast(String event, boolean showMessage) {
		Debug.v("sendUpgradeBroadcast: action: %s, showUpgradeDialog: %b", event, showMessage);
		// commit writes synchronously, so a receiver that reads the preference sees the new value.
		// The broadcast has the event name as its action and no extras.
		if (showMessage) {
			mSharedPreferences.edit().putBoolean(event, true).commit();
		} else {
			mSharedPreferences.edit().remove(event).commit();
		}
		Intent intent = new Intent(event);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	@SuppressLint("ApplySharedPref")
	private void sendSyncCompleted() {
		Debug.v();
		mSharedPreferences.edit()
				.remove(SYNC_PRIORITY_ASSETS)
				.remove(SYNC_FORCED_CONTENT_UPDATE)
				.commit();
		Intent intent = new Intent("com.qualadex.gmat.SYNC_CONTENT_COMPLETED");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Check to see if there are any MathML images that need to be fetched from network.
	 * If so, it loops through and fetches all then saves the downloaded content
	 * back within the MathML table
	 */
	private void checkMathml() {
		Debug.v();
		ArrayList<MathmlImage> images = new ArrayList<>();
		// Rows whose content is still NULL have not been fetched yet.
		Cursor c = mContentResolver.query(DatabaseContract.MathmlImages.CONTENT_URI,
				new String[]{
						"id",
						"url_content"
				},
				"content IS NULL",
				null,
				null);
		if (c != null) {
			while (c.moveToNext()) {
				MathmlImage mathmlImage = new MathmlImage();
				mathmlImage.id = c.getInt(c.getColumnIndex("id"));
				mathmlImage.url_content = c.getString(c.getColumnIndex("url_content"));
				images.add(mathmlImage);
			}
			c.close();
		}

		for (MathmlImage image : images) {
			String urlStr = MathmlUtils.getMahtmServerUrl("production") + "?content=" + image.url_content;
			// Passing 0 as the last time, where syncContent passes updated_at.
			Response response = SyncUtils.downloadFromApi(mContext, null, urlStr, 0);
			Debug.v("Response: %s", response);

			ContentValues values = new ContentValues();
			// If no content came back, the column stays NULL and the row is tried again on the
			// next sync.
			values.put("content", response.content);

			mContentResolver.update(DatabaseContract.MathmlImages.CONTENT_URI,
					values,
					"id=?",
					new String[]{String.valueOf(image.id)});
		}
	}

	@Override
	public void onSyncCanceled() {
		super.onSyncCanceled();
		Debug.v();
	}

	private AppAsset syncAppAsset() {
		Debug.v();
		// The URI is marked as coming from the sync adapter before being matched to its API path.
		Uri uri = new AppAsset().getDatabaseUri();
		uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri);
		DatabaseUriEnum uriEnum = mUriMatcher.matchUri(uri);
		String baseUrl = "https://sync-api.example/api/v3/";
		String urlStr = baseUrl + uriEnum.path;
		Response response = SyncUtils.downloadFromApi(mContext, null, urlStr, 0);
		// A null content means the download failed: null is returned and sync history is left as
		// it was.
		if (response.content != null) {
			Debug.v("content: %s", response.content);
			// parse json content
			List<AppAsset> assets = (List<AppAsset>)(Object) AssetFactory.createAssetsFromResponse(AppAsset.class, response.content);
			if (assets != null && assets.size() > 0) {
				// set sync history updated at time
				setLastUpdatedAt(mContentResolver, AppAsset.class, response.time);
				// Only the first parsed app asset is used.
				return assets.get(0);
			}
		}
		Debug.v("No app asset found");
		return null;
	}

	/**
	 * A null asset is ignored; write errors are logged and never thrown.
	 */
	protected void saveAppAsset(AppAsset appAsset) {
		Debug.v(appAsset);
		if (appAsset != null) {
			ArrayList<ContentProviderOperation> operations = appAsset.createInsertDatabaseOperations();
			try {
				mContentResolver.applyBatch("com.qualadex.gmat.provider.DatabaseProvider", operations);
			} catch (RemoteException | OperationApplicationException e) {
				e.printStackTrace();
				Debug.v(CONTENT_SYNC_ERROR + " Error writing to database");
			}
		}
	}

	public void syncContent(SyncHistoryItem syncHistoryItem) {
		Debug.v(syncHistoryItem);

		try {
			String assetClassName = Asset.class.getPackage().getName() + "." + syncHistoryItem.asset_uri;
			Syncable syncable = (Syncable) Class.forName(assetClassName).newInstance();
			Class asset = syncable.getClass();
			Api api = (Api) asset.getAnnotation(Api.class);
			String apiEndPointPath = api.path();

			UserAsset userAsset = null;
			// Only images are downloaded with the active user; all other types pass a null user.
			if (syncable instanceof ImageAsset) {
				Debug.v("downloading images");
				// setting the selected user asset for downloading images
				userAsset = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
			} else if (syncable instanceof ThemeAsset) {
				Debug.v("downloading themes");
				AppAsset appAsset = AssetHelper.loadAppAsset(mContentResolver, 41);
				// Themes are fetched by id; without a positive id the method returns before sync
				// history is touched.
				if (appAsset != null && appAsset.getThemeId() > 0) {
					apiEndPointPath += "/" + appAsset.getThemeId();
				} else {
					Debug.v("Not a valid theme id, skipping.");
					return;
				}
			}

			// The stored updated_at of this type is passed along with the request.
			final Response response = SyncUtils.downloadFromApi(mContext, userAsset, "https://sync-api.example" +
					"/api/v3/" + apiEndPointPath, syncHistoryItem.updated_at);

			if (response.content != null) {
				Debug.v("content: %s", response.content);
				JsonElement productVarBaseModel = null;
				// An optional product var named after the endpoint holds a JSON model mapping that
				// is given to the asset factory.
				ProductVarAsset productVarAsset =
						AssetHelper.loadProductVar(mContentResolver,
								mContext.getString(R.string.model_mapping_x, apiEndPointPath));
				if (productVarAsset != null) {
					JsonParser parser = new JsonParser();
					productVarBaseModel = parser.parse(productVarAsset.getValue());
				}

				List<BaseAsset> assets = (List<BaseAsset>)(Object) AssetFactory.createAssetsFromResponse(((BaseAsset) syncable).getClass(),
						response.content, productVarBaseModel);

				if (assets != null) {
					Debug.v("Downloaded %s records for %s.", assets.size(), apiEndPointPath);

					for (final BaseAsset downloadedAsset : assets) {
						ArrayList<ContentProviderOperation> operations;

						// Records flagged as deleted are removed locally instead of inserted.
						if (downloadedAsset.isDeleted()) {
							// delete operation
							operations = downloadedAsset.createDeleteDatabaseOperations();
						} else {
							// insert operation
							operations = downloadedAsset.createInsertDatabaseOperations();

							// get all math ml domains using regex and fetch the content
							ArrayList<MathmlImage> mathmls = new ArrayList<>();

							try {
								ContentValues values = downloadedAsset.getContentValues();
								Iterator iterator = values.valueSet().iterator();
								while (iterator.hasNext()) {
									Map.Entry<String, Object> content = (Map.Entry<String, Object>) iterator.next();
									MathmlUtils.extractMathmIntoList(content, mathmls);
								}
								saveMathml(DatabaseContract.MathmlImages.CONTENT_URI, mathmls);
							} catch (IOException exception) {
								exception.printStackTrace();
								Debug.v("Error processing MathML");
								// Rolling response.time back to the stored value keeps sync
								// history from advancing, so the same time window is requested
								// again on the next sync.
								response.time = syncHistoryItem.updated_at;
							}
						}

						// apply operations on database
						try {
							mContentResolver.applyBatch("com.qualadex.gmat.provider.DatabaseProvider", operations);
						} catch (RemoteException | OperationApplicationException e) {
							e.printStackTrace();
							Debug.v(CONTENT_SYNC_ERROR + " Error writing to database");
							// Same rollback as above for a failed database write.
							response.time = syncHistoryItem.updated_at;
						}
					}
				}
				// set sync history updated at time
				SyncContentAdapter.setLastUpdatedAt(mContentResolver, asset, response.time);
			} else {
				// Sync history is not updated, so the next sync asks from the same time.
				Debug.v("API Error. Not able to get content for %s", syncHistoryItem.asset_uri);
			}
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			// Only this item is skipped; the caller continues with the next one.
			e.printStackTrace();
			Debug.v(CONTENT_SYNC_ERROR + " Error processing asset %s", syncHistoryItem.asset_uri);
		}
	}

	/**
	 * Writes the sync history row for the type's simple class name.
	 */
	public static void setLastUpdatedAt(@NonNull ContentResolver contentResolver,
	                                    @NonNull Class<? extends Syncable> asset,
	                                    long updatedAt) {
		String assetClassName = asset.getSimpleName();
		Debug.v("Updating sync history record: %s, time: %d", assetClassName, updatedAt);
		Uri uri = DatabaseContract.SyncHistory.buildSyncHistoryAssetUri(assetClassName);
		uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri);
		ContentValues values = new ContentValues();
		values.put("asset_uri", assetClassName);
		values.put("updated_at", updatedAt);
		// Priority is always written as 0, so after a successful sync the type counts as
		// non-priority.
		values.put("priority", 0);
		contentResolver.insert(uri, values);
	}

	// insert into database if no item exists yet
	private void saveMathml(Uri uri, ArrayList<MathmlImage> downloadedMathmlImages) throws IOException {
		// if images exist
		if (downloadedMathmlImages != null) {
			// save each image
			for (MathmlImage image : downloadedMathmlImages) {

				// check if the item exists
				boolean writeToDatabase = true;
				// look up existing math ml by its name
				Cursor c = mContentResolver.query(DatabaseContract.MathmlImages.buildMathmlImageUri(image.name), null, null, null, null);

				if (c != null) {
					// Only exactly one matching row counts as existing; zero or several rows lead
					// to an insert.
					writeToDatabase = c.getCount() == 1 ? false : true;
					c.close();
				}

				// insert if the item is not in database yet
				if (writeToDatabase) {
					ContentValues values = new ContentValues();
					values.put("name", image.name);
					values.put("url_content", image.url_content);
					Debug.v(values);
					// Stored without content, so checkMathml will fetch it.
					mContentResolver.insert(uri, values);
				}
			}
		}
	}
}
