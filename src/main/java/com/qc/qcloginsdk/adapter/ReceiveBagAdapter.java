/*
 * Lists gift bags that can be received, one row per entity, showing name, rule description and
 * remarks. Row views are found by name through UIManager and cached in a ViewHolder kept as the
 * tag. The receive status decides whether the receive button or the already-received button is
 * visible, and a tap on the receive button reaches an optional listener's onClickReceive with the
 * row position.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.List;

public class ReceiveBagAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<CouponEntity> dataList;
    private ItemsOnClickListener onClickListener;

    public ReceiveBagAdapter(Context context, List<CouponEntity>  data) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Only freshly inflated rows look up their views; recycled rows reuse the holder from the
        // tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            int r_id = UIManager.getLayout(mContext, "bn_item_gift_receive_layout");
            view = View.inflate(mContext, r_id, null);
            viewHolder.txtName = view.findViewById(UIManager.getID(mContext,  "txt_name"));
            viewHolder.txtPriceDes = view.findViewById(UIManager.getID(mContext,  "txt_price_des"));
            viewHolder.txtDes = view.findViewById(UIManager.getID(mContext,  "txt_des"));
            viewHolder.txtCouponDes = view.findViewById(UIManager.getID(mContext,  "txt_coupon_des"));
            viewHolder.recButton = view.findViewById(UIManager.getID(mContext,  "btn_right"));
            viewHolder.hasRecButton = view.findViewById(UIManager.getID(mContext,  "btn_right_rec"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        CouponEntity giftBagEntity = dataList.get(i);
        // Status 1 shows the received button and hides the receive button. Any other value shows
        // the receive button and gives it this adapter as listener, with the current position as
        // its tag.
        if(giftBagEntity.getReceive_status() ==1){
            viewHolder.hasRecButton.setVisibility(View.VISIBLE);
            viewHolder.recButton.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.hasRecButton.setVisibility(View.INVISIBLE);
            viewHolder.recButton.setVisibility(View.VISIBLE);
            viewHolder.recButton.setOnClickListener(this);
            viewHolder.recButton.setTag(i);
        }
        // Name, rule description and remarks are copied from the entity without formatting.
        viewHolder.txtName.setText(giftBagEntity.getName());
        viewHolder.txtPriceDes.setText(giftBagEntity.getRule_desc());
        viewHolder.txtCouponDes.setText(giftBagEntity.getRemarks());
        return view;
    }

    /**
     * Only swaps the reference, so call notifyDataSetChanged afterwards for the new list to
     * appear.
     */
    public void setDataList(List<CouponEntity> list) {
        dataList = list;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtPriceDes;
        TextView txtDes;
        TextView txtCouponDes;
        Button recButton;
        Button hasRecButton;
    }

    //item一般点击___领取礼包事件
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
        // With no listener the tap is ignored; the tag read is the Integer position set during
        // binding.
        if (onClickListener != null) {
            int position = (int) view.getTag();
            onClickListener.onClickReceive(position,view);
        }
    }
}
