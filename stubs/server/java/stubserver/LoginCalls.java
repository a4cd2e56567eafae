// Stand-in for the club's server (login part: /Login/* calls), written for tests and manual runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.ThreadLocalRandom;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.route;
import static stubserver.StubServer.row;
import static stubserver.StubServer.rows;
import static stubserver.StubServer.text;
import static stubserver.StubServer.update;

class LoginCalls {

    static void register() {
        route("/Login/GetDbNames", "{\"dt\":[]}", b -> {
            return reply("dt", rows("SELECT ServerName, DefaultDB, Alias FROM DbNames ORDER BY DbNameID"));
        });
        route("/Login/Login", "{\"dataTable\":[]}", LoginCalls::login);
        route("/Login/CheckProfileUpdated", "{}", b -> {
            JsonObject p = party(text(b, "PartyId"));
            if (!"true".equals(p.get("ProfileUpdated").getAsString())) throw new Fail("Please update your profile, first");
            return new JsonObject();
        });
        route("/Login/CheckEmail", "{}", LoginCalls::forgotPassword);
        route("/Login/ChangePasswordForLogin", "{}", b -> {
            JsonObject u = row("SELECT LoginID, Password FROM Users WHERE CAST(LoginID AS VARCHAR) = ?", text(b, "LoginId"));
            if (u == null) throw new Fail("User not found");
            changePassword(u.get("Password").getAsString(), b);
            update("UPDATE Users SET Password = ?, Reset = 0 WHERE LoginID = ?",
                    text(b, "NewPassword"), u.get("LoginID").getAsString());
            return new JsonObject();
        });
        route("/Login/ChangePassword", "{}", b -> {
            JsonObject p = party(text(b, "PartyId"));
            changePassword(p.get("Password").getAsString(), b);
            update("UPDATE Party SET Password = ?, Reset = 0 WHERE PartyID = ?",
                    text(b, "NewPassword"), p.get("PartyID").getAsString());
            return new JsonObject();
        });
        route("/Login/SavePNoSignUp", "{}", LoginCalls::saveProfile);
        route("/Login/GetPartyDataForEdit", "{\"dt\":[]}", b -> {
            party(text(b, "PartyId"));
            return reply("dt", rows("SELECT PartyCode, PartyName, Mobile, Alcatel, NumberofFamilyMember, Email, Address, CNIC,"
                    + " ContactDesignation, Department, Alcatel2 FROM Party WHERE CAST(PartyID AS VARCHAR) = ?", text(b, "PartyId")));
        });
    }

    /** The member with this PartyID (all columns), or Fail. */
    static JsonObject party(String partyId) {
        JsonObject p = row("SELECT * FROM Party WHERE CAST(PartyID AS VARCHAR) = ?", partyId);
        if (p == null) throw new Fail("Member not found");
        return p;
    }

    static JsonObject login(JsonObject b) {
        String user = text(b, "UserName"), password = text(b, "Password");
        JsonObject r;
        if (text(b, "LoginType").equals("1")) {
            r = row("SELECT CAST(u.LoginID AS VARCHAR) AS \"LoginId\", CAST(u.EmployeeCode AS VARCHAR) AS \"EmployeeCode\","
                    + " e.EmployeeName AS \"EmployeeName\", '0' AS \"PartyId\", '' AS \"PartyName\","
                    + " CASE WHEN u.Reset = 1 THEN '1' ELSE '0' END AS \"Reset\", u.Password AS \"Password\""
                    + " FROM Users u JOIN Employee e ON e.EmployeeCode = u.EmployeeCode WHERE u.UserName = ?", user);
            if (r == null || !r.get("Password").getAsString().equals(password)) throw new Fail("Invalid User Name or Password");
        } else {
            r = row("SELECT CAST(PartyID AS VARCHAR) AS \"LoginId\", '0' AS \"EmployeeCode\", '' AS \"EmployeeName\","
                    + " CAST(PartyID AS VARCHAR) AS \"PartyId\", PartyName AS \"PartyName\","
                    + " CASE WHEN Reset = 1 THEN '1' ELSE '0' END AS \"Reset\", Password AS \"Password\""
                    + " FROM Party WHERE PartyCode = ?", user);
            // signed up, but the accounts office has not given a password yet (Password NULL)
            if (r != null && r.get("Password").getAsString().isEmpty()) throw new Fail("Please visit POC accounts office for getting your password");
            if (r == null || !r.get("Password").getAsString().equals(password)) throw new Fail("Invalid P No or Password");
        }
        r.remove("Password");
        String version = System.getProperty("stub.appVersion");
        if (version == null) {
            JsonObject s = row("SELECT SettingValue FROM Settings WHERE SettingName = 'AppVersion'");
            version = s == null ? "" : s.get("SettingValue").getAsString();
        }
        r.addProperty("AppVersion", version);
        r.addProperty("APKURL", "http://127.0.0.1:" + StubServer.port + "/POC.apk");
        JsonArray table = new JsonArray();
        table.add(r);
        JsonObject reply = new JsonObject();
        reply.add("dataTable", table);
        return reply;
    }

    static void changePassword(String current, JsonObject b) {
        if (!current.equals(text(b, "OldPassword"))) throw new Fail("Old password is not correct");
        if (text(b, "NewPassword").isEmpty()) throw new Fail("New password is required");
    }

    /** Forgot password: the app shows a non-empty Error as the answer, so the success text goes into Error. */
    static JsonObject forgotPassword(JsonObject b) {
        JsonObject p = row("SELECT PartyID, Email FROM Party WHERE PartyCode = ?", text(b, "PNo").trim());
        if (p == null) throw new Fail("P No not found");
        String email = p.get("Email").getAsString();
        if (email.isEmpty()) throw new Fail("No email is registered for this P No, please contact POC accounts office");
        String newPassword = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        update("UPDATE Party SET Password = ?, Reset = 1 WHERE PartyID = ?", newPassword, p.get("PartyID").getAsString());
        System.out.println("mail to " + email + ": your new POC app password is " + newPassword);
        JsonObject r = new JsonObject();
        r.addProperty("Error", "A new password has been sent to your email " + email);
        return r;
    }

    /** Sign-up (PartyId "") or profile update (PartyId given). */
    static JsonObject saveProfile(JsonObject b) {
        String partyId = text(b, "PartyId");
        Object[] fields = {text(b, "Name"), text(b, "Mobile"), text(b, "Alcatel"), text(b, "Alcatel2"),
                text(b, "NumberofFamilyMember"), text(b, "Email"), text(b, "Address"), text(b, "CNIC"),
                text(b, "Designation"), text(b, "Department"), text(b, "SerialNo")};
        if (text(b, "Name").isEmpty()) throw new Fail("Name is required");
        if (partyId.isEmpty()) {
            String pno = text(b, "PNumber");
            if (pno.isEmpty()) throw new Fail("P Number is required");
            if (row("SELECT PartyID FROM Party WHERE PartyCode = ?", pno) != null) throw new Fail("This P No is already registered");
            Object[] params = new Object[fields.length + 1];
            params[0] = pno;
            System.arraycopy(fields, 0, params, 1, fields.length);
            update("INSERT INTO Party (PartyCode, PartyName, Mobile, Alcatel, Alcatel2, NumberofFamilyMember, Email, Address,"
                    + " CNIC, ContactDesignation, Department, SerialNo, Password, Reset, ProfileUpdated)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NULL, 0, 1)", params);
        } else {
            party(partyId);
            Object[] params = new Object[fields.length + 1];
            System.arraycopy(fields, 0, params, 0, fields.length);
            params[fields.length] = partyId;
            update("UPDATE Party SET PartyName = ?, Mobile = ?, Alcatel = ?, Alcatel2 = ?, NumberofFamilyMember = ?, Email = ?,"
                    + " Address = ?, CNIC = ?, ContactDesignation = ?, Department = ?, SerialNo = ?, ProfileUpdated = 1"
                    + " WHERE CAST(PartyID AS VARCHAR) = ?", params);
        }
        return new JsonObject();
    }
}
