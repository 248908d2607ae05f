/*
 * Shows the user's gift bags, one row per entity, with its name, its gift bag code after a label,
 * and its remarks. Views are found by name through UIManager and cached in a ViewHolder kept as
 * the row tag. Each row's button forwards taps through onClick to an optional listener's
 * onClickCopy with the row position.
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

public class MyGiftBagAdapter extends BaseAdapter implements View.OnClickListener{

    private Context mContext;
    private List<CouponEntity> dataList;
    private ItemsOnClickListener onClickListener;

    public MyGiftBagAdapter(Context context, List<CouponEntity>  data) {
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
        if (view == null) {
            viewHolder = new ViewHolder();
            int r_id = UIManager.getLayout(mContext, "bn_item_my_gift");
            view = View.inflate(mContext, r_id, null);
            viewHolder.txtName = view.findViewById(UIManager.getID(mContext,  "txt_name"));
            viewHolder.txtCodeDes = view.findViewById(UIManager.getID(mContext,  "txt_code_des"));
            viewHolder.txtDes = view.findViewById(UIManager.getID(mContext,  "txt_des"));
            viewHolder.txtCouponDes = view.findViewById(UIManager.getID(mContext,  "txt_coupon_des"));
            viewHolder.recButton = view.findViewById(UIManager.getID(mContext,  "btn_right"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The listener and position tag are set on every bind, since a recycled row may previously
        // have shown another position.
        viewHolder.recButton.setOnClickListener(this);
        viewHolder.recButton.setTag(i);

        CouponEntity couponEntity = dataList.get(i);
        viewHolder.txtName.setText(couponEntity.getName());
        // The code is shown as one string after the label, and the remarks fill the coupon
        // description field.
        String str = "礼包码:"+couponEntity.getGift_bag_code();
        viewHolder.txtCodeDes.setText(str);
        viewHolder.txtCouponDes.setText(couponEntity.getRemarks());
        return view;
    }

    /**
     * Only replaces the reference, so call notifyDataSetChanged afterwards to redraw.
     */
    public void setDataList(List<CouponEntity> list) {
        dataList = list;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtCodeDes;
        TextView txtDes;
        TextView txtCouponDes;
        Button recButton;
    }

    //item一般点击___复制礼包码事件
    public interface ItemsOnClickListener {
        /**
         * item的控件的点击事件
         * @param position item的位置
         */
        public void onClickCopy(int position, View view);
    }
    public void setOnClickListener(ItemsOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // With no listener the tap is dropped; the tag is the Integer position stored in getView.
        if (onClickListener != null) {
            int position = (int) view.getTag();
            onClickListener.onClickCopy(position,view);
        }
    }
}
