-- Stand-in for the club's server (feedback and ledger part), written for tests and manual runs.
-- Uses ServingArea, Party and gen_BillMaking / gen_BillMakingDetail of 10-login.sql and 20-orders.sql.
-- Bills are dated from the first of the current month up to today, relative to CURRENT_DATE.
-- Event bills in the ledger are not rows here: they are the member's event joinings (30-events.sql).

-- ratings 0 to 5 as the app's rating bars give them
CREATE TABLE Feedback (
    FeedbackID INT IDENTITY PRIMARY KEY,
    PartyID INT NOT NULL REFERENCES Party(PartyID),
    ServingAreaID INT NOT NULL REFERENCES ServingArea(ServingAreaID),
    VisitDate DATETIME NOT NULL,
    FoodQuality DECIMAL(2,1) NOT NULL,
    ServiceQuality DECIMAL(2,1) NOT NULL,
    Cleanliness DECIMAL(2,1) NOT NULL,
    OrderAccuracy DECIMAL(2,1) NOT NULL,
    SpeedofService DECIMAL(2,1) NOT NULL,
    ValueForMoney DECIMAL(2,1) NOT NULL,
    OverAllExperience DECIMAL(2,1) NOT NULL,
    Comments VARCHAR(1000) NOT NULL,
    EntryDate DATETIME NOT NULL
);

-- This month's bills of Ali Raza (P No 1001): DineInn no. 2, TakeAway no. 2, Auditorium no. 1, Bakery no. 2.
INSERT INTO gen_BillMaking (YearlyBillTypeWiseBillNo, BillTime, BillType, PartyID, GrossAmount, ServiceChargesPercent,
    ServiceCharges, NetBill, Description, ServingAreaID, ServingUnitID, EmployeeCode)
    SELECT 2, DATEADD(minute, 810, CAST(DATEADD(day, 1 - DAY(CURRENT_DATE), CURRENT_DATE) AS DATETIME)), 'DineInn',
    PartyID, 2240, 10, 224, 2464, 'Family lunch on the lawn', 2, 4, 11 FROM Party WHERE PartyCode = '1001';
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount)
    SELECT BillMakingID, 6, 'Mutton Karahi', 1, 1800, 1800 FROM gen_BillMaking
    WHERE BillType = 'DineInn' AND YearlyBillTypeWiseBillNo = 2;
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount)
    SELECT BillMakingID, 8, 'Roghni Naan', 4, 60, 240 FROM gen_BillMaking
    WHERE BillType = 'DineInn' AND YearlyBillTypeWiseBillNo = 2;
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount)
    SELECT BillMakingID, 10, 'Soft Drink', 2, 100, 200 FROM gen_BillMaking
    WHERE BillType = 'DineInn' AND YearlyBillTypeWiseBillNo = 2;

INSERT INTO gen_BillMaking (YearlyBillTypeWiseBillNo, BillTime, BillType, PartyID, GrossAmount, ServiceChargesPercent,
    ServiceCharges, PackingCharges, ShaperCharges, NetBill, Description)
    SELECT 2, DATEADD(minute, 1140, CAST(DATEADD(day, (DAY(CURRENT_DATE) - 1) / 2 + 1 - DAY(CURRENT_DATE), CURRENT_DATE)
    AS DATETIME)), 'TakeAway', PartyID, 760, 5, 38, 20, 20, 838, '' FROM Party WHERE PartyCode = '1001';
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount)
    SELECT BillMakingID, 2, 'Seekh Kabab', 2, 380, 760 FROM gen_BillMaking
    WHERE BillType = 'TakeAway' AND YearlyBillTypeWiseBillNo = 2;

INSERT INTO gen_BillMaking (YearlyBillTypeWiseBillNo, BillTime, BillType, PartyID, GrossAmount, NetBill, Description)
    SELECT 1, DATEADD(minute, 960, CAST(DATEADD(day, (DAY(CURRENT_DATE) - 1) / 2 + 1 - DAY(CURRENT_DATE), CURRENT_DATE)
    AS DATETIME)), 'Auditorium', PartyID, 1170, 1170, 'Movie night' FROM Party WHERE PartyCode = '1001';
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount)
    SELECT BillMakingID, 11, 'Club Sandwich', 2, 350, 700 FROM gen_BillMaking
    WHERE BillType = 'Auditorium' AND YearlyBillTypeWiseBillNo = 1;
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount)
    SELECT BillMakingID, 12, 'French Fries', 1, 200, 200 FROM gen_BillMaking
    WHERE BillType = 'Auditorium' AND YearlyBillTypeWiseBillNo = 1;
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount)
    SELECT BillMakingID, 13, 'Soft Drink', 3, 90, 270 FROM gen_BillMaking
    WHERE BillType = 'Auditorium' AND YearlyBillTypeWiseBillNo = 1;

INSERT INTO gen_BillMaking (YearlyBillTypeWiseBillNo, BillTime, BillType, PartyID, GrossAmount, NetBill, Description)
    SELECT 2, DATEADD(minute, 1080, CAST(DATEADD(day, 1 - DAY(CURRENT_DATE), CURRENT_DATE) AS DATETIME)), 'Bakery',
    PartyID, 3000, 3000, '' FROM Party WHERE PartyCode = '1001';
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount)
    SELECT BillMakingID, 16, 'Chocolate Cake (1 lb)', 2, 1500, 3000 FROM gen_BillMaking
    WHERE BillType = 'Bakery' AND YearlyBillTypeWiseBillNo = 2;
