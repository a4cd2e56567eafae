/*
 * Immutable holder of an item's numeric ID, name and counter text, set once in the constructor and
 * read through three getters.
 */
package com.edu.pocapp;

public class Item {
    private int ItemID;
    private String ItemName;
    private String Counter;

    public Item(int id, String name, String cnt) {
        this.ItemID = id;
        this.ItemName = name;
        this.Counter = cnt;
    }


    public int GetItemID() {
        return ItemID;
    }

    public String GetItemName() {
        return ItemName;
    }

    public String GetCounter() {
        return Counter;
    }
}
