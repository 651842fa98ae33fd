/*
 * Shows the details of one gift bag, chosen by the gbid and gbcodeid intent extras, in a panel
 * sized for the current orientation. onCreate builds the views, lays out the panel, starts the
 * overlay animation and requests the details. A reply whose xsta is 1 is parsed into
 * GiftbagdetailsBean, and its ListBean fills the texts and the progress bar and sets the button to
 * its claimed or unclaimed state, while the icon loads through TaskExecutor. Tapping the unclaimed
 * button calls amountreport; its reply goes to Myhandler as message 0, which shows the result in a
 * dialog and calls getData again. Both notice dialogs share dialog_notice.
 */
package com.pelvodex.paymentuserinfo.vo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvodex.ImageLoader;
import com.pelvodex.DialogHelper;
import com.pelvodex.ApiConfig;
import com.pelvodex.TaskExecutor;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.bean.AmountreportBean;
import com.pelvodex.paymentuserinfo.bean.GiftbagdetailsBean;
import com.pelvodex.paymentuserinfo.dialog.GiftBagDialog;
import com.pelvodex.paymentuserinfo.floatmenu.DensityUtil;
import com.pelvodex.ResourceUtil2;
import com.pelvodex.LoadingDialog2;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagDetailsActivity extends ZeusBaseActivity {
	private RelativeLayout backRv;
	private TextView nameTv;
	private ProgressBar progressDay;
	private TextView rateTv;
	private TextView eventTv;
	private TextView buttonTv;
	private TextView descTv;
	private TextView conditionTv;
	private TextView dateTv;
	private ImageView headIv;
	private String apkid;
	private String gbid;
	private String gbcodeid;
	/**
	 * Myhandler, bound to the main looper; it receives message 0 after a claim report and runs
	 * posted view updates.
	 */
	private Handler myHandler = null;
	/**
	 * Shared by the already-claimed and claim-result dialogs; the click listeners dismiss whatever
	 * this holds when they fire.
	 */
	private Dialog dialog_notice = null;
	private RelativeLayout relate;
	/**
	 * relate's own LayoutParams object; isCurOriLand changes its width and height, then applies it
	 * again with setLayoutParams.
	 */
	private RelativeLayout.LayoutParams params ;
	private ImageView img_vertical;
	private ImageView img_transverse;
	private RelativeLayout relativelayout;
	private GiftBagDialog view;
	private LoadingDialog2 progressDialog;
	/**
	 * Written by the claim callback just before message 0 is sent; Myhandler reads it.
	 */
	private AmountreportBean amountreportBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil2.getLayoutId("activity_giftbag_details"));
		myHandler = new Myhandler(this);
		progressDialog = new LoadingDialog2(this);
		progressDialog.setCancelable(false);
		// Stretches the activity window to full width and height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Intent intent=getIntent();
		apkid = intent.getStringExtra("apkid");
		// A missing extra gives null, and getData then sends it as the text "null", because "" +
		// null yields "null".
		gbid = intent.getStringExtra("gbid");
		gbcodeid = intent.getStringExtra("gbcodeid");
		initView();
		// Must follow initView, since it resizes relate and switches the two images; the returned
		// flag is not used here.
		isCurOriLand(this);
		startOverlayEntryAnimation("view", "relate");
		// No spinner is shown for this request; the dismiss in onSuccess only closes one left open
		// by a claim.
		getData();
	}

	public void getData() {
		UserBean info = PaymentConstants.NOW_LOGIN_USER;
		String[] keys = { "appkey", "uid", "gbid" };
		String[] values = { "" + PaymentConstants.MMY_APPKEY, "" + info.getUid(),
				"" + gbid };
		ResponseCallBack callBack = new ResponseCallBack() {

			@Override
			public void onSuccess(Object t) {
				String data = (String) t;
				dismissProgressDialog();
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject json = new JSONObject(data);
						// Any xsta other than 1 changes nothing on screen and shows no message.
						int xsta = json.getInt("xsta");
						if (xsta == 1) {
							Gson gson = new Gson();
							final GiftbagdetailsBean detail = gson.fromJson(data,
									GiftbagdetailsBean.class);
							final GiftbagdetailsBean.ListBean bag = detail.getList();
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									// The icon download is handed to TaskExecutor, and the decoded
									// bitmap is posted back through a main-looper handler because
									// setImageBitmap touches a view.
									Runnable runnable = new Runnable() {
										@Override
										public void run() {

											try {
												String icon = "" + PaymentConstants.PAY_CODE;
												icon = "" + bag.getIcon();
												final Bitmap bm_logo = ImageLoader.getInstance().loadBitmap(icon);
												// A null bitmap leaves headIv as it was.
												if (bm_logo != null) {
													Handler mainHandler = new Handler(GiftBagDetailsActivity.this.getMainLooper());
													mainHandler.post(new Runnable() {
														@Override
														public void run() {
															Bitmap bitmap = ImageLoader.roundCorner(bm_logo,90.0f);
															headIv.setImageBitmap(bitmap);
														}
													});
												}
											} catch (Exception e) {
												PaymentLog.getInstance().E("UsercenterLayout", e);
											}
										}
									};
									TaskExecutor.getInstance().execute(runnable);
									// The "" + prefix shows a null field as the text "null"
									// instead of throwing.
									nameTv.setText("" + bag.getGiftbagname());
									eventTv.setText("" + bag.getAppname());
									rateTv.setText("" + bag.getRate());
									descTv.setText("" + bag.getDesc());
									conditionTv.setText("" + bag.getCondition());
									dateTv.setText("" + bag.getDate());

									// Drops the last character and rounds the rest; for example,
									// "37.6%" gives "37.6", which becomes progress 38. An empty or
									// non-numeric rate throws here, and the button below is then
									// not set.
									String rate = bag.getRate();
									String subRate = rate.substring(0, rate.length() - 1);
									int p = (int) Math.round(Double.parseDouble(subRate));

									progressDay.setProgress(p);
									// Any is_status other than "0" counts as claimed; a null
									// is_status throws here.
									if (!bag.getIs_status().equals("0")) {
										buttonTv.setClickable(true);
										buttonTv.setText("已领取");
										buttonTv.setTextColor(Color.parseColor("#747379"));
										buttonTv.setBackgroundResource(ResourceUtil2.getDrawableId("receive_false"));
										// In the claimed state, tapping shows the stored gift code
										// again and sends no claim request.
										buttonTv.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												try {
													view = new GiftBagDialog(GiftBagDetailsActivity.this, "您已领取过礼包码", "" + bag.getGiftbagcode(), 1);
													view.setOnClick(new GiftBagDialog.DialogClickListener() {
														@Override
														public void onClick() {
															// Dismisses dialog_notice as it is at click time,
															// which is the dialog assigned a few lines below.
															dialog_notice.dismiss();
														}
													});
													// Closes a notice that is still showing before it is
													// replaced.
													if (dialog_notice != null && dialog_notice.isShowing()) {
														dialog_notice.dismiss();
													}
													dialog_notice = DialogHelper.createDialog(GiftBagDetailsActivity.this, view);
													int dialogWidth = PaymentScreenUtil.getDialogWidth(GiftBagDetailsActivity.this);
													Window dialogWindow = dialog_notice.getWindow();
													LayoutParams lp = dialogWindow.getAttributes();
													dialogWindow.setGravity(Gravity.CENTER);
													lp.y = 0;
													lp.width = dialogWidth;
													dialogWindow.setAttributes(lp);
													dialog_notice.show();
												} catch (Exception e) {
													PaymentLog.getInstance().E("PaymentUsercenterContro", e);
												}
											}
										});
									} else {
										buttonTv.setClickable(true);
										buttonTv.setText("领取");
										buttonTv.setTextColor(Color.parseColor("#000000"));
										buttonTv.setBackgroundResource(ResourceUtil2.getDrawableId("jreceive_true"));
										// In the unclaimed state, tapping sends a claim report
										// using the gbid and gbcodeid taken from the intent.
										buttonTv.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												amountreport(gbid, gbcodeid);
											}
										});
									}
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
				// Failure shows only a toast; there is no spinner to close, because getData shows
				// none.
				PaymentToast.ToastShort(GiftBagDetailsActivity.this, "加载失败，请检查网络");
			}
		};
		RequestFactory.createRequestFactory().request(this, ApiConfig.BASE_URL+"/user/game/giftbagdetails", keys, values, callBack);
	}


	/**
	 * The spinner is shown here rather than by the caller, and it is closed in onSuccess or onFail.
	 */
	public void amountreport(String gbid, String gbcodeid) {
		showProgressDialog();
		UserBean info = PaymentConstants.NOW_LOGIN_USER;
		String[] keys = { "appkey", "uid", "gbid", "gbcodeid" };
		String[] values = { "" + PaymentConstants.MMY_APPKEY, "" + info.getUid(),
				gbid, gbcodeid };
		ResponseCallBack callBack = new ResponseCallBack() {

			@Override
			public void onSuccess(Object t) {
				String data = (String) t;
				dismissProgressDialog();
				if (!TextUtils.isEmpty(data)) {
					Gson gson = new Gson();
					// Parsed without checking xsta; createNoticeDialog chooses the dialog mode
					// from it.
					amountreportBean = gson.fromJson(data, AmountreportBean.class);
					// Message 0 shows the result and calls getData again, which turns the button
					// to the claimed state if the server now returns an is_status other than "0".
					myHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFail(Object t) {
				dismissProgressDialog();
				PaymentToast.ToastShort(GiftBagDetailsActivity.this, "领取失败，请检查网络");
			}
		};
		RequestFactory.createRequestFactory().request(this, ApiConfig.BASE_URL+"/user/game/amountreport", keys, values, callBack);
	}

	/**
	 * Looks up every view by resource name through ResourceUtil2; both backRv and the view with id
	 * "view" close the activity.
	 */
	private void initView() {
		relate = (RelativeLayout) findViewById(ResourceUtil2.getViewId("relate"));
		params= (RelativeLayout.LayoutParams) relate.getLayoutParams();
		img_vertical= (ImageView) findViewById(ResourceUtil2.getViewId("img_vertical"));
		img_transverse= (ImageView) findViewById(ResourceUtil2.getViewId("img_transverse"));
		relativelayout=(RelativeLayout) findViewById(ResourceUtil2.getViewId("rt"));
		backRv=(RelativeLayout) findViewById(ResourceUtil2.getViewId("backRv"));
		nameTv = (TextView) findViewById(ResourceUtil2.getViewId("nameTv"));
		progressDay = (ProgressBar) findViewById(ResourceUtil2.getViewId("progress_day"));
		rateTv = (TextView) findViewById(ResourceUtil2.getViewId("rateTv"));
		eventTv = (TextView) findViewById(ResourceUtil2.getViewId("eventTv"));
		buttonTv = (TextView) findViewById(ResourceUtil2.getViewId("buttonTv"));
		descTv = (TextView) findViewById(ResourceUtil2.getViewId("descTv"));
		conditionTv = (TextView) findViewById(ResourceUtil2.getViewId("conditionTv"));
		dateTv = (TextView) findViewById(ResourceUtil2.getViewId("dateTv"));
		headIv = (ImageView) findViewById(ResourceUtil2.getViewId("headIv"));

		// This local View is separate from the GiftBagDialog field that is also called view.
		View view=findViewById(ResourceUtil2.getViewId("view"));
		backRv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Returns true for landscape and false for portrait. It also returns true, without touching
	 * the layout, when reading the configuration throws or the orientation is neither; a layout
	 * failure keeps the branch's return value.
	 */
	public boolean isCurOriLand(Context mContext) {
		int mOrientation;
		try {
			mOrientation = mContext.getResources().getConfiguration().orientation;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		switch (mOrientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				try {
					// Landscape: the panel is 360dp wide and full height, and it shows the
					// horizontal image and the window_bg_s background.
					params.width=DensityUtil.dp2px(360,this);
					params.height=LayoutParams.MATCH_PARENT;
					relate.setLayoutParams(params);
					img_vertical.setVisibility(View.GONE);
					img_transverse.setVisibility(View.VISIBLE);
					relativelayout.setBackgroundResource(ResourceUtil2.getDrawableId("window_bg_s"));
					// Locks the activity to the orientation it has just laid out.
					GiftBagDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
			case Configuration.ORIENTATION_PORTRAIT:
				try {
					// Portrait: the panel is full width and 464dp high, and it shows the vertical
					// image and the window_bg background.
					params.width=LayoutParams.MATCH_PARENT;
					params.height=DensityUtil.dp2px(464,this);
					relate.setLayoutParams(params);
					img_transverse.setVisibility(View.GONE);
					img_vertical.setVisibility(View.VISIBLE);
					relativelayout.setBackgroundResource(ResourceUtil2.getDrawableId("window_bg"));
					GiftBagDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
		}
		return true;
	}


	/**
	 * The passed context is used to create and size the dialog, while the GiftBagDialog view is
	 * always built with this activity.
	 */
	private void createNoticeDialog(Context context,
									final AmountreportBean bean) {
		try {
			// xsta 1 builds mode 1 and xsta 0 builds mode 0; for any other value the view field
			// keeps its previous dialog.
			if (bean.getXsta() == 1) {
				view = new GiftBagDialog(this, bean.getMessage(), bean.getData_code(), 1);
			} else if (bean.getXsta() == 0) {
				view = new GiftBagDialog(this, bean.getMessage(), bean.getData_code(), 0);
			}
			view.setOnClick(new GiftBagDialog.DialogClickListener() {
				@Override
				public void onClick() {
					dialog_notice.dismiss();
				}
			});
			if (dialog_notice != null && dialog_notice.isShowing()) {
				dialog_notice.dismiss();
			}
			// Sized to PaymentScreenUtil's dialog width and centred with no vertical offset; any
			// exception in these steps is logged.
			dialog_notice = DialogHelper.createDialog(context, view);
			int dialogWidth = PaymentScreenUtil.getDialogWidth(context);
			Window dialogWindow = dialog_notice.getWindow();
			LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.y = 0;
			lp.width = dialogWidth;
			dialogWindow.setAttributes(lp);
			dialog_notice.show();
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentUsercenterContro", e);
		}
	}
	/**
	 * Bound to the context's main looper, so claim results are handled on the UI thread whatever
	 * thread creates it.
	 */
	public class Myhandler extends Handler {
		public Myhandler(Context context) {
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				// A claim reply arrived. The dialog appears only when the reply parsed to a
				// non-null bean, but the details reload in either case.
				case 0:
					if (amountreportBean != null) {
						createNoticeDialog(GiftBagDetailsActivity.this, amountreportBean);
					}
					getData();
					break;

			}

			super.handleMessage(message);
		}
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

}
