/*
 * Holds one product line's code, name, pack size, quantity, average rate and amount as strings.
 */
package com.edu.pocapp;

public class ListModel  {
    public ListModel() {

    }

    public String ProductCode = "";
    public String ProductName = "";
    public String PackSize = "";
    public String Quantity = "";
    public String AvgRate = "";
    public String Amount = "";

}
