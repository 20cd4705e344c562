/*
 * Shows every offer card on its own screen. The shared offer list is copied, sorted by descending
 * priority and handed to the custom adapter in a vertical RecyclerView.
 */
package com.ralberel.packages.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralberel.packages.R;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.elements.Element;
import com.ralberel.packages.items.OfferItem;
import com.ralberel.packages.util.Variables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists every offer as an offer card, highest priority first.
 */
public class ActivityOfferWall extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_custom);

        // Sorting a copy leaves the order of the shared Variables.offerItemList untouched.
        List<Element> offers = new ArrayList<Element>(Variables.offerItemList);
        Collections.sort(offers, new Comparator<Element>() {
            @Override
            public int compare(Element first, Element second) {
                // second is compared to first, giving descending order: priorities 1, 5, 3 come
                // out as 5, 3, 1. Every element must be an OfferItem for the cast to hold.
                return ((OfferItem) second).getPriority().compareTo(((OfferItem) first).getPriority());
            }
        });
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(new AdapterRecyclerViewCustom(this, null, offers));
    }
}
