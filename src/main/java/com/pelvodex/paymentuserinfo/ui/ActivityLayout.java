/*
 * Builds a list page that posts the app key and the signed-in user's uid to ApiConfig.BASE_URL
 * plus a path. It turns the answer into a ListAdapter with createAdapter and shows either the list
 * or the no-data image. Subclasses reuse the layout, request and display by passing their own path
 * and overriding createAdapter. The request starts from the constructor, and a failed request
 * leaves the views as inflated.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvodex.ApiConfig;
import com.pelvodex.ResourceUtil2;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab page of the game's events. Like GiftBagLayout it asks the server for the signed-in user's
 * list and shows its rows ("title" and "date"), or the no-data image when there are none.
 */
public class ActivityLayout extends FrameLayout {
    protected ListView listView;
    protected ImageView noDataImage;
    /**
     * Fixed per instance by the constructor and appended to ApiConfig.BASE_URL on each request.
     */
    private final String path;

    public ActivityLayout(Context context) {
        this(context, "/user/game/activitylist");
    }

    protected ActivityLayout(Context context, String path) {
        super(context);
        this.path = path;
        // The views must be inflated and found before getData, because its callback writes to
        // listView and noDataImage.
        View.inflate(context, ResourceUtil2.getLayoutId("layout_giftbag"), this);
        listView = (ListView) findViewById(ResourceUtil2.getViewId("lv_game_gift"));
        noDataImage = (ImageView) findViewById(ResourceUtil2.getViewId("nodataIv"));
        getData();
    }

    public void getData() {
        String[] keys = {"appkey", "uid"};
        // Requires PaymentConstants.NOW_LOGIN_USER to be set before the page is built, since its
        // uid is read here. The "" + turns both values into strings.
        String[] values = {"" + PaymentConstants.MMY_APPKEY, "" + PaymentConstants.NOW_LOGIN_USER.getUid()};
        RequestFactory.createRequestFactory().request(getContext(), ApiConfig.BASE_URL + path, keys, values, new ResponseCallBack() {
            @Override
            public void onSuccess(Object t) {
                ListAdapter adapter = null;
                // A parse failure is logged and handled like a non-1 xsta: adapter stays null, so
                // the no-data image is shown.
                try {
                    adapter = createAdapter((String) t);
                } catch (Exception e) {
                    PaymentLog.getInstance().E("ActivityLayout", e);
                }
                // A null adapter and an empty one both count as no rows. For example, xsta 1 with
                // an empty list gives an empty ArrayAdapter, so the list is hidden and the image
                // shown.
                boolean hasRows = adapter != null && !adapter.isEmpty();
                listView.setAdapter(adapter);
                listView.setVisibility(hasRows ? View.VISIBLE : View.GONE);
                noDataImage.setVisibility(hasRows ? View.GONE : View.VISIBLE);
            }

            // Failures change nothing, so the list and image keep the visibility the layout gave
            // them.
            @Override
            public void onFail(Object t) {
            }
        });
    }

    /**
     * The rows of an answer whose xsta is 1, else null.
     */
    protected ListAdapter createAdapter(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // getInt throws JSONException when xsta is missing or not a number, and onSuccess catches
        // it.
        if (json.getInt("xsta") != 1) {
            return null;
        }
        JSONArray list = json.getJSONArray("list");
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            // optString gives "" for a missing key, so a row without a date still ends with the
            // newline after its title.
            rows.add(list.getJSONObject(i).optString("title") + "\n" + list.getJSONObject(i).optString("date"));
        }
        return new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows);
    }
}
