/*
 * Shows a payment dialog for one order: it displays the product and its price from a
 * PayRequestEntity, lets the user pick one of two payment options and optionally a coupon that the
 * server reprices, then submits the order. pay() sends the order through PayModel. A free order or
 * a returned url of "success" finishes at once. Any other url goes to PayHelper, which routes to
 * an in-app web dialog, a WeChat intent, an external app, or a "fly"/"pclose" command. The user's
 * return from those flows, seen in onResume, onActivityResult or the web dialog's result, ends in
 * queryPayResult or cancelPay. Each exit reports a code to the pay listener (1 error, 2 success, 4
 * cancel, 10 finished and query pending), calls OnCloseListener, dismisses the shared
 * LoadingDialog and closes; all but the free-order exit also reset payState to 0.
 */
package com.qc.qcsmallsdk.buy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseDialogFragment;
import com.qc.qcsmallsdk.base.Dialog;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.manager.PayHelper;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.coupon.CouponDealMoneyEntity;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.MenuEntity;
import com.qc.qcsmallsdk.coupon.MenuManager;
import com.qc.qcsmallsdk.coupon.SelectCouponCallBack;
import com.qc.qcsmallsdk.coupon.fragments.SMMyCouponDialog;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.utils.NativeDailyUtils;
import com.qc.qcsmallsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.widget.LoadingDialog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class PayDialogFragment extends BaseDialogFragment {
    private Button btnOk;
    private TextView tvName;

    private TextView tvAmount;
    private ImageView ivClose;
    private TextView tvAliTxt;
    private TextView tvWxTxt;
    private ImageView ivAli;
    private ImageView ivWx;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWx;
    //当前选中的支付类型
    private int payType = 2;


    private PayRequestEntity payRequestEntity;
    /**
     * Only pay() reads this, to refuse a second submission; statrPay sets it to 1 and the exit
     * paths put it back to 0.
     */
    private int payState;//0表示初始化 1表示正在支付

    /**
     * Overwritten from the PayModel callback once the order upload succeeds; nothing else in this
     * class reads it.
     */
    private boolean isNative = true;

    private TextView realPayTxt;
    /**
     * Money values are whole units of one hundredth of a yuan: every display divides by 100, so
     * 600 shows as "6.0元".
     */
    private int originAmount;
    private int actualAmount;
    private int couponAmount;
    private TextView couponMore;
    private CouponEntity selectCouponEntity;

    /**
     * Set to 1 just before the WeChat intent starts, and cleared by onResume or onActivityResult.
     * While it is 1, the next return to the app is read as a finished WeChat payment.
     */
    private int intentWxState = 0;
    /**
     * Set to 1 before an external app is opened through onOtherCallBack; the next onResume sees
     * it, clears it and cancels the payment.
     */
    private int intentOutState = 0;
    private RelativeLayout item_pay_price;
    private RelativeLayout item_coupon;

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener onCloseListener;

    /**
     * The Bundle is empty; the order itself arrives later through setData, which must run before
     * the dialog builds its views.
     */
    public static PayDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.payState = 0;
        fragment.setArguments(bundle);

        return fragment;
    }

    private void showLog(String msg) {
        SmallLog.show("payDialogFragment", msg);
    }

    @Override
    protected int getLayoutId() {
        // Resources are looked up by name through UIManager rather than through a generated R
        // class, and the view ids in initView are found the same way.
        return UIManager.getLayout(getActivity(), BR.layout.sm_dialog_pay);
    }

    Dialog dialog;

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

        // Routes the custom Dialog's back handling into cancelPay, so dismissing by back reports
        // code 4 to the pay listener like the close icon does.
        dialog = new Dialog(getActivity(), getTheme());
        dialog.setOnCloseListener(new Dialog.OnBackCancelinterface() {
            @Override
            public void onBack() {
                cancelPay();
            }
        });
        return dialog;
    }


    @Override
    protected void init() {
        super.init();
        initView();
    }


    private void initView() {
        btnOk = contentView.findViewById(UIManager.getID(getActivity(), BR.id.btn_ok));
        tvName = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_product_name));
        tvAmount = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_product_amount));
        tvAliTxt = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_ali_text));
        tvWxTxt = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_wx_text));
        ivAli = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_ali_buyment_select));
        ivWx = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_wx_buyment_select));
        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_close));
        rlAlipay = contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_buy_alipay));
        rlWx = contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_buy_wx));
        realPayTxt = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_real_price));
        couponMore = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_coupon_more));

        // These two ids are passed as plain strings instead of BR constants, so a renamed layout
        // id only fails at runtime, when findViewById returns null.
        item_pay_price = contentView.findViewById(UIManager.getID(getActivity(), "item_pay_price"));

        item_coupon = contentView.findViewById(UIManager.getID(getActivity(), "item_coupon"));

        // The coupon rows are shown only if the cached menu enables coupons. requestMenu, called
        // at the end of this method, may change them once the server answers.
        boolean isCoupon = MenuManager.getInstance().getMenuEntity().isCoupon();
        item_pay_price.setVisibility(isCoupon ? View.VISIBLE : View.GONE);

        item_coupon.setVisibility(isCoupon ? View.VISIBLE : View.GONE);

        tvAliTxt.setText("支付宝");
        tvWxTxt.setText("微信");
        btnOk.setText("确认");

        // Runs before setDataToView so the initial payType of 2 already shows the WeChat option as
        // selected.
        updatePayView();
        // May call callBackError and close the dialog while it is still being set up, if the order
        // lacks data, a name or a parsable amount.
        setDataToView();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("click cancel pay");
                cancelPay();
            }
        });

        // The icon and its surrounding row both select the same option, so a tap anywhere on the
        // row works.
        ivAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select alipay");
                select(1);
            }
        });

        ivWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select wxpay");
                select(2);
            }
        });

        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select alipay");
                select(1);
            }
        });

        rlWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLog("select wxpay");
                select(2);
            }
        });

        couponMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushToCouponView();
            }
        });

        requestMenu();
    }

    /**
     * Must be called before the dialog is shown; with no entity, setDataToView only logs and
     * leaves the views empty.
     */
    public void setData(PayRequestEntity entity) {
        this.payRequestEntity = entity;
    }

    /**
     * Reports code 1 with the message, then runs the shared close sequence. Both listener checks
     * guard against a missing request or listener.
     */
    private void callBackError(String msg) {
        payState = 0;
        if (payRequestEntity != null)
            if (payRequestEntity.getOnPayListener() != null)
                payRequestEntity.getOnPayListener().result(1, msg,
                        payRequestEntity.getPayResultEntity());
        if (onCloseListener != null)
            onCloseListener.onClose();
        LoadingDialog.getInstance().dismiss();
        onClose();
    }


    /**
     * Parses the order amount as an integer in hundredths. A non-numeric string leaves the
     * sentinel -1 and fails, so does an amount of exactly "-1". For example, "600" gives
     * originAmount and actualAmount 600 and shows "6.0元".
     */
    public void setDataToView() {
        if (payRequestEntity == null) {
            showLog("the pay request is null");
            return;
        }
        if (payRequestEntity.getOrderInfo() == null) {
            callBackError("获取订单数据错误");
            return;
        }
        if (TextUtils.isEmpty(payRequestEntity.getOrderInfo().getProductName())) {
            callBackError("获取商品名称失败");
            return;
        }
        int amount = -1;
        try {
            amount = Integer.parseInt(payRequestEntity.getOrderInfo().getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (amount == -1) {
            callBackError("获取商品金额失败");
            return;
        }
        originAmount = amount;
        actualAmount = amount;
        // Always 0 here, since actualAmount was just set equal to amount; only refreshCouponData
        // gives it a real discount.
        couponAmount = amount - actualAmount;
        tvName.setText(payRequestEntity.getOrderInfo().getProductName());
        Double amountText = (double) amount / 100;
        tvAmount.setText(amountText + "元");

        // With a coupon already chosen, this branch prints the full order amount, not
        // couponAmount; calculationAmount prints the discount instead.
        if (selectCouponEntity == null) {
            if (couponMore != null)
                couponMore.setText("使用优惠券>");
        } else {
            Double couponText = (double) amount / 100;
            if (couponMore != null)
                couponMore.setText(couponText + "元");

        }

        Double actualText = (double) actualAmount / 100;
        if (realPayTxt != null)
            realPayTxt.setText(actualText + "元");

    }

    /** The order the server settled at once, filled in as a query of the paid order would. */
    private void settled(PayRequestEntity request) {
        PayResultEntity paid = new PayResultEntity();
        paid.setOrderSn(request.getOrderResultEntity().getOrder_sn());
        PayOrderInfo info = request.getOrderInfo();
        paid.setMoneyAmount(info.getActual_money() != null ? info.getActual_money() : info.getAmount());
        request.updateOrderData(paid);
    }

    /**
     * Synchronized together with the payState check, so two rapid taps cannot both submit. Option
     * 1 is sent as "10" and option 2 as "20"; any other value shows a toast and stops.
     */
    private synchronized void pay() {
        final String payTypeStr;
        if (payType == 1) {
            payTypeStr = "10";
        } else if (payType == 2) {
            payTypeStr = "20";
        } else {
            ToastUtils.show("请选着支付类型");
            return;
        }

        if (payState != 0) {
            ToastUtils.show("当前正在支付，请勿重复支付");
            return;
        }

        showLog("will start request order payState ==" + payState);
        NativeDailyUtils.save("[BUY] start submit order");

        //开始支付
        statrPay();

        //上报订单
        PayModel model = new PayModel();
        // State 1 means the order was accepted. State 2 shows the server's message in an alert
        // first. Any other state fails at once with the message.
        model.pay(payTypeStr, payRequestEntity, new PayModel.OnPayCallBack() {
            @Override
            public void result(int state, final String message, boolean isNative, PayRequestEntity
                    resultRequestEntity) {
                if (state == 1) {
                    showLog("upload order success");
                    NativeDailyUtils.save("[BUY] submit order success");

                    // An order marked free is reported to the pay listener as success (code 2)
                    // right away, with no payment channel opened. A missing order result goes on
                    // to the check below.
                    if (resultRequestEntity != null && resultRequestEntity.getOrderResultEntity() != null
                            && resultRequestEntity.getOrderResultEntity().isIs_free()) {
                        showLog("free pay success");
                        LoadingDialog.getInstance().dismiss();
                        settled(resultRequestEntity);
                        resultRequestEntity.getOnPayListener()
                                .result(2, "支付成功", resultRequestEntity.getPayResultEntity());
                        if (onCloseListener != null)
                            onCloseListener.onClose();
                        onClose();
                        return;
                    }
                    //上报成功，切换支付渠道
                    PayDialogFragment.this.isNative = isNative;

                    if (resultRequestEntity == null || resultRequestEntity.getOrderResultEntity() == null) {
                        showLog("upload order result data is null");
                        NativeDailyUtils.save("[BUY] submit order check data error");
                        callBackError("请求订单数据失败，请稍后重试");
                        return;
                    }
                    NativeDailyUtils.save("[BUY] submit order check data success");

                    // A url of exactly "success" means the server settled payment itself. The
                    // listener gets code 2 with the result built by settled, and no payment
                    // channel opens.
                    if (!TextUtils.isEmpty(resultRequestEntity.getOrderResultEntity()
                            .getUrl()) && resultRequestEntity.getOrderResultEntity()
                            .getUrl().equals("success")) {

                        //直接支付成功的返回
                        payState = 0;
                        settled(resultRequestEntity);
                        if (resultRequestEntity != null)
                            if (resultRequestEntity.getOnPayListener() != null)
                                resultRequestEntity.getOnPayListener().result(2, "支付成功",
                                        resultRequestEntity.getPayResultEntity());
                        if (onCloseListener != null)
                            onCloseListener.onClose();
                        LoadingDialog.getInstance().dismiss();
                        onClose();
                        return;
                    }


                    // Any other non-null order result url goes to PayHelper, which decides the
                    // channel.
                    payFromType(resultRequestEntity.getOrderResultEntity().getUrl());


                } else if (state == 2) {
                    NativeDailyUtils.save("[BUY] submit order error " + message);
                    try {
                        // callBackError runs only when the user confirms the alert. If building or
                        // showing the alert throws, the error is reported at once so the caller
                        // still gets code 1.
                        new AlertDialog.Builder(getActivity(), 3).setTitle
                                ("支付提示")
                                .setMessage(message)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callBackError(message);
                                    }
                                }).show();
                    } catch (Exception e) {
                        showLog("upload order show error dialog error: " + e.getMessage());
                        callBackError(message);
                        e.printStackTrace();
                    }
                } else {
                    showLog("upload order error");
                    NativeDailyUtils.save("[BUY] submit order error " + message);
                    callBackError(message);

                }
            }
        });
    }

    /**
     * PayHelper inspects the url and calls back exactly one handler per url: an error, a web url,
     * a WeChat url, another app url, or a split command array.
     */
    private void payFromType(String url) {
        showLog("switch channel to pay");

        PayHelper.switchPay(url, new PayHelper.OnSwitchPayCallBack() {
            @Override
            public void error(String message) {
                showLog("switch channel error");
                NativeDailyUtils.save("[BUY] check payurl error");
                callBackError("跳转支付渠道失败");
            }

            @Override
            public void onHttpCallBack(String httpUrl) {
                // An empty web url, or an exception while opening it, falls through to the error
                // report; only a successful open returns early.
                try {
                    if (!TextUtils.isEmpty(httpUrl)) {
                        openWebView(httpUrl);
                        return;
                    }
                } catch (Exception e) {
                    showLog("switch http error " + e.getMessage());
                    e.printStackTrace();
                }
                callBackError("打开支付页面错误，请稍后重试");
            }

            @Override
            public void onWxCallBack(String wxUrl) {
                intentToWx(wxUrl);
            }

            @Override
            public void onOtherCallBack(String url) {
                try {
                    Log.d("PayDialogfragment", "onOtherCallBack");
                    String urlTag = url;
                    // Flag set before startActivity, so the onResume that follows the user's
                    // return cancels the payment; if startActivity throws, the catch reports the
                    // error instead.
                    intentOutState = 1;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlTag));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("打开应用失败。");

                    callBackError("打开支付页面错误，请稍后重试");
                }
            }

            @Override
            public void onCallBack(String[] msgs) {
                // msgs[1] is the command keyword: "fly" maps to 1 and "pclose" to 0. Anything else
                // stays -1 and reaches the default error.
                String payChannelStr = msgs[1];
                int payChannel = -1;
                switch (payChannelStr) {
                    case "fly":
                        payChannel = 1;
                        break;
                    case "pclose":
                        payChannel = 0;
                        break;

                }
                switch (payChannel) {
                    case 0:
                        showLog("switch channel pclose");
                        cancelPay();
                        break;
                    case 1:
                        showLog("switch channel fly");
                        // On success "fly" URL-decodes msgs[2] as UTF-8 and opens it for result
                        // with INTENT_OUT, then breaks. If msgs has no third element, or decoding
                        // or launching throws, control falls through to default and reports an
                        // error.
                        if (msgs.length > 2) {
                            try {
                                String urlEncode = msgs[2];
                                String urlTag = URLDecoder.decode(urlEncode, "utf-8");

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlTag));
                                startActivityForResult(intent, Constant.INTENT_OUT);
                                break;
                            } catch (Exception e) {
                                showLog("switch channel fly error " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        showLog("switch channel fly error, size < 2");
                    default:
                        callBackError("跳转支付渠道失败");
                        break;
                }
            }
        });

    }

    /**
     * The state flag is set before launching, so any later onResume counts as returning from
     * WeChat and starts the result query. If the launch throws, the error is reported and a toast
     * asks about the app.
     */
    protected void intentToWx(String url) {
        NativeDailyUtils.save("[BUY] start into wx");

        try {
            intentWxState = 1;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            NativeDailyUtils.save("[BUY] start intent to wx");
            getActivity().startActivity(intent);
            NativeDailyUtils.save("[BUY] end intent to wx");

        } catch (Exception e) {
            e.printStackTrace();
            NativeDailyUtils.save("[BUY] start into wx error " + e.getMessage());
            callBackError("请检查是否已安装微信APP");
            ToastUtils.show("打开微信App失败");
        }

    }

    /**
     * Returns true only if an installed package name equals the literal below; the loop stops at
     * the first match.
     */
    private boolean isWxClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    //打开h5支付页面
    private void openWebView(String httpUrl) {
        showLog("will open webview ,url" + httpUrl);
        WebPayDialogFragment webPayDialogFragment = WebPayDialogFragment.newInstance();
        if (!webPayDialogFragment.isAdded()) {
            webPayDialogFragment.setData(httpUrl);
            webPayDialogFragment.setOnPayDialogResult(new WebPayDialogFragment.OnPayDialogResult() {
                @Override
                public void onResult(int state, String message) {
                    showLog("the pay from webview result is " + state);
                    queryPayResult();
                }

            });
            webPayDialogFragment.show(getChildFragmentManager(), "payweb");
        } else {
            callBackError("打开支付页面失败，请重试");
        }

    }

    /**
     * Closes the dialog first, then reports code 10 and passes the request to
     * PaySdk.queryOrderAfterPay. Code 10 only means the flow finished; the real outcome comes from
     * that query.
     */
    private void queryPayResult() {
        payState = 0;
        showLog("query");
        if (onCloseListener != null)
            onCloseListener.onClose();
        LoadingDialog.getInstance().dismiss();
        onClose();
        if (payRequestEntity != null) {

            payRequestEntity.getOnPayListener().result(10, "支付完成",
                    payRequestEntity.getPayResultEntity());
            Log.d("queryPayResult", "开始查询订单");
            PaySdk.getInstance().queryOrderAfterPay(payRequestEntity);
        } else {
            ToastUtils.show("查询支付结果异常，请尝试重新进入游戏。");
        }

    }


    /**
     * Redraws only when the option actually changes, so tapping the current option does nothing.
     */
    private void select(int type) {
        if (type != payType) {
            payType = type;
            updatePayView();
        }
    }


    //更新显示的支付方式
    private void updatePayView() {
        if (payType == 1) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_select));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
        } else if (payType == 2) {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_select));
        } else {
            ivAli.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
            ivWx.setImageResource(UIManager.getDrawable(getActivity(), BR.drawable.buy_unselect));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        NativeDailyUtils.save("[BUY] return app");
        if (intentWxState == 1) {
            //微信支付完成之后
            intentWxState = 0;
            showLog("wx pay finish");
            queryPayResult();
        } else if (intentOutState == 1) {
            intentOutState = 0;
            showLog("out back finish");
            cancelPay();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code INTENT_WX counts as WeChat completion only while the WeChat flag is
        // still set.
        // Request code INTENT_OUT comes from the "fly" channel and always cancels.
        if (requestCode == Constant.INTENT_WX && intentWxState == 1) {

            intentWxState = 0;
            showLog("微信支付完成之后");
            queryPayResult();

        } else if (requestCode == Constant.INTENT_OUT) {
            cancelPay();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i("paydialog", "onDismiss: ");
    }

    /**
     * Reports code 4 and runs the same close sequence as the error and finish paths. This is used
     * by the close icon, back handling, "pclose" and returns from external apps.
     */
    private void cancelPay() {
        payState = 0;
        if (payRequestEntity != null)
            if (payRequestEntity.getOnPayListener() != null)
                payRequestEntity.getOnPayListener().result(4, "取消支付",
                        payRequestEntity.getPayResultEntity());
        if (onCloseListener != null)
            onCloseListener.onClose();
        LoadingDialog.getInstance().dismiss();
        onClose();
    }

    /**
     * Paired with pay(): the loading dialog it shows is dismissed by every exit path.
     */
    private void statrPay() {
        LoadingDialog.getInstance().show(getActivity(), "正在支付");
        payState = 1;
    }

    public void setOnCloseListener(final OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }


    /**
     * Passes any coupon already chosen so the list can show it as selected. It needs
     * payRequestEntity set, since the order info is read without a null check.
     */
    private void pushToCouponView() {
        SMMyCouponDialog dialog = new SMMyCouponDialog(getActivity());
        if (selectCouponEntity != null) {
            dialog.setChooseCouponEntity(selectCouponEntity);
        }
        dialog.setPayOrderInfo(payRequestEntity.getOrderInfo());
        dialog.setSubContentView();
        dialog.show();
        dialog.setCouponCallBack(new SelectCouponCallBack() {
            @Override
            public void callback(Object object) {
                selectCouponEntity = (CouponEntity) object;
                refreshCouponData();
            }
        });
    }

    /**
     * Sends the original order amount and the coupon id to the server. On code 1 it stores the
     * returned final, original and discount amounts. It also writes the coupon ids and the final
     * amount into the order info, which the later order submission and settled() use.
     */
    private void refreshCouponData() {
        Log.d("PayDialogFragment", "refreshCouponData == id" + selectCouponEntity.getCoupon_id() + ":name="+selectCouponEntity.getName());
        String amountText = payRequestEntity.getOrderInfo().getAmount();
        //计算料优惠卷之后真实价格
        int amout = Integer.parseInt(amountText);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("money", amout);
        parameters.put("coupon_id", selectCouponEntity.getCoupon_id());

        LoadingDialog.getInstance().show(getActivity(), "加载中...");
        CouponService.getInstance().couponDealMoney(parameters, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String message, Object object) {
                LoadingDialog.getInstance().dismiss();
                if (code == 1) {
                    CouponDealMoneyEntity entity = (CouponDealMoneyEntity) object;
                    actualAmount = entity.getMoney();
                    originAmount = entity.getOrigin_money();
                    couponAmount = entity.getCut_money();

                    String coupon_id = String.valueOf(selectCouponEntity.getCoupon_id());
                    String receive_id = String.valueOf(selectCouponEntity.getReceive_id());

                    payRequestEntity.getOrderInfo().setCoupon_id(coupon_id);
                    payRequestEntity.getOrderInfo().setReceive_id(receive_id);
                    // For example, an origin of 600 with a cut of 100 returns a money value of
                    // 500; the order then carries "500", and calculationAmount shows "1.0元" off
                    // and "5.0元" to pay.
                    payRequestEntity.getOrderInfo().setActual_money(String.valueOf(actualAmount));
                    calculationAmount();

                } else {
                    // On failure the previous amounts and coupon fields stay as they were, while
                    // selectCouponEntity already points to the new coupon.
                    ToastUtils.show("计算失败");
                }
            }
        });
    }


    //优惠券减免之后
    private void calculationAmount() {
        if (selectCouponEntity == null) {
            if (couponMore != null)
                couponMore.setText("使用优惠券>");
        } else {
            Double couponText = (double) couponAmount / 100;
            if (couponMore != null)
                couponMore.setText(couponText + "元");
        }

        Double actualText = (double) actualAmount / 100;
        if (realPayTxt != null)
            realPayTxt.setText(actualText + "元");
    }

    /**
     * Asks the server only once per MenuManager lifetime, because the flag is set after the first
     * success. A failed request leaves the flag unset, so the next dialog tries again.
     */
    private void requestMenu() {
        if (MenuManager.getInstance().isHasPullFromServer()) {
            return;
        }
        CouponService.getInstance().requestMenu(new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String message, Object object) {
                if (code == 1) {
                    MenuEntity menuEntity = (MenuEntity) object;
                    MenuManager.getInstance().setMenuEntity(menuEntity);
                    MenuManager.getInstance().setHasPullFromServer(true);
                    boolean isCoupon = MenuManager.getInstance().getMenuEntity().isCoupon();
                    // The null checks cover a callback that arrives before initView has found
                    // these rows.
                    if (item_pay_price != null)
                        item_pay_price.setVisibility(isCoupon ? View.VISIBLE : View.GONE);

                    if (item_coupon != null)
                        item_coupon.setVisibility(isCoupon ? View.VISIBLE : View.GONE);
                }

            }
        });
    }
}
