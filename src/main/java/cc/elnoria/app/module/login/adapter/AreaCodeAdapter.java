/*
 * Adapter for a country area-code list grouped under letter headers. setData stores the list,
 * builds a sorted index of header and country rows from the pinyin of each country name, and
 * refreshes the view. onBindViewHolder shows country rows, highlighting the selected one, and
 * hides header rows; a tap stores the chosen country and code and notifies the listener.
 * getLetters and getPositionByName expose the header letters and look up row positions.
 */
package cc.elnoria.app.module.login.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.AreaCodeResponseJE;
import cc.elnoria.app.util.litter.LetterOrderComparator;
import cc.elnoria.app.util.litter.PinyinUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AreaCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String getSelectedCountry() {
        return selectedCountry;
    }

    public void setSelectedCountry(String selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    /**
     * Country name of the last tapped row, or null before any tap; rows whose country equals it
     * are highlighted.
     */
    private String selectedCountry = null;

    public String getSelectedCode() {
        return selectedCode;
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    private String selectedCode = null;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<AreaCodeResponseJE> areaCodes;
    /**
     * Flattened rows built by buildIndex; null until setData runs, so the list is empty after
     * construction alone.
     */
    private List<AreaCodeResponseJE> items;
    private List<String> sortedKeys;
    /**
     * Distinct upper-case first letters in the order they first appear among the sorted keys.
     */
    private List<String> letters;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AreaCodeAdapter(Context context, List<AreaCodeResponseJE> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        areaCodes = list;
    }

    public void setData(List<AreaCodeResponseJE> list) {
        areaCodes = list;
        buildIndex();
        notifyDataSetChanged();
    }

    public List<String> getLetters() {
        return letters;
    }

    /**
     * Skips an empty or null list, leaving any earlier index unchanged. Each key is the country's
     * pinyin plus its list index, so countries with the same pinyin get distinct keys in the map.
     */
    private void buildIndex() {
        if (areaCodes == null || areaCodes.size() <= 0) {
            return;
        }
        sortedKeys = new ArrayList<String>();
        Map<String, AreaCodeResponseJE> contactMapping = new HashMap<String, AreaCodeResponseJE>(16);
        for (int i = 0; i < areaCodes.size(); i++) {
            AreaCodeResponseJE ap = areaCodes.get(i);
            // Countries with an empty name are left out of the index.
            if (!TextUtils.isEmpty(ap.getCountry())) {
                String pinyin = PinyinUtil.toPinyin(ap.getCountry());
                contactMapping.put(pinyin + i, ap);
                sortedKeys.add(pinyin + i);
            }
        }
        // After sorting, each key's first character decides its header letter.
        Collections.sort(sortedKeys, new LetterOrderComparator());
        items = new ArrayList<AreaCodeResponseJE>();

        letters = new ArrayList<String>();

        for (int i = 0; i < sortedKeys.size(); i++) {
            AreaCodeResponseJE areaCode = contactMapping.get(sortedKeys.get(i));

            String key = sortedKeys.get(i);
            String name = areaCode.getCountry();
            String code = areaCode.getCode();

            if (TextUtils.isEmpty(key)) {
                return;
            }
            // For example sorted keys "a…0", "a…3", "b…1" give rows A header, country, country, B
            // header, country, and letters A and B.
            String innerLetter = key.charAt(0) + "";
            String letter = innerLetter.toUpperCase(Locale.ENGLISH);
            if (!letters.contains(letter)) {
                letters.add(letter);
                // A header row carries the same name and code as the country that opened it; only
                // its type differs.
                items.add(new AreaCodeResponseJE(name, code, letter, ItemType.ITEM_TYPE_CHARACTER.ordinal()));
            }
            items.add(new AreaCodeResponseJE(name, code, letter, ItemType.ITEM_TYPE_CONTACT.ordinal()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // A single row layout serves both headers and countries; the item's type only changes how
        // the text is bound.
        return new AreaCodeViewHolder(mLayoutInflater.inflate(R.layout.item_city, viewGroup, false));
    }

    private class AreaCodeViewHolder extends RecyclerView.ViewHolder {

        private TextView countryText;

        AreaCodeViewHolder(View itemView) {
            super(itemView);
            countryText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public enum ItemType {
        ITEM_TYPE_CHARACTER, ITEM_TYPE_CONTACT
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (items == null) {
            return;
        }
        final AreaCodeResponseJE item = items.get(position);
        if (item == null) {
            return;
        }

        // Country rows get their colour, text and click handler; header rows just hide the text.
        if (item.getmType() == ItemType.ITEM_TYPE_CONTACT.ordinal()) {

            if (!TextUtils.isEmpty(selectedCountry) && selectedCountry.equals(item.getCountry())) {
                ((AreaCodeViewHolder) viewHolder).countryText.setTextColor(ContextCompat.getColor(mContext, R.color.color_2AB5F3));
            } else {
                ((AreaCodeViewHolder) viewHolder).countryText.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
            }

            // a recycled holder may have been hidden as a letter row
            ((AreaCodeViewHolder) viewHolder).countryText.setVisibility(View.VISIBLE);
            ((AreaCodeViewHolder) viewHolder).countryText.setText(item.getCountry());
            ((AreaCodeViewHolder) viewHolder).countryText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The tapped row's country and code are saved before the listener is told, so
                    // the listener can read them through the getters.
                    selectedCountry = item.getCountry();
                    selectedCode = item.getCode();
                    if (itemClickListener != null) {
                        // Passes the position captured at bind time.
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
        } else {
            ((AreaCodeViewHolder) viewHolder).countryText.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns -1 unless letters contains the name; otherwise the index of the first row whose
     * getmName equals it, or -1 if none does.
     */
    public int getPositionByName(String name) {
        int position = -1;
        if (letters != null && items != null && letters.contains(name)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getmName().equals(name)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
}
