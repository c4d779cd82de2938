/*
 * Shows the city and area list of the address picker, using address data that an AddressLoader
 * fetches and that is cached in one field per language ("zh" or any other). onAttach keeps the
 * host AddressSelectActivity, and onActivityCreated inflates the layout and then runs
 * loadAddresses. That method either replays the cached data into onAddressDataLoaded or starts a
 * load whose callback lands in the same method. Choosing an area passes the city and area names up
 * to the activity, which opens the road page. One static instance is reused, so the cached data
 * and the selected ids outlive a destroyed view.
 */
package com.dorrorel.dinner.address.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.fragment.FragmentBase;
import com.dorrorel.dinner.address.AddressSelectActivity;
import com.dorrorel.dinner.address.AreaSelectListener;
import com.dorrorel.dinner.address.adapter.AddressAdapter;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.model.AddressData;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.DelayTask;
import com.dorrorel.dinner.util.ErrorMessages;
import com.dorrorel.dinner.view.OnRetryListener;

public class AddressOneFragment extends FragmentBase implements AddressCallbacks.AddressDataListener {

    private AddressSelectActivity addressActivity;
    /**
     * Returned by every newInstance call and cleared only in onDestroy while the activity is
     * finishing, so the cache fields below survive while the fragment is kept.
     */
    private static AddressOneFragment instance;

    /**
     * Null means "not loaded yet" for the "zh" language; englishData plays the same role for every
     * other language.
     */
    private AddressData chineseData;

    private AddressData englishData;
    private AddressLoader addressLoader;
    AddressAdapter addressAdapter;

    ListView addressList;

    /**
     * Ids of the last chosen city and area, given to each new AddressAdapter so a rebuilt list
     * starts from the earlier choice.
     */
    private int selectedCityId = 0;
    private int selectedAreaId = 0;

    private void loadAddresses() {
        // A new loader is made on every call because onDestroyView releases the previous one and
        // sets the field to null.
        addressLoader = new AddressLoader(this, new Handler());
        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading();
                addressLoader.load();
            }
        });

        // Must be looked up before onAddressDataLoaded runs below, since that method sets the
        // adapter on this list.
        addressList = (ListView) findView(R.id.address_list);

        // address data is cached separately for each language
        if( AppContext.getInstance().getSettings().getLanguage().equals("zh")) {
            if(chineseData == null) {
                showLoading();
                new DelayTask(500) {
                    @Override
                    public void run() {
                        // The delayed task can run after onDestroyView has nulled the loader, so
                        // the null check skips the load in that case.
                        if (addressLoader != null) {
                            addressLoader.load();
                        }
                    }
                };
            } else {
                onAddressDataLoaded(chineseData);
                showContent();
            }
        } else {
            if(englishData == null) {
                showLoading();
                new DelayTask(500) {
                    @Override
                    public void run() {
                        if (addressLoader != null) {
                            addressLoader.load();
                        }
                    }
                };
            } else {
                onAddressDataLoaded(englishData);
                showContent();
            }
        }
    }

    public static AddressOneFragment newInstance() {
        if (instance == null) {
            instance = new AddressOneFragment();
        }

        return instance;
    }

    @Override
    public void showNetworkError() {
        String errorMessage = ErrorMessages.getNetworkError();

        showErrorMessage(errorMessage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.debug("AddressOne onActivityCreated");

        inflateContentView(R.layout.address_one_fragment);
        updateHeaderHidden(true);
        showContent();

        loadAddresses();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        addressActivity = (AddressSelectActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (addressLoader != null) {
                addressLoader.release();
                addressLoader = null;
            }
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this && getActivity().isFinishing()) {
            instance = null;
        }
    }

    @Override
    public void onAddressDataLoaded(final AddressData addressData) {
        if( AppContext.getInstance().getSettings().getLanguage().equals("zh")) {
            chineseData = addressData;
        } else {
            englishData = addressData;
        }

        if (addressData != null) {
            addressAdapter = new AddressAdapter(getActivity(), addressData, selectedCityId, selectedAreaId, new AreaSelectListener() {
                @Override
                public void onAreaSelected(int city_id, int area_id, String area_name) {
                    selectedCityId = city_id;
                    selectedAreaId = area_id;

                    Logger.debug("AddressOneFragment area_id=" + area_id);

                    String city_name = "";

                    for(int i=0; i < addressData.getData().size(); i++) {
                        if(addressData.getData().get(i).getId() == city_id) {
                            city_name = addressData.getData().get(i).getName();
                        }

                    }

                    addressActivity.setDetailText(city_name + " " + area_name);

                    addressActivity.showRoadPage(city_name, area_name, area_id);

                    // Redraws the list after the selection changed.
                    addressAdapter.notifyDataSetChanged();
                }
            });
            addressList.setAdapter(addressAdapter);

            showContent();
        } else {
            showErrorMessage(ErrorMessages.getNetworkError());
        }
    }

    @Override
    public void onLoadFailed(String message) {
        showErrorMessage(message);
    }
}
