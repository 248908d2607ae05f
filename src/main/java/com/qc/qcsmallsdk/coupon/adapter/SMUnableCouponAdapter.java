/*
 * Binds CouponEntity objects to ListView rows for coupons that cannot be chosen, using the
 * sm_item_unable_coupon layout looked up by name through UIManager. It fills the same price, rule
 * and validity fields as the selectable adapter but has no selection icon. Rows are recycled
 * through a ViewHolder kept in the view tag. The list is held by reference, so callers swap it
 * with setDataList and then call notifyDataSetChanged.
 */
package com.qc.qcsmallsdk.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.List;

public class SMUnableCouponAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null, because getCount, getItem and getView index it without a check.
     */
    private List<CouponEntity> dataList;

    public SMUnableCouponAdapter(Context mContext, List<CouponEntity> dataList) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its five views are cached in the tag. Recycled rows skip the
        // lookups by name.
        if (view == null) {
            viewHolder = new ViewHolder();
            int r_id = UIManager.getLayout(mContext, "sm_item_unable_coupon");
            view = View.inflate(mContext, r_id, null);
            viewHolder.txt_price = view.findViewById(UIManager.getID(mContext, "txt_price"));
            viewHolder.txt_full = view.findViewById(UIManager.getID(mContext, "txt_full"));
            viewHolder.tx_full_des = view.findViewById(UIManager.getID(mContext, "tx_full_des"));
            viewHolder.tx_start_time = view.findViewById(UIManager.getID(mContext, "tx_start_time"));
            viewHolder.tx_end_time = view.findViewById(UIManager.getID(mContext, "tx_end_time"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CouponEntity couponEntity = dataList.get(i);
        String money_str;
        // full_coupon shows money_cut_lower as the price with money_cut_higher as the spend
        // threshold. Other types show money as both the price and the instant discount. getType()
        // must be non-null.
        if (couponEntity.getType().equals("full_coupon")) {//满减
            money_str = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_lower());
            String money_Cut_Higher_Str = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_higher());
            String fullStr = "满" + money_Cut_Higher_Str + "可用";
            viewHolder.txt_full.setText(fullStr);
        } else {
            money_str = JsonUtils.doubleTrans(couponEntity.getRule().getMoney());
            String fullStr = "立减" + money_str + "元";
            viewHolder.txt_full.setText(fullStr);
        }
        viewHolder.txt_price.setText("¥ " + money_str);
        viewHolder.tx_full_des.setText(couponEntity.getRule_desc());

        if (couponEntity.getTimeShowType() == 1) {
            viewHolder.tx_start_time.setText("有效期无限制");
            viewHolder.tx_end_time.setVisibility(View.GONE);
        } else {
            String startTimeFormat = "有效期" + TimeUtil.YearMonthDay(couponEntity.getStart_time());
            viewHolder.tx_start_time.setText(startTimeFormat);
            String endTimeFormat = "至" + TimeUtil.YearMonthDay(couponEntity.getEnd_time());
            viewHolder.tx_end_time.setText(endTimeFormat);
            // Visibility is restored here because a recycled row may have had its end date hidden
            // by an unlimited-validity coupon.
            viewHolder.tx_end_time.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public void setDataList(List<CouponEntity> dataList) {
        // Only swaps the reference. The rows change after notifyDataSetChanged is called.
        this.dataList = dataList;
    }
}
