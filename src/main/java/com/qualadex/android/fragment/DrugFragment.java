/*
 * Builds a scrollable drug information page from one Realm-backed GenericDrug record, with one
 * block of inflated TextViews per topic: names, class, indications, side effects,
 * contraindications, interactions, precautions, counseling, storage and doses. onStart loads the
 * drug by the id stored by newInstance and registers the fragment as a change listener, and
 * onChange then rebuilds the whole page through updateView. onStop removes the listener. Every
 * view is appended through addItem, which also records each section header title and tags the
 * header view with it. Those titles fill the spinner, and onItemSelected scrolls to the header
 * whose tag matches the chosen title. updateView depends on the inflater and container captured in
 * onCreateView, so it must run after that.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.fdb.FdbData;
import com.qualadex.android.fdb.model.Classification;
import com.qualadex.android.fdb.model.CounselingMessage;
import com.qualadex.android.fdb.model.DispensableGeneric;
import com.qualadex.android.fdb.model.DrugDiseaseContraindication;
import com.qualadex.android.fdb.model.DrugDrugInteraction;
import com.qualadex.android.fdb.model.GenericDrug;
import com.qualadex.android.fdb.model.GenericDrugRoute;
import com.qualadex.android.fdb.model.PatientEducationMonograph;
import com.qualadex.android.fdb.model.PatientEducationMonographSection;
import com.qualadex.android.fdb.model.PrecautionsGeriatric;
import com.qualadex.android.fdb.model.PrecautionsLactation;
import com.qualadex.android.fdb.model.PrecautionsPregnancy;
import com.qualadex.android.fdb.model.RealmString;
import com.qualadex.android.fdb.model.SideEffectLink;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.ui.CustomSpinner;

import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own spinner selection listener for jumping between sections, and as a Realm listener
 * so edits to the loaded drug redraw the page.
 */
public class DrugFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, RealmChangeListener<GenericDrug> {

	/**
	 * Bundle key for the drug id, written by newInstance and read back in onStart.
	 */
	private static final String ARGS_DRUG_ID = "args_drug_id";

	/**
	 * Maps each Style to the layout resource addItem inflates. All six Style constants get an
	 * entry below, so the lookup in addItem finds a layout for every enum value.
	 */
	private static HashMap<Style, Integer> sViewType = new HashMap<>();

	static {
		sViewType.put(Style.SECTION_HEADER, R.layout.item_drug_section_header);
		sViewType.put(Style.SUB_HEADER,     R.layout.item_drug_subheader);
		sViewType.put(Style.BULLET_POINT,   R.layout.item_drug_bullet_point);
		sViewType.put(Style.TEXT,           R.layout.item_drug_text);
		sViewType.put(Style.TEXT_BOLD,      R.layout.item_drug_text_bold);
		sViewType.put(Style.FOOTER,         R.layout.item_drug_footer);
	}

	/**
	 * onStart reads the drug id from these arguments, so the fragment has to be created through
	 * this method rather than the bare constructor.
	 */
	public static DrugFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, long drugId) {
		DrugFragment fragment = new DrugFragment();
		Bundle args = new Bundle();
		args.putParcelable("key_navigation_item_asset", navigationItemAsset);
		args.putLong(ARGS_DRUG_ID, drugId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Section header titles in on-screen order, so index n here is spinner position n. updateView
	 * clears it and addItem refills it on every rebuild.
	 */
	private List<String> mSectionTitles = new ArrayList<>();
	
	/**
	 * Kept from onCreateView so addItem can inflate rows into mContainerView long after creation.
	 */
	private LayoutInflater mLayoutInflater;
	
	private ScrollView mScrollView;
	private LinearLayout mContainerView;
	
	private CustomSpinner mSpinner;
	private View          mJumpToSectionView;
	
	/**
	 * Live Realm object for the current drug. It is null until onStart assigns it, and updateView
	 * draws nothing while it is null.
	 */
	private GenericDrug mGenericDrug;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.v();
		mLayoutInflater = inflater;
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mView = mLayoutInflater.inflate(R.layout.fragment_dispensable_drug, container, false);
		mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view);
		mContainerView = (LinearLayout) mView.findViewById(R.id.container);
		mSpinner = (CustomSpinner) mView.findViewById(R.id.spinner);
		mSpinner.setOnItemSelectedListener(this);
		mJumpToSectionView = mView.findViewById(R.id.jump_to_section);
		// The jump-to-section control has no list of its own; it opens the spinner's dropdown by
		// simulating a click on it.
		mJumpToSectionView.setOnClickListener(v -> {
			mSpinner.performClick();
		});
		return mView;
	}
	
	/**
	 * Rebuilds the page from scratch. Each block follows the same pattern: a boolean adds the
	 * section header only when the first qualifying item is found, so empty sections get no
	 * header. A fresh sectionSeenText list drops exact duplicate text within that block only. For
	 * per-route blocks, titleAdded adds the route sub-header at most once per route. The order of
	 * the blocks is the order on screen.
	 */
	@Override
	public void updateView(int position) {
		Debug.v();

		// Store side effects so we can figure out if any is repeated.
		Map<String, String> sideEffectsText  = new HashMap<String, String>();
		// sideEffectsText maps a route's short description to the side effect line built for it,
		// and sideEffectsViews maps the same key to that route's sub-header view, so routes with
		// identical lists can share one header.
		Map<String, View>   sideEffectsViews = new HashMap<String, View>();

		// Used for tracking text for each paragraph
		List<String> sectionSeenText;

		// Reset our section titles
		mSectionTitles.clear();

		// Reset for fresh updates
		mContainerView.removeAllViews();

		// With no drug loaded, the container stays empty after the clear above, and the spinner
		// keeps whatever adapter it had.
		if (mGenericDrug != null) {
			// Set toolbar title
			setToolbarTitle(mGenericDrug.realmGet$monograph_desc());

			// Generic Names
			String genericNames = realmStringListToString(mGenericDrug.realmGet$genericNames());
			// realmStringListToString returns an empty string for an empty list, so the header is
			// skipped when there are no names.
			if (!TextUtils.isEmpty(genericNames)) {
				addItem(Style.SECTION_HEADER, getString(R.string.drug_generic_names));
				addItem(Style.BULLET_POINT,   genericNames);
			}

			// Pronunciation
			String phoneticPronunciations = realmStringListToString(mGenericDrug.realmGet$phoneticPronunciations());
			if (!TextUtils.isEmpty(phoneticPronunciations)) {
				addItem(Style.SECTION_HEADER, getString(R.string.drug_pronunciation));
				addItem(Style.BULLET_POINT, phoneticPronunciations);
			}

			// Trade Names
			String brandNames = realmStringListToString(mGenericDrug.realmGet$brandNames());
			if (!TextUtils.isEmpty(brandNames)) {
				addItem(Style.SECTION_HEADER, getString(R.string.drug_trade_names));
				addItem(Style.BULLET_POINT,   brandNames);
			}

			// Drug Class
			sectionSeenText = new ArrayList<String>();
			// A drug whose classifications all have empty descriptions gets no Drug Class header
			// at all, because the flag is set only on the first non-empty description.
			boolean section1 = false;

			for (Classification classification : mGenericDrug.realmGet$classifications()) {

				if (!TextUtils.isEmpty(classification.realmGet$classification_description())) {
					if (!section1) {
						addItem(Style.SECTION_HEADER, getString(R.string.drug_drug_class));
						section1 = true;
					}
					// Dedupe is an exact, case-sensitive string match using a linear search of the
					// list.
					if (!sectionSeenText.contains(classification.realmGet$classification_description())) {
						addItem(Style.BULLET_POINT, classification.realmGet$classification_description());
						sectionSeenText.add(classification.realmGet$classification_description());
					}
				}
			}

			// Indications
			sectionSeenText = new ArrayList<String>();
			boolean section2 = false;

			// Inside each monograph, only the first section coded u with non-empty text is used,
			// because of the break below. Each monograph therefore adds at most one paragraph, and
			// text repeated in another monograph is skipped.
			for (PatientEducationMonograph monograph : mGenericDrug.realmGet$patientEducationMonographs()) {
				for (PatientEducationMonographSection section : monograph.realmGet$sections()) {
					if (section.realmGet$sectionCode() != null
						&& section.realmGet$sectionCode().toLowerCase().trim().equals("u")
						&& !TextUtils.isEmpty(section.realmGet$text())) {

						if (!section2) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_indications));
							section2 = true;
						}
						if (!sectionSeenText.contains(section.realmGet$text())) {
							addItem(Style.TEXT, section.realmGet$text());
							sectionSeenText.add(section.realmGet$text());
						}
						break;
					}
				}
			}

			// Other Uses
			sectionSeenText = new ArrayList<String>();

			// Sections coded v join the same Indications section. section2 carries over from the
			// block above, so the header appears once even if only v sections exist. Each distinct
			// text gets its own Other Uses sub-header.
			for (PatientEducationMonograph monograph : mGenericDrug.realmGet$patientEducationMonographs()) {
				for (PatientEducationMonographSection section : monograph.realmGet$sections()) {
					if (section.realmGet$sectionCode() != null
						&& section.realmGet$sectionCode().toLowerCase().trim().equals("v")
						&& !TextUtils.isEmpty(section.realmGet$text())) {
						
						if (!section2) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_indications));
							section2 = true;
						}
						if (!sectionSeenText.contains(section.realmGet$text())) {
							addItem(Style.SUB_HEADER, getString(R.string.drug_other_uses));
							// Removes a fixed boilerplate passage from the displayed text. The
							// dedupe key added next is still the unmodified text.
							addItem(Style.TEXT, section.realmGet$text().replace("This section contains uses of this drug that are not listed in the approved professional labeling for the drug but that may be prescribed by your health care professional. Use this drug for a condition that is listed in this section only if it has been so prescribed by your health care professional.", ""));
							sectionSeenText.add(section.realmGet$text());
						}
						break;
					}
				}
			}

			// Side Effects
			sideEffectsText.clear();
			// section3 tracks the Side Effects header here; it is reset and reused for the
			// Contraindications header further down.
			sideEffectsViews.clear();
			boolean section3 = false;
			
			// Builds one comma-separated HTML line of side effects per route whose route object is
			// non-null. Routes with a null route are skipped entirely, because the header merge
			// below needs their short description.
			for (GenericDrugRoute drugRoute : mGenericDrug.realmGet$routes()) {
				if (drugRoute.realmGet$route() != null) {
					StringBuilder sb = new StringBuilder();
					// lineFirst stays true until something has been appended to this route's line,
					// so the first entry gets no leading separator.
					boolean lineFirst = true;
					for (SideEffectLink sideEffectLink : drugRoute.realmGet$sideEffectLinks()) {
						if (!TextUtils.isEmpty(sideEffectLink.realmGet$condition_description())) {
							if (!lineFirst) {
								sb.append(", ");
							}
							String sideEffect = sideEffectLink.realmGet$condition_description().toLowerCase().trim();
							if (!TextUtils.isEmpty(sideEffect)) {
								// Null severity or frequency becomes an empty string, so the
								// equality checks below simply fail instead of throwing.
								String severity  = sideEffectLink.realmGet$severity_description() == null ? "" : sideEffectLink.realmGet$severity_description().toLowerCase().trim();
								String frequency = sideEffectLink.realmGet$frequency_of_occurrence_code_description() == null ? "" : sideEffectLink.realmGet$frequency_of_occurrence_code_description().toLowerCase().trim();

								// The italic wrap happens before the severe wrap, so a severe item
								// uppercases the italic tags too. For example, nausea that is both
								// frequent and severe becomes <font
								// color="red"><I>NAUSEA</I></font>.
								if (frequency.equals("incidence more frequent")) {
									sideEffect = "<i>" + sideEffect + "</i>";
								}
								if (severity.equals("severe")) {
									sideEffect = "<font color=\"red\">" + sideEffect.toUpperCase() + "</font>";
								}

								sb.append(sideEffect);
								lineFirst = false;
							}
						}
					}
					
					String sideEffects = sb.toString();
					if (!TextUtils.isEmpty(sideEffects)) {
						Debug.v("TEXT: %s, %s", drugRoute.realmGet$route().realmGet$short_description(), sideEffects);
						if (!section3) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_side_effects));
							section3 = true;
						}

						// Does this effect exist yet?
						String drugRouteString = drugRoute.realmGet$route().realmGet$short_description();
						boolean exists = false;
						for (Map.Entry<String, String> entry : sideEffectsText.entrySet()) {
							if (entry.getValue().equals(sideEffects)) {
								drugRouteString = entry.getKey();
								exists = true;
								break;
							}
						}
						// Only the first route with a given line is stored, so later identical
						// routes keep matching that first key.
						if (!exists) {
							sideEffectsText.put(drugRoute.realmGet$route().realmGet$short_description(), sideEffects);
						}

						// Get the view that holds this text
						TextView view = (TextView) sideEffectsViews.get(drugRouteString);
						if (view == null) {
							// Not found, add a new view
							View newView = addItem(Style.SUB_HEADER, drugRoute.realmGet$route().realmGet$short_description() + ":");
							sideEffectsViews.put(drugRouteString, newView);
						} else {
							// Merge this route into the existing header
							CharSequence oldText = view.getText();
							view.setText(((String) oldText).replace(":", "/") + drugRoute.realmGet$route().realmGet$short_description() + ":");
						}

						// The side effect text appears only once, under the first header, which
						// later routes extend instead of repeating the list.
						if (!exists) {
							// Add new text item for this side effect
							addItem(Style.TEXT, Html.fromHtml(sideEffects));
						}
					}
				}
			}
			
			// Include the side effects footer?
			if (section3) {
				// The footer is added only when at least one route produced a non-empty side
				// effect line.
				addItem(Style.FOOTER, Html.fromHtml(getString(R.string.drug_side_effects_footer)));
			}
			
			// Contraindications
			sectionSeenText = new ArrayList<String>();
			// section3 is reused as the Contraindications header flag.
			section3 = false;
			String text;
			
			// Lists only entries whose severity, lowercased and trimmed, is contraindication and
			// whose condition is non-empty. A condition already shown under an earlier route is
			// skipped there. A route's sub-header appears only once it has at least one new
			// bullet. Entries on a null route are listed with no sub-header, so they appear under
			// the previous one shown.
			for (GenericDrugRoute drugRoute : mGenericDrug.realmGet$routes()) {
				boolean titleAdded = false;
				for (DrugDiseaseContraindication drugDiseaseContraindication : drugRoute.realmGet$drugDiseaseContraindications()) {
					// The header is added before the dedupe check, so it appears even if every
					// qualifying entry turns out to be a duplicate.
					if (drugDiseaseContraindication.realmGet$severity_description() != null
						&& drugDiseaseContraindication.realmGet$severity_description().toLowerCase().trim().equals("contraindication")
						&& !TextUtils.isEmpty(drugDiseaseContraindication.realmGet$condition_description())) {
						
						if (!section3) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_contraindications));
							section3 = true;
						}
						text = drugDiseaseContraindication.realmGet$condition_description();
						if (!sectionSeenText.contains(text)) {
							if (!titleAdded && drugRoute.realmGet$route() != null) {
								addItem(Style.SUB_HEADER, drugRoute.realmGet$route().realmGet$short_description() + ":");
								titleAdded = true;
							}
							addItem(Style.BULLET_POINT, drugDiseaseContraindication.realmGet$condition_description());
							sectionSeenText.add(text);
						}
					}
				}
			}

			// Moderate Contraindications
			sectionSeenText = new ArrayList<String>();
			boolean section4 = false;

			// Same layout as the block above, but for severity moderate warning, with its own
			// header flag and its own seen list.
			for (GenericDrugRoute drugRoute : mGenericDrug.realmGet$routes()) {
				boolean titleAdded = false;
				for (DrugDiseaseContraindication drugDiseaseContraindication : drugRoute.realmGet$drugDiseaseContraindications()) {
					if (drugDiseaseContraindication.realmGet$severity_description() != null
						&& drugDiseaseContraindication.realmGet$severity_description().toLowerCase().trim().equals("moderate warning")
						&& !TextUtils.isEmpty(drugDiseaseContraindication.realmGet$condition_description())) {

						if (!section4) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_moderate_contraindications));
							section4 = true;
						}
						text = drugDiseaseContraindication.realmGet$condition_description();
						if (!sectionSeenText.contains(text)) {
							if (!titleAdded && drugRoute.realmGet$route() != null) {
								addItem(Style.SUB_HEADER, drugRoute.realmGet$route().realmGet$short_description() + ":");
								titleAdded = true;
							}
							addItem(Style.BULLET_POINT, drugDiseaseContraindication.realmGet$condition_description());
							sectionSeenText.add(text);
						}
					}
				}
			}

			// Severe Contraindications
			sectionSeenText = new ArrayList<String>();
			boolean section5 = false;

			// Same layout again, for severity severe warning.
			for (GenericDrugRoute drugRoute : mGenericDrug.realmGet$routes()) {
				boolean titleAdded = false;
				for (DrugDiseaseContraindication drugDiseaseContraindication : drugRoute.realmGet$drugDiseaseContraindications()) {
					if (drugDiseaseContraindication.realmGet$severity_description() != null
						&& drugDiseaseContraindication.realmGet$severity_description().toLowerCase().trim().equals("severe warning")
						&& !TextUtils.isEmpty(drugDiseaseContraindication.realmGet$condition_description())) {

						if (!section5) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_severe_contraindications));
							section5 = true;
						}
						text = drugDiseaseContraindication.realmGet$condition_description();
						if (!sectionSeenText.contains(text)) {
							if (!titleAdded && drugRoute.realmGet$route() != null) {
								addItem(Style.SUB_HEADER, drugRoute.realmGet$route().realmGet$short_description() + ":");
								titleAdded = true;
							}
							addItem(Style.BULLET_POINT, drugDiseaseContraindication.realmGet$condition_description());
							sectionSeenText.add(text);
						}
					}
				}
			}

			// Interactions
			sectionSeenText = new ArrayList<String>();
			boolean section6 = false;

			// Interactions need both a description and a first clinical effect. Each is shown as a
			// bold label followed by the effect.
			for (GenericDrugRoute drugRoute : mGenericDrug.realmGet$routes()) {
				boolean titleAdded = false;

				for (DrugDrugInteraction drugDrugInteraction : drugRoute.realmGet$drugDrugInteractions()) {
					if (!TextUtils.isEmpty(drugDrugInteraction.realmGet$interaction_description())
						&& !TextUtils.isEmpty(drugDrugInteraction.realmGet$clinical_effect_1_desc())) {

						if (!section6) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_interactions));
							section6 = true;
						}
						// The dedupe key includes the HTML markup, so two entries match only if
						// both the description and the effect are identical.
						text = "<strong>" + drugDrugInteraction.realmGet$interaction_description() + ": </strong>" + drugDrugInteraction.realmGet$clinical_effect_1_desc();
						if (!sectionSeenText.contains(text)) {
							if (!titleAdded && drugRoute.realmGet$route() != null) {
								addItem(Style.SUB_HEADER, drugRoute.realmGet$route().realmGet$short_description() + ":");
								titleAdded = true;
							}
							addItem(Style.BULLET_POINT, Html.fromHtml(text));
							sectionSeenText.add(text);
						}
					}
				}
			}
			
			// Precautions Pregnancy
			sectionSeenText = new ArrayList<String>();
			// section7 is the shared Precautions header for the pregnancy, lactation and geriatric
			// blocks. Whichever block qualifies first adds it, and the later blocks see it as
			// already set.
			boolean section7 = false;
			
			for (GenericDrugRoute drugRoute : mGenericDrug.realmGet$routes()) {
				boolean titleAdded = false;

				for (PrecautionsPregnancy precautionsPregnancy : drugRoute.realmGet$precautionsPregnancies()) {
					if (!TextUtils.isEmpty(precautionsPregnancy.realmGet$severity())
						&& !TextUtils.isEmpty(precautionsPregnancy.realmGet$severity_description())) {

						// This is the only precautions block that adds its sub-header together
						// with the header. That happens before the dedupe check, on the first
						// entry with both a severity and a severity description.
						if (!section7) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_precautions));
							addItem(Style.SUB_HEADER, getString(R.string.drug_pregnancy_precautions));
							section7 = true;
						}
						// The dedupe key joins severity and narrative. A null narrative is
						// concatenated as the word null, which affects only the key, since the
						// narrative is shown only when non-empty.
						text = precautionsPregnancy.realmGet$severity() + precautionsPregnancy.realmGet$narrative();
						if (!sectionSeenText.contains(text)) {

							if (!titleAdded && drugRoute.realmGet$route() != null) {
								addItem(Style.SUB_HEADER, drugRoute.realmGet$route().realmGet$short_description() + ":");
								titleAdded = true;
							}
							addItem(Style.TEXT, Html.fromHtml("<strong>" + precautionsPregnancy.realmGet$severity() + ": </strong>" + precautionsPregnancy.realmGet$severity_description()));
							if (!TextUtils.isEmpty(precautionsPregnancy.realmGet$narrative())) {
								addItem(Style.TEXT, precautionsPregnancy.realmGet$narrative());
							}
							sectionSeenText.add(text);
						}
					}
				}
			}
			
			// Lactation Precautions
			sectionSeenText = new ArrayList<String>();
			boolean section8sub = false;
			
			for (GenericDrugRoute drugRoute : mGenericDrug.realmGet$routes()) {
				boolean titleAdded = false;

				for (PrecautionsLactation precautionsLactation : drugRoute.realmGet$precautionsLactations()) {
					// A lactation entry qualifies if any one of its four fields is non-empty. The
					// key concatenates all four, so entries are merged only when every field
					// matches.
					if (!TextUtils.isEmpty(precautionsLactation.realmGet$severity_description())
						|| !TextUtils.isEmpty(precautionsLactation.realmGet$lactation_effect_code_description())
						|| !TextUtils.isEmpty(precautionsLactation.realmGet$excretion_effect_code_description())
						|| !TextUtils.isEmpty(precautionsLactation.realmGet$narrative())) {

						text = precautionsLactation.realmGet$severity_description() + precautionsLactation.realmGet$lactation_effect_code_description() + precautionsLactation.realmGet$excretion_effect_code_description() + precautionsLactation.realmGet$narrative();
						// Unlike the pregnancy block, the headers here are added only after the
						// dedupe check passes, so duplicate-only entries add nothing.
						if (!sectionSeenText.contains(text)) {
							if (!section7) {
								addItem(Style.SECTION_HEADER, getString(R.string.drug_precautions));
								section7 = true;
							}
							if (!section8sub) {
								addItem(Style.SUB_HEADER, getString(R.string.drug_lactation_precautions));
								section8sub = true;
							}
							if (!titleAdded && drugRoute.realmGet$route() != null) {
								addItem(Style.SUB_HEADER, drugRoute.realmGet$route().realmGet$short_description() + ":");
								titleAdded = true;
							}
							if (!TextUtils.isEmpty(precautionsLactation.realmGet$severity_description())) {
								addItem(Style.TEXT, precautionsLactation.realmGet$severity_description());
							}
							if (!TextUtils.isEmpty(precautionsLactation.realmGet$lactation_effect_code_description())) {
								// The effect and excretion values are inserted into format strings
								// from resources using the default locale. Each non-empty field
								// becomes its own paragraph.
								addItem(Style.TEXT,
									String.format(Locale.getDefault(),
										getString(R.string.drug_effect),
										precautionsLactation.realmGet$lactation_effect_code_description()));
							}
							if (!TextUtils.isEmpty(precautionsLactation.realmGet$excretion_effect_code_description())) {
								addItem(Style.TEXT,
									String.format(Locale.getDefault(),
										getString(R.string.drug_excretion),
										precautionsLactation.realmGet$excretion_effect_code_description()));
							}
							if (!TextUtils.isEmpty(precautionsLactation.realmGet$narrative())) {
								addItem(Style.TEXT, precautionsLactation.realmGet$narrative());
							}
							sectionSeenText.add(text);
						}
					}
				}
			}
			
			// Geriatric Precautions
			sectionSeenText = new ArrayList<String>();
			boolean section9 = false;
			
			for (GenericDrugRoute drugRoute : mGenericDrug.realmGet$routes()) {
				boolean titleAdded = false;

				for (PrecautionsGeriatric precautionsGeriatric : drugRoute.realmGet$precautionsGeriatrics()) {
					// A geriatric entry qualifies on a non-empty severity description or
					// narrative. The Precautions header and the Geriatric sub-header are both
					// added before the dedupe check.
					if (!TextUtils.isEmpty(precautionsGeriatric.realmGet$severity_description()) || !TextUtils.isEmpty(precautionsGeriatric.realmGet$narrative())) {
						if (!section7) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_precautions));
							section7 = true;
						}
						if (!section9) {
							addItem(Style.SUB_HEADER, getString(R.string.drug_geriatric_precautions));
							section9 = true;
						}
						text = precautionsGeriatric.realmGet$severity_description() + precautionsGeriatric.realmGet$narrative();
						if (!sectionSeenText.contains(text)) {
							if (!titleAdded && drugRoute.realmGet$route() != null) {
								addItem(Style.SUB_HEADER, drugRoute.realmGet$route().realmGet$short_description() + ":");
								titleAdded = true;
							}
							if (!TextUtils.isEmpty(precautionsGeriatric.realmGet$severity_description())) {
								addItem(Style.TEXT, precautionsGeriatric.realmGet$severity_description());
							}
							if (!TextUtils.isEmpty(precautionsGeriatric.realmGet$narrative())) {
								addItem(Style.TEXT, precautionsGeriatric.realmGet$narrative());
							}
							sectionSeenText.add(text);
						}
					}
				}
			}
			
			// Nursing Considerations
			sectionSeenText = new ArrayList<String>();
			boolean section10 = false;

			// Nursing considerations come from the professional text of the counseling messages.
			// The same messages are read again below for their patient text.
			for (CounselingMessage counselingMessage : mGenericDrug.realmGet$counselingMessages()) {
				if (!TextUtils.isEmpty(counselingMessage.realmGet$professional_text())) {
					if (!section10) {
						addItem(Style.SECTION_HEADER, getString(R.string.drug_nursing_considerations));
						section10 = true;
					}
					if (!sectionSeenText.contains(counselingMessage.realmGet$professional_text())) {
						addItem(Style.TEXT, counselingMessage.realmGet$professional_text());
						sectionSeenText.add(counselingMessage.realmGet$professional_text());
					}
				}
			}
			
			// Patient Teaching
			sectionSeenText = new ArrayList<String>();
			// section11 is shared by Patient Teaching, How To Use and Storage, so the Patient
			// Teaching header appears once even when only monograph sections exist. section11sub
			// keeps How To Use to a single sub-header.
			boolean section11 = false, section11sub = false;

			for (CounselingMessage counselingMessage : mGenericDrug.realmGet$counselingMessages()) {
				if (!TextUtils.isEmpty(counselingMessage.realmGet$patient_text())) {
					if (!section11) {
						addItem(Style.SECTION_HEADER, getString(R.string.drug_patient_teaching));
						section11 = true;
					}
					if (!sectionSeenText.contains(counselingMessage.realmGet$patient_text())) {
						addItem(Style.BULLET_POINT, counselingMessage.realmGet$patient_text());
						sectionSeenText.add(counselingMessage.realmGet$patient_text());
					}
				}
			}

			// How To Use
			sectionSeenText = new ArrayList<String>();

			// Sections coded h fill How To Use, taking the first qualifying one per monograph, the
			// same rule as for indications.
			for (PatientEducationMonograph monograph : mGenericDrug.realmGet$patientEducationMonographs()) {
				for (PatientEducationMonographSection section : monograph.realmGet$sections()) {
					if (section.realmGet$sectionCode() != null
							&& section.realmGet$sectionCode().toLowerCase().trim().equals("h")
							&& !TextUtils.isEmpty(section.realmGet$text())) {

						if (!section11) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_patient_teaching));
							section11 = true;
						}
						if (!section11sub) {
							addItem(Style.SUB_HEADER, getString(R.string.drug_how_to_use));
							section11sub = true;
						}
						if (!sectionSeenText.contains(section.realmGet$text())) {
							addItem(Style.TEXT, section.realmGet$text());
							sectionSeenText.add(section.realmGet$text());
						}
						break;
					}
				}
			}

			// Storage
			sectionSeenText = new ArrayList<String>();
			boolean section11sub2 = false;

			// Sections coded r fill Storage, with the same per-monograph rule. section11sub2 gives
			// this block its own single sub-header.
			for (PatientEducationMonograph monograph : mGenericDrug.realmGet$patientEducationMonographs()) {
				for (PatientEducationMonographSection section : monograph.realmGet$sections()) {
					if (section.realmGet$sectionCode() != null
							&& section.realmGet$sectionCode().toLowerCase().trim().equals("r")
							&& !TextUtils.isEmpty(section.realmGet$text())) {

						if (!section11) {
							addItem(Style.SECTION_HEADER, getString(R.string.drug_patient_teaching));
							section11 = true;
						}
						if (!section11sub2) {
							addItem(Style.SUB_HEADER, getString(R.string.drug_storage));
							section11sub2 = true;
						}
						if (!sectionSeenText.contains(section.realmGet$text())) {
							addItem(Style.TEXT, section.realmGet$text());
							sectionSeenText.add(section.realmGet$text());
						}
						break;
					}
				}
			}

			// Dispensable Doses
			sectionSeenText = new ArrayList<String>();
			boolean section12 = false;

			// Doses are listed by their dispensable description, deduplicated as exact strings.
			for (DispensableGeneric dispensableGeneric : mGenericDrug.realmGet$dispensableGenerics()) {
				if (!TextUtils.isEmpty(dispensableGeneric.realmGet$dispensable_generic_description())) {
					if (!section12) {
						addItem(Style.SECTION_HEADER, getString(R.string.drug_dispensable_doses));
						section12 = true;
					}
					if (!sectionSeenText.contains(dispensableGeneric.realmGet$dispensable_generic_description())) {
						addItem(Style.BULLET_POINT, dispensableGeneric.realmGet$dispensable_generic_description());
						sectionSeenText.add(dispensableGeneric.realmGet$dispensable_generic_description());
					}
				}
			}

			// Update spinner
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, mSectionTitles);
			dataAdapter.setDropDownViewResource(R.layout.item_spinner);
			mSpinner.setAdapter(dataAdapter);

			// Disclaimer
			ProductVarAsset productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.fdb_drug_disclaimer));
			if (productVarAsset != null) {
				TextView disclaimerView = (TextView) mView.findViewById(R.id.disclaimer);
				disclaimerView.setVisibility(View.VISIBLE);
				disclaimerView.setText(productVarAsset.getValue());
			}
		}
	}

	/**
	 * Realm calls this whenever the observed drug changes. The page is rebuilt in full, passing
	 * position 0.
	 */
	@Override
	public void onChange(@NonNull GenericDrug element) {
		Debug.v("genericDrug: %s", element);
		updateView(0);
	}

	@Override
	public void onStart() {
		super.onStart();
		Debug.v();
		// The drug is fetched again on every start, and the listener is attached to that fresh
		// object. onStart does not call updateView itself; redraws come from onChange or from
		// other callers of updateView.
		mGenericDrug = FdbData.getInstance().getDrug(getArguments().getLong(ARGS_DRUG_ID));
		mGenericDrug.addChangeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Detaches the listener from the same object onStart attached it to, so change callbacks
		// arrive only between start and stop.
		mGenericDrug.removeChangeListener(this);
	}

	/**
	 * The scroll is posted to the view's message queue so it runs after pending work already
	 * queued there, such as layout from a rebuild.
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
		Debug.v();
		mView.post(() -> {
			final String item = (String) parent.getItemAtPosition(position);
			// addItem tagged each section header with its title string, so the selected spinner
			// title finds its header here. The header's top within its parent is used as the
			// scroll offset.
			View headerView = mContainerView.findViewWithTag(item);
			mScrollView.smoothScrollTo(0, headerView.getTop());
		});
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Debug.v();
	}

	/**
	 * Click handling here does nothing beyond logging; the jump control uses its own lambda
	 * listener instead.
	 */
	@Override
	public void onClick(View v) {
		Debug.v();
	}

	/**
	 * Each Style picks a row layout through sViewType. Only SECTION_HEADER gets extra handling in
	 * addItem.
	 */
	enum Style {
		SECTION_HEADER,
		SUB_HEADER,
		BULLET_POINT,
		TEXT,
		TEXT_BOLD,
		FOOTER,
	}

	/**
	 * Inflates the row for the style and appends it to the container, then returns it so callers
	 * can change it later, as the side effect header merge does. Section headers also get a spacer
	 * before them unless they are the first child, plus a tag and an entry in mSectionTitles. The
	 * String cast requires header messages to be plain strings; every call here passes getString
	 * results.
	 */
	@Nullable
	private TextView addItem(@NonNull Style style, @NonNull CharSequence message) {
		TextView view = (TextView) mLayoutInflater.inflate(sViewType.get(style), mContainerView, false);
		if (view != null) {
			switch (style) {
				case SECTION_HEADER:
					if (mContainerView.getChildCount() > 0) {
						View spacer = new View(mContext);
						spacer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.drug_spacer_view));
						mContainerView.addView(spacer);
					}
					view.setTag(message);
					mSectionTitles.add((String) message);
					break;
			}
			view.setText(message);
			mContainerView.addView(view);
		}
		return view;
	}

	/**
	 * Joins the values with a comma and a space. For example, the values a and b give a, b, and an
	 * empty list gives an empty string, which callers treat as no section.
	 */
	private String realmStringListToString(@NonNull List<RealmString> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, j = list.size(); i < j; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(list.get(i).realmGet$value());
		}
		return sb.toString();
	}
}
