/*
 * Feeds a list widget with coupon rows, each showing the coupon's description, expiry date and an
 * action button whose look and click behavior depend on the coupon's status string. Rows with
 * status "0" are usable and toggle a per-coupon click flag. Selecting one first clears every flag,
 * so at most one coupon is selected at a time. After each toggle the adapter redraws all rows and
 * hands the coupon to the registered CouponClickListener, if any.
 */
package com.pelvodex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentpay.vo.CouponBean;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    /**
     * Held by reference, so the click flags set here change the caller's beans. A null list is
     * reported as zero rows by getCount.
     */
    private List<CouponBean.DataBean.ListsBean> items;
    private LayoutInflater inflater;
    private Context context;

    public CouponAdapter(Context paramContext, List<CouponBean.DataBean.ListsBean> paramList) {
        this.context = paramContext;
        this.items = paramList;
        this.inflater = (LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {

        ViewHolder localViewHolder = null;
        View v = null;

        // A recycled row already carries its ViewHolder in its tag, so the id lookups run only
        // once per inflated row.
        if (paramView == null) {
            localViewHolder = new ViewHolder();
            v = this.inflater.inflate(ResourceUtil2.getLayoutId("mycoupon_item"), null);
            localViewHolder.titleView = ((TextView) v.findViewById(ResourceUtil2.getViewId("tv_title")));
            localViewHolder.timeView = ((TextView) v.findViewById(ResourceUtil2.getViewId("tv_time")));
            localViewHolder.actionView = ((TextView) v.findViewById(ResourceUtil2.getViewId("tv_btn")));
            v.setTag(localViewHolder);
        } else {
            v = paramView;
            localViewHolder = (ViewHolder) v.getTag();
        }
        final CouponBean.DataBean.ListsBean coupon = this.items.get(paramInt);
        localViewHolder.titleView.setText(coupon.getDesc());
        localViewHolder.timeView.setText("有效期至：" + coupon.getDate());
        // Status "0" is the only selectable state. getStatus must not return null here, because
        // equals is called on it.
        if (coupon.getStatus().equals("0")) {
            if (!coupon.isClick()) {
                localViewHolder.actionView.setBackgroundResource(ResourceUtil2.getDrawableId("lysdk_coupon_use"));
                localViewHolder.actionView.setText("");
            } else {
                localViewHolder.actionView.setBackgroundResource(ResourceUtil2.getDrawableId("coupon_btn_true"));
                localViewHolder.actionView.setText("取消使用");
            }
            // The listener is set on every bind because a recycled view may still hold another
            // coupon's listener.
            localViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both amounts are parsed on every click. For example, a coupon of 10 against
                    // a price of 6 only shows the toast and leaves the selection unchanged.
                    float price = Float.parseFloat(PaymentConstants.PRODUCT_PRICE);

                    float c = Float.parseFloat(coupon.getCoupon());
                    if (!coupon.isClick()) {
                        if (c > price) {
                            Toast.makeText(context, "优惠券大于支付金额，无法使用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Clearing every flag before setting this one keeps the selection to a
                        // single coupon.
                        clearSelections();
                        coupon.setClick(true);
                    } else {
                        coupon.setClick(false);
                    }
                    // Redrawing lets every row's button reflect the new flags. The listener can
                    // read isClick to tell a selection from a deselection.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onCouponClick(coupon);
                    }
                }
            });
        } else {
            // Statuses "1" and "2" get their own label, while the disabled background below
            // applies to every status other than "0".
            if (coupon.getStatus().equals("1")) {
                localViewHolder.actionView.setText("已使用");
            } else if (coupon.getStatus().equals("2")) {
                localViewHolder.actionView.setText("已过期");
            }
            localViewHolder.actionView.setBackgroundResource(ResourceUtil2.getDrawableId("coupon_btn_false"));
            // Drops any handler left on a recycled view, so used or expired coupons cannot be
            // clicked.
            localViewHolder.actionView.setOnClickListener(null);
        }
        return v;
    }

    private void clearSelections() {
        for (CouponBean.DataBean.ListsBean bean : items) {
            bean.setClick(false);
        }
    }

    public void setListener(CouponClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null until setListener is called. Clicks still toggle selection without a listener.
     */
    private CouponClickListener listener;

    public interface CouponClickListener {
        void onCouponClick(CouponBean.DataBean.ListsBean couponBean);
    }

    static class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView actionView;
    }
}
