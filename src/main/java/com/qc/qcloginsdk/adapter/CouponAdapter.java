/*
 * Supplies a list view with one row per coupon entity. Each row's layout is found by name through
 * UIManager, and its views are cached in a ViewHolder kept as the row's tag. A row shows the
 * amount, a condition label, the rule description and a day count, plus either a receive button or
 * an already-received button. Taps on the receive button go through this adapter's onClick to an
 * optional ItemsOnClickListener, with the row position that was stored as the button's tag.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.List;

public class CouponAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Must be non-null, because getCount and getItem read it directly and a null list fails as
     * soon as the list view asks for the count.
     */
    private List<CouponEntity> dataList;
    private ItemsOnClickListener onClickListener;

    public CouponAdapter(Context context, List<CouponEntity>  data) {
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
        // The row id is just the position, so ids do not follow an entity across setDataList.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means there is no recycled row to reuse; otherwise the holder saved in the
        // tag is reused, so findViewById runs only once per inflated row.
        if (view == null) {
            viewHolder = new ViewHolder();
            int r_id = UIManager.getLayout(mContext, "bn_item_coupon");
            view = View.inflate(mContext, r_id, null);
            viewHolder.txtPrice = view.findViewById(UIManager.getID(mContext,  "txt_price"));
            viewHolder.txtFull = view.findViewById(UIManager.getID(mContext,  "txt_full"));
            viewHolder.txtFullDes = view.findViewById(UIManager.getID(mContext,  "txt_full_des"));
            viewHolder.txUseDes = view.findViewById(UIManager.getID(mContext,  "txt_use_des"));
            viewHolder.recButton = view.findViewById(UIManager.getID(mContext,  "btn_right"));
            viewHolder.hasRecButton = view.findViewById(UIManager.getID(mContext,  "btn_right_rec"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        CouponEntity couponEntity = dataList.get(i);

        // Status 1 shows the received button and hides the receive button. Any other value does
        // the opposite and stores the position on the button so that onClick knows which row was
        // tapped.
        if(couponEntity.getReceive_status() ==1){
            viewHolder.hasRecButton.setVisibility(View.VISIBLE);
            viewHolder.recButton.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.hasRecButton.setVisibility(View.INVISIBLE);
            viewHolder.recButton.setVisibility(View.VISIBLE);
            viewHolder.recButton.setOnClickListener(this);
            viewHolder.recButton.setTag(i);
        }

        String moneyStr = "";
        // For a full_coupon the large price is money_cut_lower and the label shows
        // money_cut_higher as the threshold. Other types show money in both places, and every
        // amount passes through JsonUtils.doubleTrans first.
        if(couponEntity.getType().equals("full_coupon")){
            moneyStr = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_lower());
            String moneyShowStr = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_higher());
            String str = "满" + moneyShowStr + "可用";
            viewHolder.txtFull.setText(str);
        }else{
            moneyStr = JsonUtils.doubleTrans(couponEntity.getRule().getMoney());
            String str = "立减" + moneyStr + "元";
            viewHolder.txtFull.setText(str);
        }

        String str = "¥ " + moneyStr ;
        viewHolder.txtPrice.setText(str);
        viewHolder.txtFullDes.setText(couponEntity.getRule_desc());
        viewHolder.txUseDes.setText("领取后"+String.valueOf(couponEntity.getCan_use_day())+"天可用");
        return view;
    }

    /**
     * Only swaps the reference, so call notifyDataSetChanged afterwards for the list to redraw
     * with the new rows.
     */
    public void setDataList(List<CouponEntity> list) {
        dataList = list;
    }

    static class ViewHolder {
        TextView txtPrice;
        TextView txtFull;
        TextView txtFullDes;
        TextView txUseDes;
        Button recButton;
        Button hasRecButton;
    }

    //item一般点击___领取优惠卷事件
    public interface ItemsOnClickListener {
        /**
         * item的控件的点击事件
         * @param position item的位置
         */
        public void onClickReceive(int position, View view);
    }
    public void setOnClickListener(ItemsOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // With no registered listener the tap is ignored; the tag read here is the Integer
        // position set in getView.
        if (onClickListener != null) {
            int position = (int) view.getTag();
            onClickListener.onClickReceive(position,view);
        }
    }
}
