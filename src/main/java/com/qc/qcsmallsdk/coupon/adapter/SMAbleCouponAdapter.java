/*
 * Binds a list of CouponEntity objects to ListView rows for coupons that can be chosen, inflating
 * the sm_item_able_coupon layout looked up by name through UIManager. getView recycles rows
 * through a ViewHolder kept in the view tag, then fills the price, rule text, validity dates and a
 * selected or unselected icon from the entity at that position. The list is held by reference, so
 * replacing it with setDataList, or changing it, must be followed by notifyDataSetChanged.
 */
package com.qc.qcsmallsdk.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.List;

public class SMAbleCouponAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null, because getCount, getItem and getView index it without a check.
     */
    private List<CouponEntity> dataList;

    public SMAbleCouponAdapter(Context mContext, List<CouponEntity> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    //Adapter抽取出来的工具Viewholder,视图容器的作用。用于缓存ITEM的组件View
    static class ViewHolder {
        TextView txt_price;
        TextView txt_full;
        TextView tx_full_des;
        TextView tx_start_time;
        TextView tx_end_time;
        ImageView img_choose;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id names a different coupon once the list is
        // replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh row needs its views looked up by name. A recycled row gets them back from
        // its tag, which is why setTag must run before the row is first returned.
        if (view == null) {
            viewHolder = new ViewHolder();
            int r_id = UIManager.getLayout(mContext, "sm_item_able_coupon");
            view = View.inflate(mContext, r_id, null);
            viewHolder.txt_price = view.findViewById(UIManager.getID(mContext, "txt_price"));
            viewHolder.txt_full = view.findViewById(UIManager.getID(mContext, "txt_full"));
            viewHolder.tx_full_des = view.findViewById(UIManager.getID(mContext, "tx_full_des"));
            viewHolder.tx_start_time = view.findViewById(UIManager.getID(mContext, "tx_start_time"));
            viewHolder.tx_end_time = view.findViewById(UIManager.getID(mContext, "tx_end_time"));
            viewHolder.img_choose = view.findViewById(UIManager.getID(mContext, "img_choose"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CouponEntity couponEntity = dataList.get(i);
        String money_Str;
        // For full_coupon the price shows money_cut_lower and the label names money_cut_higher as
        // the spend threshold. For example, lower 10 and higher 100 show the formatted 10 after ¥
        // and the formatted 100 between 满 and 可用. Any other type shows money in both places.
        // getType() must be non-null.
        if (couponEntity.getType().equals("full_coupon")) {//满减
            money_Str = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_lower());
            String money_Cut_Higher_Str = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_higher());
            String fullStr = "满" + money_Cut_Higher_Str + "可用";
            viewHolder.txt_full.setText(fullStr);
        } else {
            money_Str = JsonUtils.doubleTrans(couponEntity.getRule().getMoney());
            String fullStr = "立减" + money_Str + "元";
            viewHolder.txt_full.setText(fullStr);
        }
        viewHolder.txt_price.setText("¥ " + money_Str);
        viewHolder.tx_full_des.setText(couponEntity.getRule_desc());

        // Both branches set tx_end_time's visibility because rows are recycled. Without the
        // VISIBLE below, a row last used for an unlimited coupon would keep its end date hidden.
        if (couponEntity.getTimeShowType() == 1) {
            viewHolder.tx_start_time.setText("有效期无限制");
            viewHolder.tx_end_time.setVisibility(View.GONE);
        } else {
            String startTimeFormat = "有效期" + TimeUtil.YearMonthDay(couponEntity.getStart_time());
            viewHolder.tx_start_time.setText(startTimeFormat);
            String endTimeFormat = "至" + TimeUtil.YearMonthDay(couponEntity.getEnd_time());
            viewHolder.tx_end_time.setText(endTimeFormat);
            viewHolder.tx_end_time.setVisibility(View.VISIBLE);
        }

        // The icon is set in both branches for the same recycling reason. It follows the
        // haSelectCoupon flag, which the fragment sets on the already chosen coupon.
        if (couponEntity.getHaSelectCoupon()) {
            viewHolder.img_choose.setImageResource(UIManager.getDrawable(mContext,"sm_coupon_select"));
        } else {
            viewHolder.img_choose.setImageResource(UIManager.getDrawable(mContext,"sm_coupon_none"));
        }
        return view;
    }

    public void setDataList(List<CouponEntity> dataList) {
        this.dataList = dataList;
    }
}
