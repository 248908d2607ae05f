/*
 * Lists the user's coupons using two row layouts, a usable one and an unable one, chosen per
 * entity by its coupon status. getItemViewType decides the type, and getView uses it to inflate
 * the matching layout with its own holder class or to reuse a recycled row's holder. That same
 * type then decides which holder receives the text. Each row shows a price, a condition label, the
 * rule description and a validity period that is either a fixed text or a start and end date.
 */
package com.qc.qcloginsdk.adapter;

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

public class MyCouponAdapter extends BaseAdapter {
    /**
     * These values must stay 0 and 1, because a list view requires item view types to be below
     * getViewTypeCount.
     */
    public static final int CAN_USE_COUPON_TYPE = 0;
    public static final int CAN_NOT_USE_COUPON_TYPE = 1;

    private Context mContext;
    private List<CouponEntity> dataList;

    public MyCouponAdapter(Context context, List<CouponEntity>  data) {
        this.mContext = context;
        this.dataList = data;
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
    public int getViewTypeCount() {
        // Declaring two types lets the list view hand getView only a convertView inflated for the
        // same type, which is why the tag cast there matches the holder class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CouponEntity couponEntity = dataList.get(position);
        // Coupon status 2 selects the unable layout; every other status, including unexpected
        // values, gets the usable layout.
        if(couponEntity.getCoupon_status() == 2){
            return CAN_NOT_USE_COUPON_TYPE;
        }else{
            return CAN_USE_COUPON_TYPE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponEntity couponEntity = (CouponEntity) getItem(position);
        int mCurrentType = getItemViewType(position);
        ViewHolder viewHolder = null;
        OverdueViewHolder viewHolder2 = null;

        // Usable rows inflate bn_item_able_coupon with a ViewHolder and other rows inflate
        // bn_item_unable_coupon with an OverdueViewHolder. Afterwards only the holder variable for
        // the current type is non-null.
        if (convertView == null) {
            if (mCurrentType == CAN_USE_COUPON_TYPE){
                viewHolder = new ViewHolder();
                int r_id = UIManager.getLayout(mContext, "bn_item_able_coupon");
                convertView = View.inflate(mContext, r_id, null);
                viewHolder.txt_price = convertView.findViewById(UIManager.getID(mContext,  "txt_price"));
                viewHolder.txt_full = convertView.findViewById(UIManager.getID(mContext,  "txt_full"));
                viewHolder.tx_full_des = convertView.findViewById(UIManager.getID(mContext,  "tx_full_des"));
                viewHolder.tx_start_time = convertView.findViewById(UIManager.getID(mContext,  "tx_start_time"));
                viewHolder.tx_end_time = convertView.findViewById(UIManager.getID(mContext,  "tx_end_time"));
                convertView.setTag(viewHolder);
            } else{
                viewHolder2 = new OverdueViewHolder();
                int r_id = UIManager.getLayout(mContext, "bn_item_unable_coupon");
                convertView = View.inflate(mContext, r_id, null);
                viewHolder2.txt_price = convertView.findViewById(UIManager.getID(mContext,  "txt_price"));
                viewHolder2.txt_full = convertView.findViewById(UIManager.getID(mContext,  "txt_full"));
                viewHolder2.tx_full_des = convertView.findViewById(UIManager.getID(mContext,  "tx_full_des"));
                viewHolder2.tx_start_time = convertView.findViewById(UIManager.getID(mContext,  "tx_start_time"));
                viewHolder2.tx_end_time = convertView.findViewById(UIManager.getID(mContext,  "tx_end_time"));
                convertView.setTag(viewHolder2);
            }
        }else {
            if (mCurrentType == CAN_USE_COUPON_TYPE){
                viewHolder = (ViewHolder) convertView.getTag();
            }else{
                viewHolder2 = (OverdueViewHolder) convertView.getTag();
            }
        }

        String price_Str = "";
        String full_Str = "";
        String start_Date = "";
        String end_Date = "";

        String moneyStr = "";
        // Example: a full_coupon with money_cut_lower 5 and money_cut_higher 50 shows ¥ followed
        // by the doubleTrans text of 5 as the price, and a condition built from the doubleTrans
        // text of 50. Other types use money for both.
        if(couponEntity.getType().equals("full_coupon")){
            moneyStr = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_lower());
            String moneyShowStr = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_higher());
            full_Str = "满" + moneyShowStr + "可用";
        }else{
            moneyStr = JsonUtils.doubleTrans(couponEntity.getRule().getMoney());
            full_Str = "立减" + moneyStr + "元";
        }

        price_Str = "¥ " + moneyStr ;

        int showTimeType = couponEntity.getTimeShowType();
        // time show type 1 means the coupon never expires
        boolean isLong = showTimeType == 1;
        if(isLong){
            start_Date = "有效期无限制";
        }else{
            // Dates are the TimeUtil.YearMonthDay text of the entity's start and end times; for
            // type 1, end_Date stays empty.
            start_Date = "有效期" + TimeUtil.YearMonthDay(couponEntity.getStart_time());
            end_Date = "至"+TimeUtil.YearMonthDay(couponEntity.getEnd_time());
        }

        if (mCurrentType == CAN_USE_COUPON_TYPE){
            viewHolder.txt_price.setText(price_Str);
            viewHolder.txt_full.setText(full_Str);
            viewHolder.tx_full_des.setText(couponEntity.getRule_desc());
            viewHolder.tx_start_time.setText(start_Date);
            viewHolder.tx_end_time.setText(end_Date);
            // Visibility is set on every bind because a recycled row may have had its end time
            // hidden by an earlier coupon.
            int visibility = isLong?View.GONE:View.VISIBLE;
            viewHolder.tx_end_time.setVisibility(visibility);
        }else{
            viewHolder2.txt_price.setText(price_Str);
            viewHolder2.txt_full.setText(full_Str);
            viewHolder2.tx_full_des.setText(couponEntity.getRule_desc());
            viewHolder2.tx_start_time.setText(start_Date);
            viewHolder2.tx_end_time.setText(end_Date);
            int visibility = isLong?View.GONE:View.VISIBLE;
            viewHolder2.tx_end_time.setVisibility(visibility);
        }

        return convertView;
    }

    /**
     * Only replaces the reference, so call notifyDataSetChanged afterwards for the rows and view
     * types to be recomputed.
     */
    public void setDataList(List<CouponEntity> list) {
        dataList = list;
    }


    static class ViewHolder {
        TextView txt_price;
        TextView txt_full;
        TextView tx_full_des;
        TextView tx_start_time;
        TextView tx_end_time;
    }

    static class OverdueViewHolder {
        TextView txt_price;
        TextView txt_full;
        TextView tx_full_des;
        TextView tx_start_time;
        TextView tx_end_time;
    }
}
