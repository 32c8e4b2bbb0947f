package com.lanraren.advertising.house;

import java.util.ArrayList;

public class FATHouseAdDefinition {

    //Data vars
    public String advertID; //Optional local ID for the advert
    public ArrayList<FATHouseAdPageDefinition> pages;
    public boolean shouldLoop;

    public FATHouseAdTargetTypes targetType; //What kind of thing do we expect people to be directed to if they tap this ad?
    public String target; //Actual destination as defined by the targetType. Could be a webURL, IAP productID etc
    public int billingImageResourceID; //Used to display a billing overlay image if target type is InAppBilling


    /**
     * Defaults to looping, an undefined target and an empty page list, so addPage and
     * getNumberOfPages work at once.
     */
    public FATHouseAdDefinition() {
        advertID = null;
        pages = null;
        shouldLoop = true;

        targetType = FATHouseAdTargetTypes.Undefined;
        target = null;
        billingImageResourceID = 0;


        pages = new ArrayList<FATHouseAdPageDefinition>();
    }


    public void addPage(FATHouseAdPageDefinition pageDefinition) {
        pages.add(pageDefinition);
    }

    public int getNumberOfPages() {
        return pages.size();
    }

    /**
     * Setting a target also sets its type; a later call replaces both.
     */
    public void addWebLinkTarget(String target) {
        this.target = target;
        targetType = FATHouseAdTargetTypes.WebLink;
    }

    /**
     * Overwrites any earlier target and records the overlay image used for in-app billing.
     */
    public void addInAppBillingTarget(String target, int billingImageResourceID) {
        this.target = target;
        targetType = FATHouseAdTargetTypes.InAppBilling;
        this.billingImageResourceID = billingImageResourceID;
    }
}
