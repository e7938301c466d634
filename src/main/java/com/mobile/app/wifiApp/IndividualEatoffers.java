package com.mobile.app.wifiApp;

/**
 * Detail screen for one eat offer, chosen by index from the list passed in the launching Intent
 * under "Eat_detailes", shown as IndividualOffers shows a shop offer: the offer and the eateries
 * that give it, under the Eat tab.
 */
public class IndividualEatoffers extends IndividualOffers {

    public IndividualEatoffers() {
        // Set in the constructor, before any lifecycle call, so the screen shows under the Eat
        // tab.
        value = "Eat";
    }
}
