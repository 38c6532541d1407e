/*
 * Lists the user's orders, each row showing products, total and paid amounts, delivery and payment
 * status. Each row also holds a nested list of that order's product details. Binding reads the
 * order at the given position, sets the text views, and gives the nested RecyclerView a fresh
 * vertical LinearLayoutManager and an OrderProductDetailsRecyAdapter over the order's product
 * list.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.OrderDetails;

import java.util.ArrayList;

public class MyOrdersRecyAdapter extends RecyclerView.Adapter<MyOrdersRecyAdapter.MyOrderHolder> {

    private ArrayList<OrderDetails> orderDetailsArrayList;
    private Context context;

    public MyOrdersRecyAdapter(ArrayList<OrderDetails> orderDetailsArrayList, Context context) {
        this.orderDetailsArrayList = orderDetailsArrayList;
        this.context = context;
    }

    @Override
    public MyOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the stored context. attachToRoot is false because RecyclerView attaches
        // the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.my_order_details_row, parent, false);
        MyOrderHolder dataHolder = new MyOrderHolder(itemView);
        return dataHolder;
    }

    @Override
    public void onBindViewHolder(MyOrderHolder holder, int position) {

        OrderDetails details = orderDetailsArrayList.get(position);
        holder.textOrderContents.setText(details.getOrderedProducts());
        holder.textTotalAmount.setText("Total amount : \u20B9 " + details.getOrderedAmount());
        holder.textPaidAmount.setText("Paid amount : \u20B9 " + details.getPaidAmount());
        holder.textDeliveryStatus.setText("Delivery status : " + details.getDeliveryStatus());
        holder.textPaymentStatus.setText("Payment status : " + details.getPaymentStatus());
        // A new layout manager is made on every bind. A recycled row's nested list therefore gets
        // its own manager, and its scroll state is not carried over from the order shown before.
        holder.orderProductsRecyView.setLayoutManager(new LinearLayoutManager(context));
        // A new nested adapter is made per bind, over this order's product list and the same
        // context, so the inner rows always match the order now in the row.
        holder.orderProductsRecyView.setAdapter(new OrderProductDetailsRecyAdapter(details.getOrderProductDetailsArrayList(), context));
    }

    @Override
    public int getItemCount() {
        // One outer row per order. The number of product rows in each is set by the nested
        // adapter.
        return orderDetailsArrayList.size();
    }

    public class MyOrderHolder extends RecyclerView.ViewHolder {

        private TextView textOrderContents;
        private TextView textTotalAmount;
        private TextView textPaidAmount;
        private TextView textDeliveryStatus;
        private TextView textPaymentStatus;
        /**
         * The nested list for the order's products. It is set up anew in each onBindViewHolder.
         */
        private RecyclerView orderProductsRecyView;


        public MyOrderHolder(View itemView) {
            super(itemView);

            textOrderContents = itemView.findViewById(R.id.textOrderContents);
            textTotalAmount = itemView.findViewById(R.id.textTotalAmount);
            textPaidAmount = itemView.findViewById(R.id.textPaidAmount);
            textDeliveryStatus = itemView.findViewById(R.id.textDeliveryStatus);
            textPaymentStatus = itemView.findViewById(R.id.textPaymentStatus);
            orderProductsRecyView = itemView.findViewById(R.id.order_products_recycler_view);
        }
    }
}
