/*
 * Carries a signed-in user's login ID, employee code and name, app version, and party ID and name.
 * All six are set together by the constructor and read back through one getter each; there are no
 * setters.
 */
package com.edu.pocapp;

public class Login {
    /**
     * The fields have package visibility, so classes in this package can also change them
     * directly.
     */
    String  LoginId,EmployeeCode,AppVersion,EmployeeName,PartyId,PartyName;

    public Login(String loginId, String EmployeeCode, String AppVersion, String EmployeeName, String PartyId,
    String PartyName) {
        this.LoginId = loginId;
        this.EmployeeCode = EmployeeCode;
        this.AppVersion = AppVersion;
        this.EmployeeName = EmployeeName;
        this.PartyId = PartyId;
        this.PartyName = PartyName;
    }

    public String getLoginId() {
        return LoginId;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getPartyId() {
        return PartyId;
    }

    public String getPartyName() {
        return PartyName;
    }
}
