package com.mobile.app.wifiApp;

/**
 * One must-try dish, chosen by index from the list passed in the launching Intent, shown as
 * IndividualMustBuy shows a must-buy item, with the eateries that serve it, under the Eat tab.
 */
public class IndividualMustTry extends IndividualMustBuy {

    public IndividualMustTry() {
        // Changes only the title and the highlighted tab. The list key stays "must_by_detailes".
        value = "Eat";
    }
}
