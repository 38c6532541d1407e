/*
 * Shows marketplace products as cards with name, vendor, selling price and a circular thumbnail.
 * Each bind decodes the product's image bytes and paints them through a shader onto a circle on a
 * transparent bitmap. Tapping a card opens ProductDetailPageActivity with that product as an
 * extra.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.MarketplaceModule.ProductDetailPageActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.VendorProductDetails;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class VendorProductDetailsRecyAdapter extends RecyclerView.Adapter<VendorProductDetailsRecyAdapter.MyViewHolder> {

    /**
     * The caller's list, read on each bind, for the count and for the item passed on a tap.
     */
    private ArrayList<VendorProductDetails> dataSet;
    private Context context;


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName,textViewVersion,textPrice;
        ImageView imageViewIcon;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = itemView.findViewById(R.id.textViewName);
            this.textViewVersion = itemView.findViewById(R.id.textViewVersion);
            this.textPrice = itemView.findViewById(R.id.textPrice);
            this.imageViewIcon = itemView.findViewById(R.id.imageView);
            this.cardView = itemView.findViewById(R.id.card_view);

        }
    }

    public VendorProductDetailsRecyAdapter(Context context,ArrayList<VendorProductDetails> data) {
        this.context = context;
        this.dataSet = data;
    }

    @Override
    public VendorProductDetailsRecyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vendor_product_details_row, parent, false);

        VendorProductDetailsRecyAdapter.MyViewHolder myViewHolder = new VendorProductDetailsRecyAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(VendorProductDetailsRecyAdapter.MyViewHolder holder, final int listPosition) {

        TextView textViewName = holder.textViewName;
        TextView textViewVersion = holder.textViewVersion;
        TextView textPrice = holder.textPrice;
        ImageView imageViewIcon = holder.imageViewIcon;
        CardView cardView = holder.cardView;

        textViewName.setText(dataSet.get(listPosition).getProductName());
        // The vendor name goes into the view named textViewVersion.
        textViewVersion.setText(dataSet.get(listPosition).getVendorName());
        // Concatenation with "" turns the cost into a String for setText.
        textPrice.setText(""+dataSet.get(listPosition).getSellCost());

        // Decoded again from the stored bytes on every bind; the result is not kept.
        Bitmap bmp = BitmapFactory.decodeStream(
                new ByteArrayInputStream(dataSet.get(listPosition).getProductImage())
        );
        // A new ARGB_8888 bitmap starts fully transparent, so everything outside the drawn circle
        // stays see-through.
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        // The shader paints the source pixels at their own coordinates, so the circle shows the
        // part of the image it covers.
        BitmapShader shader = new BitmapShader(bmp,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);

        Canvas c = new Canvas(output);
        // Centre (w/2, h/2) and radius w/2, using integer division. A 120x120 image gives an
        // inscribed circle of radius 60. A 200x100 image gives radius 100, so the 100-pixel-high
        // bitmap cuts the circle's top and bottom flat.
        c.drawCircle(bmp.getWidth()/2, bmp.getHeight()/2, bmp.getWidth()/2, paint);
        imageViewIcon.setImageBitmap(output);

        // The listener captures this bind's listPosition, so it opens the product this row shows.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailPageActivity.class
                );
                // VendorProductDetails is passed as a Serializable, and the detail page
                // reads it back from the "product" extra.
                intent.putExtra("product", dataSet.get(listPosition));
                context.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
