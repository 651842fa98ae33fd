/*
 * Shows the logged-in user's game gift bags as a list inside a FrameLayout and lets the user claim
 * codes from it. The constructor inflates the layout, shows a spinner and requests the list; a
 * reply whose xsta is 1 is parsed with Gson into GameInfoBean and posted through the main-looper
 * handler to fill the list, otherwise the no-data image is shown. A claim from the adapter goes
 * through onGiftCodeEntered to requestAmountReport, whose parsed reply is stored in amountReport
 * and signalled to MessageHandler as message 0. That handler shows the result dialog and reloads
 * the list. Both kinds of notice dialog share noticeDialog, so a new one first dismisses any still
 * showing.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelvodex.DialogHelper;
import com.pelvodex.GiftBagAdapter;
import com.pelvodex.ApiConfig;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.bean.AmountreportBean;
import com.pelvodex.paymentuserinfo.bean.GameInfoBean;
import com.pelvodex.paymentuserinfo.dialog.GiftBagDialog;
import com.pelvodex.ResourceUtil2;
import com.pelvodex.LoadingDialog2;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagLayout extends FrameLayout implements GiftBagAdapter.GiftBagListener {
    /**
     * Main-looper handler created in initView; network callbacks post view updates through it, and
     * it receives message 0 after a claim report.
     */
    private Handler handler = null;
    private Context context;
    private ListView giftListView;
    private LoadingDialog2 progressDialog;
    private GiftBagAdapter adapter;
    /**
     * Shared by the already-claimed and claim-result dialogs; the click listeners dismiss whatever
     * this field holds at click time.
     */
    private Dialog noticeDialog = null;
    private ImageView noDataImage;
    private GiftBagDialog giftBagDialog;
    /**
     * Written by the claim callback just before message 0 is sent; MessageHandler reads it.
     */
    private AmountreportBean amountReport;

    public GiftBagLayout(Context context) {
        super(context);
        this.context = context;
        // Not cancelable, so the spinner stays up until a request callback dismisses it.
        progressDialog = new LoadingDialog2(context);
        progressDialog.setCancelable(false);
        // Must run before getData, because the list callback uses handler, giftListView and
        // noDataImage.
        initView(context);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        showProgressDialog();
        getData();
    }

    /**
     * Requests the gift list for PaymentConstants.NOW_LOGIN_USER; keys and values are parallel
     * arrays matched by index. MessageHandler also calls this after every claim to refresh the
     * rows.
     */
    public void getData() {
        UserBean userInfo = PaymentConstants.NOW_LOGIN_USER;
        String[] keys = {"appkey", "uid"};
        String[] values = {"" + PaymentConstants.MMY_APPKEY, "" + userInfo.getUid()};
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onSuccess(Object t) {
                String data = (String) t;
                // The spinner closes before parsing, so it also closes on an empty or malformed
                // reply.
                dismissProgressDialog();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // getInt throws JSONException when xsta is missing or not a number; the
                        // catch below then leaves the views unchanged.
                        int xsta = json.getInt("xsta");
                        if (xsta == 1) {
                            Gson gson = new Gson();
                            final GameInfoBean info = gson.fromJson(data, GameInfoBean.class);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (info != null && info.getList() != null && info.getList().size() > 0) {
                                        giftListView.setVisibility(View.VISIBLE);
                                        noDataImage.setVisibility(View.GONE);
                                        // A new adapter on each load, so a refresh after a claim
                                        // replaces the rows instead of adding to them.
                                        adapter = new GiftBagAdapter(getContext());
                                        adapter.setGiftBagListener(GiftBagLayout.this);
                                        giftListView.setAdapter(adapter);
                                        adapter.setList(info.getList());
                                    } else {
                                        giftListView.setVisibility(View.GONE);
                                        noDataImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            // Any xsta other than 1 hides the list.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    giftListView.setVisibility(View.GONE);
                                    noDataImage.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Object t) {
                // A failed request only closes the spinner; the list keeps whatever it showed
                // before.
                dismissProgressDialog();
            }
        };
        RequestFactory.createRequestFactory().request(getContext(), ApiConfig.BASE_URL+"/user/game/gameinfolist", keys, values, callBack);

    }

    /**
     * The show call is posted through a Handler bound to the calling thread's looper, so it runs
     * after the current message finishes.
     */
    public void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initView(Context context) {
        handler = new MessageHandler(context);
        FrameLayout layout =(FrameLayout) View.inflate(context, ResourceUtil2.getLayoutId("layout_giftbag"), this);
        giftListView = (ListView) layout.findViewById(ResourceUtil2.getViewId("lv_game_gift"));
        giftListView.setVerticalScrollBarEnabled(false);
        noDataImage = (ImageView) layout.findViewById(ResourceUtil2.getViewId("nodataIv"));
    }

    @Override
    public void onGiftCodeEntered(String gbid, String gbcodeid, String apkid) {
        showProgressDialog();
        requestAmountReport(gbid, gbcodeid);
    }

    @Override
    public void onCodeClaimed(String codeText) {
        try {

            giftBagDialog = new GiftBagDialog(getContext(), "您已领取过礼包码", "" + codeText, 1);
            giftBagDialog.setOnClick(new GiftBagDialog.DialogClickListener() {
                @Override
                public void onClick() {
                    noticeDialog.dismiss();
                }
            });
            // Closes a notice that is still showing before it is replaced, so only the new dialog
            // stays on screen.
            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.dismiss();
            }
            noticeDialog = DialogHelper.createDialog(context, giftBagDialog);
            // Sizes the dialog to PaymentScreenUtil's dialog width and centres it with no vertical
            // offset.
            int dialogWidth = PaymentScreenUtil.getDialogWidth(context);
            Window dialogWindow = noticeDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.y = 0;
            lp.width = dialogWidth;
            dialogWindow.setAttributes(lp);
            noticeDialog.show();
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentUsercenterContro", e);
        }

    }

    /**
     * Reports a claim with appkey, uid, gbid and gbcodeid. A non-empty reply is parsed into
     * amountReport, and message 0 is sent to show the result.
     */
    public void requestAmountReport(String gbid, String gbcodeid) {
        UserBean userInfo = PaymentConstants.NOW_LOGIN_USER;
        String[] keys = {"appkey", "uid", "gbid", "gbcodeid"};
        String[] values = {"" + PaymentConstants.MMY_APPKEY, "" + userInfo.getUid(), gbid, gbcodeid};
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onSuccess(Object t) {
                String data = (String) t;
                dismissProgressDialog();
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    // Parsed without checking xsta here; createNoticeDialog chooses the dialog
                    // from it.
                    amountReport = gson.fromJson(data, AmountreportBean.class);
                    // Message 0 moves the dialog work to the main looper and also triggers a
                    // reload of the list.
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFail(Object t) {
                dismissProgressDialog();
                PaymentToast.ToastShort(context, "领取失败，请检查网络");
            }
        };
        RequestFactory.createRequestFactory().request(getContext(), ApiConfig.BASE_URL+"/user/game/amountreport", keys, values, callBack);
    }

    private void createNoticeDialog(Context context,
                                    final AmountreportBean bean) {
        try {
            // xsta 1 builds mode 1 and xsta 0 builds mode 0. For any other value giftBagDialog
            // keeps its earlier instance; if there is none, setOnClick throws and the catch below
            // logs the exception.
            if (bean.getXsta() == 1) {
                giftBagDialog = new GiftBagDialog(getContext(), bean.getMessage(), bean.getData_code(), 1);
            } else if (bean.getXsta() == 0) {
                giftBagDialog = new GiftBagDialog(getContext(), bean.getMessage(), bean.getData_code(), 0);
            }
            giftBagDialog.setOnClick(new GiftBagDialog.DialogClickListener() {
                @Override
                public void onClick() {
                    noticeDialog.dismiss();
                }
            });
            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.dismiss();
            }

            noticeDialog = DialogHelper.createDialog(context, giftBagDialog);
            int dialogWidth = PaymentScreenUtil.getDialogWidth(context);
            Window dialogWindow = noticeDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.y = 0;
            lp.width = dialogWidth;
            dialogWindow.setAttributes(lp);
            noticeDialog.show();
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentUsercenterContro", e);
        }
    }

    /**
     * Bound to the main looper of the given context, whatever thread creates it, so handleMessage
     * can touch views.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Context context) {
            super(context.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Message 0 means a claim reply arrived. The dialog appears only when the reply
                // parsed to a non-null bean, but the list reloads in either case.
                case 0:
                    if (amountReport != null) {
                        createNoticeDialog(context, amountReport);
                    }
                    getData();
                    break;

            }

            super.handleMessage(message);
        }
    }
}
