/*
 * Builds a flat, sectioned list of countries or regions for a RecyclerView and binds each row
 * according to its kind. A constructor fills items through buildItems. Top entries (chosen,
 * located, hot) come first. Each name is then appended under an alphabetical header, which is
 * created the first time its initial appears. letters records which headers exist, so
 * getPositionForLetter can jump to them. Row kinds are stored as ItemType ordinals and double as
 * view types. Clicks go to the listener given to setListener: regions mode reports a name and a
 * code, and the other mode reports the whole CountryItem.
 */
package com.lorrenia.quasato.country;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.CountryBean;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order; each row's type is an ItemType ordinal, and an index here is the
     * adapter position.
     */
    private List<CountryItem> items;
    /**
     * Section header labels already added (A to Z or "#"), in the order they first appeared.
     */
    private List<String> letters;

    private LayoutInflater inflater;
    /**
     * Country name mapped to country code, as loaded by CountryUtils.loadCountryMap.
     */
    private HashMap<String,String> countryCodeMap;

    /**
     * Marks a build from a RegionsBean, whose top entries come from the bean rather than from
     * UserPrefs.
     */
    private static String discoverTag = "discover";
    private static String settingsTag = "settings";
    private ArrayList<String> countryNames=null;

    private OnCountryItemClickListener listener;
    /**
     * Set only by the settings build; when the chosen code equals the located code, no DIY row is
     * added and this flag shows the badge on the location row instead.
     */
    private boolean isDiySameAsLocation = false;

    private RegionsBean regions=null;
    private boolean isRegionsMode=false;

    /**
     * Holds country names as Strings, while provinces holds provinceList entries; buildItems
     * handles String and CountryBean entries and skips anything else.
     */
    private List<Object>   allCountries=new ArrayList<>();
    private List<Object>   provinces=new ArrayList<>();

    /**
     * Ordinals are used directly as view types, so reordering the constants changes which holder
     * each stored row gets.
     */
    public enum ItemType{
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_CONTACT,
        ITEM_TYPE_DIY,
        ITEM_TYPE_LOC,
        ITEM_TYPE_HOT
    }

    /**
     * Settings mode: regions stays null, so no hot section is added, and names are sorted first
     * because a header is made only when a new initial first appears.
     */
    public CountryAdapter(Context mContext){
        items=new ArrayList<>();
        letters=new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
        countryCodeMap = CountryUtils.loadCountryMap(mContext);
        countryNames = CountryUtils.getCountryNames(countryCodeMap);
        Collections.sort(countryNames, new CountryNameComparator());

        allCountries.clear();
        allCountries.addAll(countryNames);
        loadAllCountries();
        isRegionsMode=false;
    }

    /**
     * Regions mode: the bean must be non-null, since its province, hot, location and selected
     * fields are read; provinces keep the bean's order and are not sorted here.
     */
    public CountryAdapter(Context mContext,RegionsBean regionsBean){
        items=new ArrayList<>();
        letters=new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
        countryCodeMap = CountryUtils.loadCountryMap(mContext);
        regions=regionsBean;
        loadRegions(regions);
        isRegionsMode=true;
    }

    private void loadRegions(RegionsBean regionsBean){
        provinces.clear();
        provinces.addAll(regionsBean.provinceList);
        buildItems(provinces,discoverTag);

    }

    private void loadAllCountries(){
        buildItems(allCountries,settingsTag);
    }

    /**
     * Clears both lists first so a rebuild starts over, then puts the top items ahead of the
     * alphabetical part.
     */
    private void buildItems(List<Object> nameList,String fromWhere){
        items.clear();
        letters.clear();
        addTopItems(fromWhere);
        for(int i=0;i<nameList.size();i++){
            if (nameList.get(i) instanceof String){
                String name= (String) nameList.get(i);
                // The code is looked up by name, so a name missing from the map gets a null code.
                addCountry(name,countryCodeMap.get(name),fromWhere);
            }else if (nameList.get(i) instanceof CountryBean){
                CountryBean countryBean= (CountryBean) nameList.get(i);
                addCountry(countryBean.name,countryBean.code,fromWhere);
            }
        }
    }

    /**
     * Hot rows are appended first, then the location and chosen rows are each inserted at index 0,
     * so the final order is chosen, located, hot header, hot rows; with one hot entry that is DIY,
     * LOC, header, HOT.
     */
    private void addTopItems(String fromWhere){
        addHotCountries();
        if (fromWhere.equals(discoverTag)){
            if (regions.location!=null){
                items.add(0,new CountryItem(regions.location.name,ItemType.ITEM_TYPE_LOC.ordinal(),regions.location.code));
            }
            if (regions.selectedBean!=null){
                items.add(0,new CountryItem(regions.selectedBean.name,ItemType.ITEM_TYPE_DIY.ordinal(),regions.selectedBean.code));
            }
        }else {
            if (!TextUtils.isEmpty(UserPrefs.INSTANCE.getCountryOfLoc())) {
                items.add(0, new CountryItem(CountryUtils.findCountryName(countryCodeMap, UserPrefs.INSTANCE.getCountryOfLoc()), ItemType.ITEM_TYPE_LOC.ordinal(), UserPrefs.INSTANCE.getCountryOfLoc()));
            }
            if (!TextUtils.isEmpty(UserPrefs.INSTANCE.getCountryOfDiy())) {
                // A cached display name is used when present; otherwise the name is looked up from
                // the code and written back to UserPrefs for later builds.
                String diyCountry = UserPrefs.INSTANCE.getCountryNameOfDiy();
                if (TextUtils.isEmpty(UserPrefs.INSTANCE.getCountryNameOfDiy())){
                    diyCountry =CountryUtils.findCountryName(countryCodeMap, UserPrefs.INSTANCE.getCountryOfDiy());
                    UserPrefs.INSTANCE.setCountryNameOfDiy(diyCountry);
                }
                if (!UserPrefs.INSTANCE.getCountryOfDiy().equals(UserPrefs.INSTANCE.getCountryOfLoc())) {
                    isDiySameAsLocation = false;
                    // This row is built without a code, unlike the location row.
                    items.add(0, new CountryItem(diyCountry, ItemType.ITEM_TYPE_DIY.ordinal()));
                }else {
                    isDiySameAsLocation = true;
                }
            }
        }



    }

    private void addHotCountries(){
        // Only a non-null bean with at least one hot entry produces the section; the loop counts
        // from 1, hence the i-1 indexes.
        if(regions!=null && regions.hotList.size()>0){
            items.add(new CountryItem(ResourceUtils.getString(R.string.country_hot), ItemType.ITEM_TYPE_CHARACTER.ordinal()));
            for(int i=1;i<=regions.hotList.size();i++){
                items.add(new CountryItem(regions.hotList.get(i-1).name, ItemType.ITEM_TYPE_HOT.ordinal(),regions.hotList.get(i-1).code));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than header, contact, location or hot falls through to DiyHolder, which
        // covers ITEM_TYPE_DIY.
        return viewType == ItemType.ITEM_TYPE_CHARACTER.ordinal() ?
                new LetterHolder(inflater.inflate(R.layout.country_item_letter, parent, false)) :
                viewType == ItemType.ITEM_TYPE_CONTACT.ordinal() ?
                        new NameHolder(inflater.inflate(R.layout.country_item_name, parent, false)) :
                        viewType == ItemType.ITEM_TYPE_LOC.ordinal() ?
                                new LocHolder(inflater.inflate(R.layout.country_item_loc, parent, false)) :
                                viewType == ItemType.ITEM_TYPE_HOT.ordinal() ?
                                new HotHolder(inflater.inflate(R.layout.country_item_hot, parent, false)) :
                                new DiyHolder(inflater.inflate(R.layout.country_item_diy, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each click handler reads items at the bound position when clicked, and listener must
        // already be set before any click.
        if (holder instanceof LetterHolder) {
            ((LetterHolder) holder).textView.setText(items.get(position).getName());
        } else if (holder instanceof NameHolder) {
            NameHolder countryHolder = (NameHolder) holder;
            countryHolder.textView.setText(items.get(position).getName());
            countryHolder.textView.setOnClickListener(v -> {
                String  countryName = items.get(position).getName();
                String  countryCode = items.get(position).getCode();
                if (isRegionsMode)
                    listener.onRegionClicked(countryName,countryCode);
                else
                    listener.onCountryClicked(items.get(position));
            });
        }else if (holder instanceof LocHolder){
            LocHolder locHolder= (LocHolder) holder;
            locHolder.textView.setText(items.get(position).getName());
            // The badge appears when the chosen and located countries were the same, the case in
            // which no separate DIY row exists.
            if (isDiySameAsLocation){
                locHolder.badgeView.setVisibility(View.VISIBLE);
            }else {
                locHolder.badgeView.setVisibility(View.GONE);
            }
            locHolder.rootView.setOnClickListener(v -> {
                String  countryName = items.get(position).getName();
                String  countryCode = items.get(position).getCode();
                if (isRegionsMode)
                    listener.onRegionClicked(countryName,countryCode);
                else
                    listener.onCountryClicked(items.get(position));
            });
        }else if (holder instanceof HotHolder){
            HotHolder hotHolder= (HotHolder) holder;
            hotHolder.textView.setText(items.get(position).getName());
            hotHolder.textView.setOnClickListener(view -> {
                // Hot rows only report in regions mode; in settings mode the click does nothing.
                if (isRegionsMode){
                    String  countryName = items.get(position).getName();
                    String  countryCode = items.get(position).getCode();
                    listener.onRegionClicked(countryName,countryCode);
                }
            });
        }else if (holder instanceof DiyHolder){
            DiyHolder diyHolder= (DiyHolder) holder;
            diyHolder.textView.setText(items.get(position).getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the index of the first row whose name equals the label, e.g. "C" gives the position
     * of the C header; -1 when that section was never built.
     */
    public int getPositionForLetter(String character) {
        if (letters.contains(character)) {
            for (int i = 0; i < items.size(); i++) {
                String countryName = items.get(i).getName();
                if(!TextUtils.isEmpty(countryName)){
                    if(countryName.equals(character)){
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void setListener(OnCountryItemClickListener onCountryItemClicked) {
        this.listener = onCountryItemClicked;
    }

    public interface OnCountryItemClickListener {
        void onCountryClicked(CountryItem item);
        void onRegionClicked(String name,String code);
    }

    private void addCountry(String name,String code, String fromWhere) {
        // The name must be non-empty because charAt(0) is read; upper-casing puts "ecuador" and
        // "Ecuador" in the same E section.
        String character = "" + name.charAt(0);
        character = character.toUpperCase();
        if (!letters.contains(character)) {
            // a one-character string hashes to its char value, so this is a range check on A-Z
            if (character.hashCode() >= "A".hashCode() && character.hashCode() <= "Z".hashCode()) {
                letters.add(character);
                items.add(new CountryItem(character, ItemType.ITEM_TYPE_CHARACTER.ordinal()));
            } else {
                if (!letters.contains("#")) {
                    letters.add("#");
                    items.add(new CountryItem("#", ItemType.ITEM_TYPE_CHARACTER.ordinal()));
                }
            }
        }
        // Both tags add the same contact row with its code; any other tag would add only the
        // header.
        if (fromWhere.equals(discoverTag)){
            items.add(new CountryItem(name, ItemType.ITEM_TYPE_CONTACT.ordinal(),code));
        }else if (fromWhere.equals(settingsTag)){
            items.add(new CountryItem(name, ItemType.ITEM_TYPE_CONTACT.ordinal(),code));
        }
    }
}
