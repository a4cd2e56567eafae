/*
 * Holds one orderable product: fixed catalog data set in the constructor, plus quantity,
 * description, group-start flag and half-quantity flag, which can be changed later.
 * PreOrderProductsActivity creates one per server row, sets ProductMode on the first row of each
 * category and copies quantity and description from earlier selections. The two JSON methods build
 * different payloads: one with catalog fields, one with only ID, quantity, price and amount.
 */
package com.edu.pocapp;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    private int ProductID, CategoryID, ProductType;
    private String ProductCode, ProductName, ProductCategoryShortName, Description;
    private double UnitPrice,Qty;
    /**
     * ProductMode is true on the first product of a category run in the loaded list.
     */
    private boolean ProductMode,HalfQtyAllowed;


    public Product(int productID, String productCode, String productName, int categoryID, String productCategoryShortName, int productType, double unitPrice, double qty, boolean productMode, String description, boolean halfQtyAllowed) {
        ProductID = productID;
        ProductCode = productCode;
        ProductName = productName;
        CategoryID = categoryID;
        ProductCategoryShortName = productCategoryShortName;
        ProductType = productType;
        UnitPrice = unitPrice;
        Qty = qty;
        ProductMode=productMode;
        Description = description;
        HalfQtyAllowed=halfQtyAllowed;
    }

    public int GetProductID() {
        return ProductID;
    }

    public String GetProductCode() {
        return ProductCode;
    }

    public String GetProductName() {
        return ProductName;
    }

    public int GetCategoryID() {
        return CategoryID;
    }

    public String GetProductCategoryShortName() {
        return ProductCategoryShortName;
    }

    public int GetProductType() {
        return ProductType;
    }

    public double GetUnitPrice() {
        return UnitPrice;
    }

    public double GetQty() {
        return Qty;
    }

    public boolean GetProductMode() {
        return ProductMode;
    }


    public String GetDescription() {
        return Description;
    }

    public void setProductMode(boolean productMode) {
        ProductMode =productMode;
    }

    public void setQty(double qty) {
        Qty =qty;
    }

    public void setDescription(String description){
        Description=description;
    }
    public void setHalfQtyAllowed(boolean halfQtyAllowed){
        HalfQtyAllowed=halfQtyAllowed;
    }

    public boolean GetHalfQtyAllowed(){
        return HalfQtyAllowed;
    }

    /**
     * Builds the detailed payload with code, category and type; name and category short name are
     * left out.
     */
    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ProductID", ProductID);
            obj.put("ProductCode", ProductCode);
            obj.put("CategoryID", CategoryID);
            obj.put("ProductType", ProductType);
            obj.put("UnitPrice", UnitPrice);
            obj.put("Qty", Qty);
            obj.put("Description", Description);
        } catch (JSONException ex){}
        return obj;
    }

    /**
     * Builds the short payload; Amount is computed here, not stored.
     */
    public JSONObject getJSONObjectforPre() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ProductID", ProductID);
            obj.put("Qty", Qty);
            obj.put("UnitPrice", UnitPrice);
            // Amount is not rounded: quantity 2 at 3.25 gives 6.5.
            obj.put("Amount", Qty*UnitPrice);
        } catch (JSONException ex){}
        return obj;
    }

}
