package com.lanraren.advertising.house;

public class FATHouseAdPageDefinition {

    //Data vars
    public String mainText;
    public String subText;
    public int imageResourceID;

    public String backgroundColor;
    public String mainTextColor;
    public String subTextColor;

    public long transitionInMS; //How long it takes to transition "in" (ie 100% transparent -> 100% visible)
    public long displayDurationMS; //How long it is "on screen for" once finished transition in

    public long transitionOutMS;  //How long it takes to transition "out" (ie 100% visible -> 100% transparent)
    public long transitionOutOverlapWithNextMS; //How much of the transition out overlaps with the next slide's transition in

    /**
     * Defaults give a dark background with light text, 1200ms in, 7000ms shown, 800ms out with
     * 400ms overlap.
     */
    public FATHouseAdPageDefinition() {
        mainText = null;
        subText = null;

        backgroundColor = "#222235";
        mainTextColor = "#FFFFFF";
        subTextColor = "#D5D5D5";

        transitionInMS = 1200;
        displayDurationMS = 7000;

        transitionOutMS = 800;
        transitionOutOverlapWithNextMS = 400;
    }

    /**
     * Time to wait after starting the transition out before the next page starts. Defaults give
     * 800 - 400 = 400ms; an overlap longer than the transition gives 0.
     */
    public long getTransitionOutDurationBeforeNextSlide() {

        long paddedTransitionTime = transitionOutMS - transitionOutOverlapWithNextMS;
        if (paddedTransitionTime < 0) {
            paddedTransitionTime = 0;
        }
        return(paddedTransitionTime);
    }
}
