package com.edu.pocapp;

/**
 * Holds one bill's id, yearly number, time, type and net amount as strings that start out empty.
 */
public class BillModel {

    public String BillMakingID = "";
    public String YearlyBillTypeWiseBillNo = "";
    public String BillTime = "";
    public String BillType = "";
    public String NetBill = "";
}
