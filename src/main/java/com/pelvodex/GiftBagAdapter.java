/*
 * List adapter for gift bags. setList swaps in the data and redraws. Each bound row wires two
 * taps: the button calls the GiftBagListener set by the caller, and the row itself starts
 * GiftBagDetailsActivity with the bag's ids. A bag counts as claimed, changing the button's text,
 * color, background and action, unless its status is exactly "0".
 */
package com.pelvodex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.paymentuserinfo.bean.GameInfoBean;
import com.pelvodex.paymentuserinfo.vo.GiftBagDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per gift bag. The row's button claims an unclaimed bag or shows a claimed bag's code;
 * a tap on the row opens the bag's details.
 */
public class GiftBagAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 and nothing is drawn before setList is called.
     */
    private List<GameInfoBean.ListBean> list = new ArrayList<GameInfoBean.ListBean>();
    private GiftBagListener listener;

    public GiftBagAdapter(Context context) {
        this.context = context;
    }

    public void setGiftBagListener(GiftBagListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up at the next redraw.
     */
    public void setList(List<GameInfoBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the current order rather than the bags.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every field below is set again so no value is left
        // over from an earlier bag.
        View v = convertView != null ? convertView : View.inflate(context, ResourceUtil2.getLayoutId("giftbag_item"), null);
        final GameInfoBean.ListBean bag = list.get(position);
        ((TextView) v.findViewById(ResourceUtil2.getViewId("tv_giftbag_name"))).setText(bag.getGiftbagname());
        ((TextView) v.findViewById(ResourceUtil2.getViewId("tv_giftbag_desc"))).setText(bag.getDesc());
        TextView button = (TextView) v.findViewById(ResourceUtil2.getViewId("tv_giftbag_btn"));
        // Only the exact string "0" means unclaimed. "1", any other value, or a null status all
        // count as claimed: "0".equals(null) is false.
        final boolean claimed = !"0".equals(bag.getIs_status());
        button.setText(claimed ? "已领取" : "领取");
        button.setTextColor(Color.parseColor(claimed ? "#747379" : "#000000"));
        // The background drawable is chosen by the same flag as the text and color, so all three
        // stay in step.
        button.setBackgroundResource(ResourceUtil2.getDrawableId(claimed ? "receive_false" : "jreceive_true"));
        // A new listener is set on every bind, so the click captures this row's bag and claimed
        // flag rather than a recycled row's.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (claimed) {
                    // A claimed bag hands over its code; an unclaimed one hands over the three ids
                    // needed to claim it. A GiftBagListener must be set first.
                    listener.onCodeClaimed(bag.getGiftbagcode());
                } else {
                    listener.onGiftCodeEntered(bag.getGbid(), bag.getGbcodeid(), bag.getApkid());
                }
            }
        });
        // A tap on the rest of the row always opens the details, whether or not the bag is
        // claimed.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GiftBagDetailsActivity.class);
                // The details screen gets the same three ids that the claim callback uses.
                intent.putExtra("apkid", bag.getApkid());
                intent.putExtra("gbid", bag.getGbid());
                intent.putExtra("gbcodeid", bag.getGbcodeid());
                context.startActivity(intent);
            }
        });
        return v;
    }

    public interface GiftBagListener {
        /** The user asked to claim this bag's code. */
        void onGiftCodeEntered(String gbid, String gbcodeid, String apkid);

        /** The user tapped a bag already claimed, whose code is codeText. */
        void onCodeClaimed(String codeText);
    }
}
