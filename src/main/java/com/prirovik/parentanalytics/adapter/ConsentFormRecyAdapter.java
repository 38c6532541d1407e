package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CatSubCatForConsent;
import com.prirovik.parentanalytics.pojo.ConsentForm;

import java.util.ArrayList;

public class ConsentFormRecyAdapter extends RecyclerView.Adapter<ConsentFormRecyAdapter.MyViewHolder> {
  private ArrayList<ConsentForm> dataSet;
  private Context context;
  /**
   * Static and public: constructing any new adapter replaces it with an empty list shared by all
   * instances.
   */
  public static ArrayList<CatSubCatForConsent> questionAnswerArrayList;
  public ConsentFormRecyAdapter(Context context, ArrayList<ConsentForm> dataSet) {
    this.context = context;
    this.dataSet = dataSet;
    questionAnswerArrayList = new ArrayList<>();
  }

  public static class MyViewHolder extends RecyclerView.ViewHolder {
    TextView mainText;
    RadioGroup consentFormRadioGroup;

    public MyViewHolder(View itemView) {
      super(itemView);
      this.mainText = itemView.findViewById(R.id.mainText);
      this.consentFormRadioGroup =  itemView.findViewById(R.id.consentFormRadioGroup);
    }
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Create a new view.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout
            .row_consent_form_items, parent, false);
    MyViewHolder myViewHolder = new MyViewHolder(view);
    return myViewHolder;
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

    TextView mainText = holder.mainText;
    final RadioGroup consentFormRadioGroup = holder.consentFormRadioGroup;

    mainText.setText(dataSet.get(listPosition).getEcsDescription());

    // One entry per question, added when its position is first bound and kept on later binds, so
    // entry n always belongs to row n. Each entry's id stays 0 until an option is checked. Its
    // value is the question's ecsId.
    while (questionAnswerArrayList.size() <= listPosition) {
      CatSubCatForConsent catSubCatForConsent = new CatSubCatForConsent();
      catSubCatForConsent.setId(0);
      catSubCatForConsent.setValue(String.valueOf(dataSet.get(questionAnswerArrayList.size()).getEcsId()));
      questionAnswerArrayList.add(catSubCatForConsent);
    }

    // A recycled row still holds the options, checked id and listener of the question it showed
    // before: the listener goes first, so clearing the check does not write to that question.
    consentFormRadioGroup.setOnCheckedChangeListener(null);
    consentFormRadioGroup.clearCheck();
    consentFormRadioGroup.removeAllViews();

    boolean flag = false;
    for(int i=0; i<dataSet.get(listPosition).getOptionKeys().size(); i++){
      RadioButton ratingButton = new RadioButton(context);
      ratingButton.setText(dataSet.get(listPosition).getOptionValues().get(i));
      // Option keys become the radio button ids. The keys must therefore be distinct within one
      // question, and the checked id is the chosen key.
      ratingButton.setId(dataSet.get(listPosition).getOptionKeys().get(i));
      consentFormRadioGroup.addView(ratingButton);
      // An empty selected answer means not yet answered. Otherwise the button whose id matches it
      // is pre-checked.
      if (!dataSet.get(listPosition).getSelectedAns().equals("")) {
        if(dataSet.get(listPosition).getSelectedAns().equals(String.valueOf(ratingButton.getId()))){
          consentFormRadioGroup.check(ratingButton.getId());
          flag = true;
        }
      }
    }

    if(flag) {
      // disable button if answer is already given
      for (int j = 0; j < consentFormRadioGroup.getChildCount(); j++) {
        consentFormRadioGroup.getChildAt(j).setEnabled(false);
      }
    } else if (questionAnswerArrayList.get(listPosition).getId() != 0) {
      // An option checked before the row was bound again is shown checked again.
      consentFormRadioGroup.check(questionAnswerArrayList.get(listPosition).getId());
    }

    consentFormRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
      // The entry is looked up by list position, so entry n must be the one added when row n was
      // bound.
      questionAnswerArrayList.get(listPosition).setId(consentFormRadioGroup.getCheckedRadioButtonId());
    });
  }

  @Override
  public int getItemCount() {
    return dataSet.size();
  }

}
