/*
 * Lists food coupons, each with a checkbox and a quantity stepper, and keeps the parent's current
 * selection in the "user" shared preferences under "foodCouponOrder". That value is a Gson JSON
 * array of cart entries, or "" when nothing is selected. totalCouponsInOrder runs parallel to
 * dataSet by position. selectedCouponsForOrder holds references to the same entry objects, so a
 * quantity change on an entry also appears in the selected list the next time it is saved.
 * Checking or unchecking a coupon adds it to or removes it from the selected list and saves
 * straight away. The plus and minus buttons change the entry's quantity and save through
 * storeDataInLocalStorage.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.FoodCouponDetails;
import com.prirovik.parentanalytics.pojo.FoodCouponsCart;

import java.util.ArrayList;

public class FoodCouponDetailsRecyAdapter extends RecyclerView.Adapter<FoodCouponDetailsRecyAdapter.MyViewHolder> {

    private Context context;
    /**
     * Source of each coupon's title, price, asfId and maximum quantity; the maximum caps the plus
     * button.
     */
    private ArrayList<FoodCouponDetails> dataSet;
    /**
     * totalCouponsInOrder holds one cart entry per coupon, read back by list position.
     * selectedCouponsForOrder holds the checked entries in the order they were checked.
     */
    private ArrayList<FoodCouponsCart> totalCouponsInOrder, selectedCouponsForOrder;

    public FoodCouponDetailsRecyAdapter(Context context, ArrayList<FoodCouponDetails> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
        this.totalCouponsInOrder = new ArrayList<>();
        this.selectedCouponsForOrder = new ArrayList<>();
    }

    @Override
    public FoodCouponDetailsRecyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_food_coupon_details, parent, false);

        return new FoodCouponDetailsRecyAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FoodCouponDetailsRecyAdapter.MyViewHolder holder, final int listPosition) {
        TextView textViewName = holder.textViewName;
        TextView textPrice = holder.textPrice;
        CheckBox addCouponCheckbox = holder.addCouponCheckbox;
        ImageView addCouponQuantity = holder.addCouponQuantity;
        ImageView subtractCouponQuantity = holder.subtractCouponQuantity;
        LinearLayout addCouponQuantityLayout = holder.addQuantityLayout;
        TextView couponQuantityValue = holder.couponQuantityValue;

        textViewName.setText(dataSet.get(listPosition).getCouponTitle());
        textPrice.setText("\u20B9 " + dataSet.get(listPosition).getCouponPrice());

        // The first bind makes every coupon's entry, at quantity 1 and unselected, so entry n is
        // coupon n whatever order rows are bound in, and binding a row again keeps its entry.
        for (int i = totalCouponsInOrder.size(); i < dataSet.size(); i++) {
            FoodCouponsCart foodCouponsCart = new FoodCouponsCart();
            foodCouponsCart.setCouponQuantity(1);
            foodCouponsCart.setCouponAsfId(dataSet.get(i).getAsfId());
            foodCouponsCart.setCouponPrice(dataSet.get(i).getCouponPrice());
            foodCouponsCart.setCouponSelected(false);
            foodCouponsCart.setCouponTitle(dataSet.get(i).getCouponTitle());
            totalCouponsInOrder.add(foodCouponsCart);
        }

        // A recycled row still shows the coupon it was bound to before: show this coupon's own
        // state, with the earlier coupon's listener removed so that it is not changed.
        FoodCouponsCart entry = totalCouponsInOrder.get(listPosition);
        addCouponCheckbox.setOnCheckedChangeListener(null);
        addCouponCheckbox.setChecked(entry.isCouponSelected());
        addCouponQuantityLayout.setVisibility(entry.isCouponSelected() ? View.VISIBLE : View.GONE);
        couponQuantityValue.setText(String.valueOf(entry.getCouponQuantity()));

        addCouponCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking a coupon shows the stepper, marks its entry selected and lists it once,
                // then saves the whole selected list.
                if (isChecked) {
                    addCouponQuantityLayout.setVisibility(View.VISIBLE);
                    totalCouponsInOrder.get(listPosition).setCouponSelected(true);
                    // The guard stops an already listed entry from being added twice if the
                    // listener fires again for the same coupon.
                    if (!selectedCouponsForOrder.contains(totalCouponsInOrder.get(listPosition))) {
                        selectedCouponsForOrder.add(totalCouponsInOrder.get(listPosition));

                        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(selectedCouponsForOrder);
                        // commit() writes synchronously, so anything that reads foodCouponOrder
                        // straight afterwards sees the new list.
                        sharedPreferences.edit().putString("foodCouponOrder", jsonString).commit();
                    }
                }
                else {
                    addCouponQuantityLayout.setVisibility(View.GONE);
                    totalCouponsInOrder.get(listPosition).setCouponSelected(false);
                    if (selectedCouponsForOrder.contains(totalCouponsInOrder.get(listPosition))) {
                        selectedCouponsForOrder.remove(totalCouponsInOrder.get(listPosition));


                        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                        Gson gson = new Gson();

                        // An empty selection is stored as "" rather than "[]", the same as in
                        // storeDataInLocalStorage, so readers should treat "" as no order.
                        if (selectedCouponsForOrder.size() != 0) {
                            String jsonString = gson.toJson(selectedCouponsForOrder);
                            sharedPreferences.edit().putString("foodCouponOrder", jsonString).commit();
                        }
                        else {
                            sharedPreferences.edit().putString("foodCouponOrder", "").commit();
                        }
                    }
                }
            }
        });

        addCouponQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (totalCouponsInOrder.get(listPosition).isCouponSelected()) {
                    // The quantity is read from the displayed text, which binding and both buttons
                    // keep equal to the entry's quantity.
                    int quantity = Integer.parseInt(couponQuantityValue.getText().toString());
                    // For example, with a maximum of 3, a shown 2 becomes 3 and is saved, while a
                    // shown 3 only shows the toast.
                    if (quantity < dataSet.get(listPosition).getCouponMaximumQuantity()) {
                        ++quantity;
                        couponQuantityValue.setText(String.valueOf(quantity));
                        totalCouponsInOrder.get(listPosition).setCouponQuantity(quantity);
                        // The entry is the same object held in selectedCouponsForOrder, so the
                        // saved JSON carries the new quantity.
                        storeDataInLocalStorage(totalCouponsInOrder);
                    } else {
                        Toast.makeText(context, "Maximum quantity reached for the current coupon.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(context, "Please check the add coupon checkbox.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        subtractCouponQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (totalCouponsInOrder.get(listPosition).isCouponSelected()) {
                    int quantity = Integer.parseInt(couponQuantityValue.getText().toString());
                    // The quantity cannot go below 1: a shown 2 becomes 1, and a shown 1 only
                    // shows the toast.
                    if (quantity > 1) {
                        --quantity;
                        couponQuantityValue.setText(String.valueOf(quantity));
                        totalCouponsInOrder.get(listPosition).setCouponQuantity(quantity);
                        storeDataInLocalStorage(totalCouponsInOrder);
                    } else {
                        Toast.makeText(context, "Coupon quantity cannot be 0.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(context, "Please check the add coupon checkbox.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        TextView couponQuantityValue;
        TextView textPrice;
        ImageView addCouponQuantity;
        ImageView subtractCouponQuantity;
        CheckBox addCouponCheckbox;
        LinearLayout addQuantityLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
            couponQuantityValue = itemView.findViewById(R.id.coupon_quantity_value);
            textPrice = itemView.findViewById(R.id.textPrice);
            addCouponQuantity = itemView.findViewById(R.id.addCouponQuantity);
            subtractCouponQuantity = itemView.findViewById(R.id.subtractCouponQuantity);
            addCouponCheckbox = itemView.findViewById(R.id.addCouponCheckBox);
            addQuantityLayout = itemView.findViewById(R.id.addQuantityLayout);
        }
    }

    /**
     * Scans every entry, appends any selected entry not already in selectedCouponsForOrder, and
     * saves that list, or "" if no entry is selected. It never removes entries; only the checkbox
     * handler does that. Earlier selections keep their order and any missing ones go at the end.
     */
    public void storeDataInLocalStorage(ArrayList<FoodCouponsCart> totalCouponsInOrder) {

        boolean isSelected = false;

        for (FoodCouponsCart selectedCoupons : totalCouponsInOrder) {
            if (selectedCoupons.isCouponSelected()) {
                isSelected = true;
                if (!selectedCouponsForOrder.contains(selectedCoupons)) {
                    selectedCouponsForOrder.add(selectedCoupons);
                }
            }
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        if (isSelected) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(selectedCouponsForOrder);
            sharedPreferences.edit().putString("foodCouponOrder", jsonString).commit();
        }
        else {
            sharedPreferences.edit().putString("foodCouponOrder", "").commit();
        }
    }
}
