/*
 * Shows certificate requests in a RecyclerView, one row_cer_req_data row per
 * CertificateRequestData, giving each row's type, its description and its two labelled dates.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CertificateRequestData;

import java.util.ArrayList;

public class CertificateRequestRecyAdapter extends RecyclerView.Adapter<CertificateRequestRecyAdapter.CerReqDataHolder> {
    private ArrayList<CertificateRequestData> certificateRequestDataArrayList;
    private Context context;

    public CertificateRequestRecyAdapter(Context context,ArrayList<CertificateRequestData> certificateRequestDataArrayList)
    {
        this.context=context;
        // The caller's list is kept by reference, so changes made to it later show up only after
        // the caller notifies the adapter.
        this.certificateRequestDataArrayList=certificateRequestDataArrayList;
    }
    @Override
    public CerReqDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params, while leaving RecyclerView to add the row itself.
        View view= LayoutInflater.from(context).inflate(R.layout.row_cer_req_data,parent,false);
        CerReqDataHolder holder=new CerReqDataHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CerReqDataHolder holder, int position) {
        CertificateRequestData certificateRequestData=certificateRequestDataArrayList.get(position);
        holder.txtCerDesc.setText(certificateRequestData.getCeqDescription());
        holder.txtCerType.setText(certificateRequestData.getCidType());
        // Dates are shown exactly as the getters return them, after a fixed label. Through string
        // concatenation, a null date shows as the text "null".
        holder.txtRequestedDate.setText("Requested Date: "+certificateRequestData.getCeqRequestDate());
        holder.txtRequireDate.setText("Required Date: "+certificateRequestData.getCeqRequiredDate());
    }

    @Override
    public int getItemCount() {
        return certificateRequestDataArrayList.size();
    }

    /**
     * Holds the four TextViews, looked up once per inflated row so that binding only has to set
     * text.
     */
    public class CerReqDataHolder extends RecyclerView.ViewHolder
    {
        private TextView txtCerType,txtCerDesc,txtRequireDate,txtRequestedDate;
        public CerReqDataHolder(View itemView) {
            super(itemView);
            txtCerType= itemView.findViewById(R.id.txtCerType);
            txtCerDesc=itemView.findViewById(R.id.txtCerDesc);
            txtRequestedDate=itemView.findViewById(R.id.txtRequestedDate);
            txtRequireDate=itemView.findViewById(R.id.txtRequireDate);
        }
    }
}
