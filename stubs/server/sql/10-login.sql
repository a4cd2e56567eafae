-- Stand-in for the club's server (login part: databases, settings, members, employees, closed outlets),
-- written for tests and manual runs.
--
-- Seeded logins (all passwords "1234"):
--   Members, P No login (LoginType "0"):
--     P No 1001  Ali Raza      profile complete, no reset      -> Dashboard
--     P No 1002  Sara Khan     profile incomplete              -> CheckProfileUpdated says "Please update your profile, first"
--     P No 1003  Usman Tariq   password must be reset (Reset 1) -> ChangePassword screen
--     P No 1004  Hina Malik    profile complete (holds the seeded open table of "waiter2"; use as an extra P No)
--     P No 1005  Bushra Anwar  for forgot password (CheckEmail gives a new password and sets Reset)
--     P No 1006  Faisal Qureshi for changing the password from the Dashboard menu
--     P No 1201  not seeded: the sign-up test registers it
--     P No 9999  does not exist (GetPName answers "Please Enter Valid P Number")
--   Employees, user-name login (LoginType "1"):
--     waiter   Kamran Ali   (EmployeeCode 11, LoginId 1)
--     waiter2  Bilal Ahmed  (EmployeeCode 12, LoginId 2) holds an open dine-in order on Main Hall / Table 3

-- Databases shown in the login spinner. The stand-in has one database; DBName/ServerName in requests are not checked.
CREATE TABLE DbNames (
    DbNameID INT PRIMARY KEY,
    ServerName VARCHAR(100) NOT NULL,
    DefaultDB VARCHAR(100) NOT NULL,
    Alias VARCHAR(100) NOT NULL
);
INSERT INTO DbNames VALUES (1, '127.0.0.1', 'POCClub', 'POC Club');
INSERT INTO DbNames VALUES (2, '127.0.0.1', 'POCClubTraining', 'POC Club (Training)');

-- Server settings. AppVersion must equal the app's versionName; -Dstub.appVersion overrides it.
-- Take-away hours are HH:mm, both ends included. Charges: service % of the item total, one shopping bag
-- per order, packing per started unit of quantity.
CREATE TABLE Settings (
    SettingName VARCHAR(50) PRIMARY KEY,
    SettingValue VARCHAR(200) NOT NULL
);
INSERT INTO Settings VALUES ('AppVersion', '1.0');
INSERT INTO Settings VALUES ('TakeAwayStartTime', '00:00');
INSERT INTO Settings VALUES ('TakeAwayEndTime', '23:59');
INSERT INTO Settings VALUES ('TakeAwayServiceChargesPercent', '5');
INSERT INTO Settings VALUES ('TakeAwayShaperCharges', '20');
INSERT INTO Settings VALUES ('TakeAwayPackingChargesPerItem', '10');

-- Members. PartyCode is the P No. Password NULL = signed up, password not given yet by the accounts office.
CREATE TABLE Party (
    PartyID INT IDENTITY(1,1) PRIMARY KEY,
    PartyCode VARCHAR(20) NOT NULL UNIQUE,
    PartyName VARCHAR(100) NOT NULL,
    Mobile VARCHAR(20),
    Alcatel VARCHAR(20),
    Alcatel2 VARCHAR(20),
    NumberofFamilyMember VARCHAR(10),
    Email VARCHAR(100),
    Address VARCHAR(200),
    CNIC VARCHAR(20),
    ContactDesignation VARCHAR(100),
    Department VARCHAR(100),
    SerialNo VARCHAR(100),
    Password VARCHAR(50),
    Reset BIT NOT NULL DEFAULT 0,
    ProfileUpdated BIT NOT NULL DEFAULT 0
);
INSERT INTO Party (PartyCode, PartyName, Mobile, Alcatel, Alcatel2, NumberofFamilyMember, Email, Address, CNIC,
    ContactDesignation, Department, Password, Reset, ProfileUpdated)
    VALUES ('1001', 'Ali Raza', '03001234567', '4411', '', '4', 'ali.raza@example.com', 'House 12, Street 3, Cantt',
    '3520212345671', 'Engineer', 'Works', '1234', 0, 1);
INSERT INTO Party (PartyCode, PartyName, Mobile, Alcatel, Alcatel2, NumberofFamilyMember, Email, Address, CNIC,
    ContactDesignation, Department, Password, Reset, ProfileUpdated)
    VALUES ('1002', 'Sara Khan', '03111234567', '4412', '', '2', NULL, NULL, '', NULL, '', '1234', 0, 0);
INSERT INTO Party (PartyCode, PartyName, Mobile, Alcatel, Alcatel2, NumberofFamilyMember, Email, Address, CNIC,
    ContactDesignation, Department, Password, Reset, ProfileUpdated)
    VALUES ('1003', 'Usman Tariq', '03211234567', '4413', '', '3', 'usman.tariq@example.com', 'House 7, Block B',
    '', 'Manager', 'Finance', '1234', 1, 1);
INSERT INTO Party (PartyCode, PartyName, Mobile, Alcatel, Alcatel2, NumberofFamilyMember, Email, Address, CNIC,
    ContactDesignation, Department, Password, Reset, ProfileUpdated)
    VALUES ('1004', 'Hina Malik', '03331234567', '4414', '4415', '5', 'hina.malik@example.com', 'House 30, Street 9',
    '', 'Doctor', 'Medical', '1234', 0, 1);
INSERT INTO Party (PartyCode, PartyName, Mobile, Alcatel, Alcatel2, NumberofFamilyMember, Email, Address, CNIC,
    ContactDesignation, Department, Password, Reset, ProfileUpdated)
    VALUES ('1005', 'Bushra Anwar', '03451234567', '4416', '', '3', 'bushra.anwar@example.com', 'House 4, Street 1',
    '', 'Teacher', 'Education', '1234', 0, 1);
INSERT INTO Party (PartyCode, PartyName, Mobile, Alcatel, Alcatel2, NumberofFamilyMember, Email, Address, CNIC,
    ContactDesignation, Department, Password, Reset, ProfileUpdated)
    VALUES ('1006', 'Faisal Qureshi', '03461234567', '4417', '', '2', 'faisal.qureshi@example.com', 'House 8, Street 2',
    '', 'Clerk', 'Admin', '1234', 0, 1);

-- Employees (waiters) and their logins.
CREATE TABLE Employee (
    EmployeeCode INT PRIMARY KEY,
    EmployeeName VARCHAR(100) NOT NULL
);
INSERT INTO Employee VALUES (11, 'Kamran Ali');
INSERT INTO Employee VALUES (12, 'Bilal Ahmed');

CREATE TABLE Users (
    LoginID INT PRIMARY KEY,
    UserName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    EmployeeCode INT NOT NULL REFERENCES Employee(EmployeeCode),
    Reset BIT NOT NULL DEFAULT 0
);
INSERT INTO Users VALUES (1, 'waiter', '1234', 11, 0);
INSERT INTO Users VALUES (2, 'waiter2', '1234', 12, 0);

-- Outlets that can be closed. GetCloseBillType lists the rows with Closed = 1 (none in the seed).
CREATE TABLE CloseBillType (
    BillType VARCHAR(20) PRIMARY KEY,
    Closed BIT NOT NULL,
    Message VARCHAR(200) NOT NULL
);
INSERT INTO CloseBillType VALUES ('DineInn', 0, 'Dine Inn is closed today.');
INSERT INTO CloseBillType VALUES ('TakeAway', 0, 'Take Away is closed today.');
INSERT INTO CloseBillType VALUES ('Auditorium', 0, 'Auditorium is closed today.');
INSERT INTO CloseBillType VALUES ('Bakery', 0, 'Bakery is closed today.');
