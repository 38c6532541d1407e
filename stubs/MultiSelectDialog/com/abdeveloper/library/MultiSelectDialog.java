// Stand-in for the MultiSelectDialog library's com.abdeveloper.library.MultiSelectDialog: an androidx
// DialogFragment listing the given choices as check boxes (views built in code). The positive button
// hands the checked ids and names, in list order, to the submit callback; the negative button, back or
// a touch outside call its onCancel(). Written from this app's callers; not the library's code.
package com.abdeveloper.library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class MultiSelectDialog extends DialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title = "";
    private float titleSize = 20f;
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private ArrayList<MultiSelectModel> choices = new ArrayList<>();
    private SubmitCallbackListener callback;
    private final ArrayList<CheckBox> boxes = new ArrayList<>();

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    /** Title text size in sp. */
    public MultiSelectDialog titleSize(float size) {
        this.titleSize = size;
        return this;
    }

    public MultiSelectDialog positiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public MultiSelectDialog negativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) {
        this.choices = list == null ? new ArrayList<MultiSelectModel>() : list;
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener callback) {
        this.callback = callback;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        titleView.setPadding(pad, pad, pad, pad / 2);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, 0, pad, 0);
        boxes.clear();
        for (MultiSelectModel model : choices) {
            CheckBox box = new CheckBox(context);
            box.setText(model.getName());
            boxes.add(box);
            list.addView(box);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);

        // The dialog has no search field over the list and no minimum selection, so submit passes
        // on any number of checked choices, zero included; the library's dialog filters the list
        // through a search bar and can require a minimum count before it accepts.
        return new AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setView(scroll)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.onCancel();
                    }
                })
                .create();
    }

    private void submit() {
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                ids.add(choices.get(i).getId());
                names.add(choices.get(i).getName());
            }
        }
        StringBuilder dataString = new StringBuilder();
        for (String name : names)
            dataString.append(dataString.length() == 0 ? "" : ", ").append(name);
        if (callback != null)
            callback.onSelected(ids, names, dataString.toString());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null)
            callback.onCancel();
    }
}
