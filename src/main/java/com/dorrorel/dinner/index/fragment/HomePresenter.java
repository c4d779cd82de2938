/*
 * Issues the home tab's requests through one private get helper that checks the server envelope
 * before any callback sees the body. Each public method supplies a Result that parses the body for
 * its own purpose and reports to the single view. Home pages fall back to showCodeErrorView,
 * paging to onNoMoreData, and the version check only logs. destroy clears the view, after which
 * the helper ignores every late response, so no Result runs.
 */
package com.dorrorel.dinner.index.fragment;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.model.AppListener;
import com.dorrorel.dinner.model.VersionResponse;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ErrorMessages;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/** Home tab requests: home page per language, next pages, building name, app version. */
public class HomePresenter {
    private HomeContract.AdvertListener view;
    private final Handler handler;
    /**
     * One Gson serves parseHome and the version check.
     */
    private final Gson gson = new Gson();

    public HomePresenter(HomeContract.AdvertListener view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    /**
     * Outcome of get: ok receives the raw body that passed the envelope check, failed receives a
     * message for the user.
     */
    private interface Result {
        void ok(String body);

        void failed(String message);
    }

    /** GET with the server envelope checked: status 200 goes to ok, everything else to failed. */
    private void get(String url, HttpRequest.RequestParams params, final Result result) {
        HttpRequest.get(url, params, handler, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                // Checked once here so no Result method needs its own null check of view.
                if (view == null) {
                    return;
                }
                try {
                    JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
                    // A missing status counts as success: {"status":500,"msg":"x"} calls
                    // failed("x"), while {"data":1} reaches ok.
                    if (envelope.has("status") && envelope.get("status").getAsInt() != 200) {
                        result.failed(envelope.has("msg") ? envelope.get("msg").getAsString() : ErrorMessages.dataError());
                        return;
                    }
                } catch (Exception e) {
                    // Also catches bodies that are not a JSON object and a status that is not a
                    // number, since getAsJsonObject and getAsInt throw on those.
                    result.failed(ErrorMessages.getParseErrorMessage());
                    return;
                }
                // Outside the try, so an exception thrown inside ok is not reported as a parse
                // error.
                result.ok(body);
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    result.failed(ErrorMessages.netConnectError());
                }
            }
        });
    }

    private AppListener parseHome(String body) {
        AppListener data = gson.fromJson(body, AppListener.class);
        // A body without a data object counts as unusable, so callers need only one null check.
        return data != null && data.getData() != null ? data : null;
    }

    public void requestUyHome(int code, String url, HttpRequest.RequestParams params) {
        get(url, params, new Result() {
            public void ok(String body) {
                AppListener data = parseHome(body);
                if (data == null) {
                    // The envelope passed but the content did not, so the generic data error is
                    // shown instead of a message from the server.
                    view.showCodeErrorView(ErrorMessages.dataError());
                } else {
                    view.onUyHomeLoaded(data, body);
                }
            }

            public void failed(String message) {
                view.showCodeErrorView(message);
            }
        });
    }

    public void requestHanHome(int code, String url, HttpRequest.RequestParams params) {
        get(url, params, new Result() {
            public void ok(String body) {
                AppListener data = parseHome(body);
                if (data == null) {
                    view.showCodeErrorView(ErrorMessages.dataError());
                } else {
                    view.onHanHomeLoaded(data, body);
                }
            }

            public void failed(String message) {
                view.showCodeErrorView(message);
            }
        });
    }

    /** The restaurants of the next page are appended to homeData's list. */
    public void requestMore(final AppListener homeData, int code, String url, HttpRequest.RequestParams params) {
        get(url, params, new Result() {
            public void ok(String body) {
                AppListener more = parseHome(body);
                // more.getData() needs no null check: parseHome returns null unless data is
                // present.
                List<AppListener.Data.RestaurantList.Item> items = more == null
                        || more.getData().getRestaurant_list() == null ? null
                        : more.getData().getRestaurant_list().getItems();
                // An empty page ends paging, as does a home object without a list to append to.
                if (items == null || items.isEmpty() || homeData == null || homeData.getData() == null
                        || homeData.getData().getRestaurant_list() == null) {
                    view.onNoMoreData();
                    return;
                }
                // Mutates homeData in place; the view receives the same object it passed in, now
                // holding both pages.
                homeData.getData().getRestaurant_list().getItems().addAll(items);
                view.onMoreLoaded(homeData);
            }

            public void failed(String message) {
                // A failure on a later page is reported as the end of the data, not as an error
                // screen.
                view.onNoMoreData();
            }
        });
    }

    /** The name of the chosen building; "data" is the name or an object with a name field. */
    public void requestAddressName(int code, String url, HttpRequest.RequestParams params) {
        get(url, params, new Result() {
            public void ok(String body) {
                try {
                    // Parsed a second time because get hands over only the raw body; a missing
                    // data or name field throws a NullPointerException, which the catch turns into
                    // dataError.
                    JsonElement data = JsonParser.parseString(body).getAsJsonObject().get("data");
                    // Example: "data":"A" and "data":{"name":"A"} both give A.
                    String name = data.isJsonObject() ? data.getAsJsonObject().get("name").getAsString() : data.getAsString();
                    view.onAddressNameLoaded(name);
                } catch (Exception e) {
                    view.onAddressNameError(ErrorMessages.dataError());
                }
            }

            public void failed(String message) {
                view.onAddressNameError(message);
            }
        });
    }

    /** App version check; nothing is reported when it fails. */
    public void requestInitialData() {
        get(ApiUrls.getVersionUrl(), new HttpRequest.RequestParams(), new Result() {
            public void ok(String body) {
                // The envelope was already checked; a version answer without data is ignored
                // silently.
                VersionResponse response = gson.fromJson(body, VersionResponse.class);
                if (response != null && response.getData() != null) {
                    view.onVersionLoaded(response);
                }
            }

            public void failed(String message) {
                Logger.e("version: " + message);
            }
        });
    }

    public void destroy() {
        // From here on, get drops every response before any Result runs.
        view = null;
    }
}
