/*
 * Shows the city and area tree of AddressData, one row per city, each built in code from the city
 * name and a grid of area cells. Areas fill lines of AREAS_PER_ROW equal-width cells, and the last
 * line is padded with empty cells so every cell keeps the same width. Tapping an area records it
 * as the selected city and area, then reports it to the AreaSelectListener. The highlight moves
 * only when rows are built again.
 */
package com.dorrorel.dinner.address.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.address.AreaSelectListener;
import com.dorrorel.dinner.model.AddressData;

/** One row per city: its name, then its areas in lines of AREAS_PER_ROW; the selected area is marked. */
public class AddressAdapter extends BaseAdapter {
    private static final int AREAS_PER_ROW = 3;

    private Context context;
    private AddressData data;
    private int selectedCityId;
    private int selectedAreaId;
    private AreaSelectListener listener;

    public AddressAdapter(Context context, AddressData data, int selectedCityId, int selectedAreaId,
                          AreaSelectListener listener) {
        this.context = context;
        this.data = data;
        this.selectedCityId = selectedCityId;
        this.selectedAreaId = selectedAreaId;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // data itself must be non-null; only its city list may be null.
        return data.getData() == null ? 0 : data.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built from scratch, ignoring convertView, because the number of area lines
        // differs from city to city.
        final AddressData.City city = data.getData().get(position);
        // Eight dp in pixels; each row gets double that as side padding.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        TextView cityName = new TextView(context);
        cityName.setText(city.getName());
        cityName.setTextSize(16);
        row.addView(cityName);
        LinearLayout line = null;
        // A city with a null area list shows only its name.
        for (int i = 0; city.getAreas() != null && i < city.getAreas().size(); i++) {
            // A new line starts at areas 0, 3, 6 and so on; seven areas give lines of 3, 3 and 1.
            if (i % AREAS_PER_ROW == 0) {
                line = new LinearLayout(context);
                row.addView(line);
            }
            final AddressData.Area area = city.getAreas().get(i);
            TextView areaView = new TextView(context);
            areaView.setGravity(Gravity.CENTER);
            areaView.setPadding(padding, padding, padding, padding);
            areaView.setText(area.getName());
            // An area is marked only when both the city id and the area id match the selection.
            boolean selected = city.getId() == selectedCityId && area.getId() == selectedAreaId;
            areaView.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            areaView.setBackgroundColor(selected ? Color.rgb(0x2d, 0xb5, 0x6f) : Color.rgb(0xf2, 0xf2, 0xf2));
            areaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored so that rows built later mark this area; the list itself is not
                    // refreshed here.
                    selectedCityId = city.getId();
                    selectedAreaId = area.getId();
                    // The listener is called without a null check, so the constructor must receive
                    // one.
                    listener.onAreaSelected(city.getId(), area.getId(), area.getName());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            line.addView(areaView, params);
        }
        if (line != null) {
            // Pads the last line up to AREAS_PER_ROW with zero-size weighted cells. With seven
            // areas, the lone last area takes one third of the width instead of the whole line.
            for (int i = line.getChildCount(); i < AREAS_PER_ROW; i++) {
                line.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
            }
        }
        return row;
    }
}
