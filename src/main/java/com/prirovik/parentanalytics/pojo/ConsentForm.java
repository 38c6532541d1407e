/*
 * Carries one consent item: an id, its description, answer options held as separate key and value
 * lists, and the user's choice as a radio button id and an answer text. It only stores what it is
 * given.
 */
package com.prirovik.parentanalytics.pojo;

import java.util.ArrayList;

public class ConsentForm {
    private int ecsId;
    private String ecsDescription;
    /**
     * The setters keep the caller's list objects and the getters hand back the same ones, so edits
     * made through either side show up here. No code ties the two lists' lengths or order
     * together.
     */
    private ArrayList <Integer> optionKeys ;
    private ArrayList <String> optionValues ;
    /**
     * Set independently of selectedAns; nothing keeps the two in agreement.
     */
    private int radioButtonId;
    private String selectedAns;

    public String getEcsDescription() {
        return ecsDescription;
    }

    public void setEcsDescription(String ecsDescription) {
        this.ecsDescription = ecsDescription;
    }
    public ArrayList<Integer> getOptionKeys() {
        return optionKeys;
    }

    public void setOptionKeys(ArrayList<Integer> optionKeys) {
        this.optionKeys = optionKeys;
    }

    public ArrayList<String> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(ArrayList<String> optionValues) {
        this.optionValues = optionValues;
    }

    public int getEcsId() {
        return ecsId;
    }

    public void setEcsId(int ecsId) {
        this.ecsId = ecsId;
    }

    public int getRadioButtonId() {
        return radioButtonId;
    }

    public void setRadioButtonId(int radioButtonId) {
        this.radioButtonId = radioButtonId;
    }

    public String getSelectedAns() {
        return selectedAns;
    }

    public void setSelectedAns(String selectedAns) {
        this.selectedAns = selectedAns;
    }
}
