/*
 * Binds one order's product rows to the order_product_details_row layout. onCreateViewHolder
 * inflates a row, and its holder looks up the three views once. onBindViewHolder then fills the
 * name with vendor, a cost line and an optional decoded image from the list item at that position.
 * The constructor keeps a reference to the caller's list rather than copying it, so later changes
 * to that list show once the caller notifies the adapter.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.OrderProductDetails;

import java.util.ArrayList;

/**
 * The products of one order, shown inside that order's row of MyOrdersRecyAdapter.
 */
public class OrderProductDetailsRecyAdapter extends RecyclerView.Adapter<OrderProductDetailsRecyAdapter.OrderProductHolder> {

    private ArrayList<OrderProductDetails> orderProductDetailsArrayList;
    private Context context;

    public OrderProductDetailsRecyAdapter(ArrayList<OrderProductDetails> orderProductDetailsArrayList, Context context) {
        this.orderProductDetailsArrayList = orderProductDetailsArrayList;
        this.context = context;
    }

    @Override
    public OrderProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.order_product_details_row, parent, false);
        return new OrderProductHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderProductHolder holder, int position) {
        OrderProductDetails details = orderProductDetailsArrayList.get(position);
        // Shown as "name (vendor)", for example "Notebook (Stationers)".
        holder.textProductName.setText(details.getProductName() + " (" + details.getVendorName() + ")");
        // Builds "date : qty * ₹ cost = ₹ total". For quantity 2 at 50 with a stored total of 100
        // it reads "… : 2 * ₹ 50 = ₹ 100". The total is taken from the item, not multiplied here.
        holder.textProductDetails.setText(details.getOrderedDate() + " : " + details.getOrderedQuantity()
                + " * \u20B9 " + details.getCostPerItem() + " = \u20B9 " + details.getTotalCost());
        byte[] image = details.getProductImage();
        // The bitmap is set only when image bytes exist, and decodeByteArray reads the whole array
        // from offset 0.
        if (image != null) {
            holder.imageProduct.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data is
        // loaded.
        return orderProductDetailsArrayList == null ? 0 : orderProductDetailsArrayList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding a recycled row does not search
     * the layout again.
     */
    public class OrderProductHolder extends RecyclerView.ViewHolder {

        private TextView textProductName, textProductDetails;
        private ImageView imageProduct;

        public OrderProductHolder(View itemView) {
            super(itemView);
            textProductName = itemView.findViewById(R.id.textProductName);
            textProductDetails = itemView.findViewById(R.id.textProductDetails);
            imageProduct = itemView.findViewById(R.id.imageProduct);
        }
    }
}
