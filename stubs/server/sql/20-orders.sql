-- Stand-in for the club's server (ordering part: tables, menu, orders/KOTs, bills), written for tests and
-- manual runs.
--
-- Tables for the other parts (ledger, feedback, ...):
--   ServingArea (ServingAreaID, ServingAreaTitle)                      dining areas; Feedback's locations can use it
--   ServingUnit (ServingUnitID, ServingUnitTitle, ServingAreaID)       tables of an area
--   ProductCategory (CategoryID, ProductCategoryTitle, ProductCategoryShortName, DineIn)
--       DineIn is the outlet code of General.DineIn: '0' take away, '1' dine in, '2' auditorium, '3' bowling,
--       '4' bakery, '5' bar
--   Product (ProductID, ProductCode, ProductName, CategoryID, ProductType, UnitPrice, HalfQtyAllowed)
--   SaleOrder (OrderID, OrderTime, DineIn, PartyID, ServingAreaID, ServingUnitID, NoOfPersons, EntryEmployeeID,
--       LoginID, ServiceCharges, ShaperCharges, PackingCharges, TotalAmount, Awaiting, Status)
--       Status 'Open' (table engaged / take-away pending), 'Billed', 'Cancelled'
--   SaleOrderDetail (OrderDetailID, OrderID, KOTNo, ProductID, Quantity, ProductRate, Description)
--       one row per product per KOT; a revised KOT adds rows, a negative Quantity is a decrease
--   SaleOrderPNo (OrderID, PartyID, Multiply)                           extra P Nos sharing a dine-in order
--   gen_BillMaking: one row per bill
--       BillMakingID (identity), YearlyBillTypeWiseBillNo (1, 2, ... per calendar year and BillType),
--       BillTime DATETIME, BillType ('DineInn', 'TakeAway', 'Auditorium', 'Bakery', 'Event'), PartyID (Party),
--       OrderID (SaleOrder, NULL for bills not made from an order), GrossAmount (items), ServiceChargesPercent,
--       ServiceCharges, PackingCharges, ShaperCharges, NetBill (what the member pays), Description (remarks),
--       ServingAreaID, ServingUnitID, EmployeeCode, BillPrint
--       Only BillType, BillTime, PartyID and NetBill are required; the rest have defaults or may be NULL.
--   gen_BillMakingDetail: the lines of a bill, ready for the ledger detail
--       (BillMakingDetailID, BillMakingID, ProductID, Product = product name, Quantity, ProductRate, NetAmount)
--   gen_BillMakingPNo (BillMakingID, PartyID, Multiply, Amount): shares of a bill split between several P Nos
--       (only for split bills; the bill's own PartyID is the member who opened the order)
-- Seeded bills for P No 1001: BillMakingID 1 (DineInn, 5 days ago), 2 (TakeAway, 2 days ago), 3 (Bakery, 40 days ago).
-- Seeded open order: OrderID 1, dine in, Main Hall / Table 3, P No 1004, taken by employee 12 (waiter2).

CREATE TABLE ServingArea (
    ServingAreaID INT PRIMARY KEY,
    ServingAreaTitle VARCHAR(100) NOT NULL
);
INSERT INTO ServingArea VALUES (1, 'Main Hall');
INSERT INTO ServingArea VALUES (2, 'Lawn');

CREATE TABLE ServingUnit (
    ServingUnitID INT PRIMARY KEY,
    ServingUnitTitle VARCHAR(100) NOT NULL,
    ServingAreaID INT NOT NULL REFERENCES ServingArea(ServingAreaID)
);
INSERT INTO ServingUnit VALUES (1, 'Table 1', 1);
INSERT INTO ServingUnit VALUES (2, 'Table 2', 1);
INSERT INTO ServingUnit VALUES (3, 'Table 3', 1);
INSERT INTO ServingUnit VALUES (4, 'Lawn 1', 2);
INSERT INTO ServingUnit VALUES (5, 'Lawn 2', 2);

CREATE TABLE ProductCategory (
    CategoryID INT PRIMARY KEY,
    ProductCategoryTitle VARCHAR(100) NOT NULL,
    ProductCategoryShortName VARCHAR(50) NOT NULL,
    DineIn VARCHAR(1) NOT NULL
);
INSERT INTO ProductCategory VALUES (1, 'Barbecue', 'BBQ', '0');
INSERT INTO ProductCategory VALUES (2, 'Drinks', 'Drinks', '0');
INSERT INTO ProductCategory VALUES (3, 'Karahi', 'Karahi', '1');
INSERT INTO ProductCategory VALUES (4, 'Breads', 'Breads', '1');
INSERT INTO ProductCategory VALUES (5, 'Beverages', 'Beverages', '1');
INSERT INTO ProductCategory VALUES (6, 'Snacks', 'Snacks', '2');
INSERT INTO ProductCategory VALUES (7, 'Cold Drinks', 'Cold Drinks', '2');
INSERT INTO ProductCategory VALUES (8, 'Bowling', 'Bowling', '3');
INSERT INTO ProductCategory VALUES (9, 'Cakes', 'Cakes', '4');
INSERT INTO ProductCategory VALUES (10, 'Cookies', 'Cookies', '4');
INSERT INTO ProductCategory VALUES (11, 'Juices', 'Juices', '5');
INSERT INTO ProductCategory VALUES (12, 'Mocktails', 'Mocktails', '5');

CREATE TABLE Product (
    ProductID INT PRIMARY KEY,
    ProductCode VARCHAR(20) NOT NULL,
    ProductName VARCHAR(100) NOT NULL,
    CategoryID INT NOT NULL REFERENCES ProductCategory(CategoryID),
    ProductType INT NOT NULL,
    UnitPrice DECIMAL(10,2) NOT NULL,
    HalfQtyAllowed BIT NOT NULL
);
INSERT INTO Product VALUES (1, '11', 'Chicken Tikka', 1, 1, 450, 0);
INSERT INTO Product VALUES (2, '12', 'Seekh Kabab', 1, 1, 380, 1);
INSERT INTO Product VALUES (3, '21', 'Mint Lemonade', 2, 1, 150, 0);
INSERT INTO Product VALUES (4, '22', 'Soft Drink', 2, 1, 80, 0);
INSERT INTO Product VALUES (5, '101', 'Chicken Karahi', 3, 1, 1200, 1);
INSERT INTO Product VALUES (6, '102', 'Mutton Karahi', 3, 1, 1800, 1);
INSERT INTO Product VALUES (7, '201', 'Naan', 4, 1, 40, 0);
INSERT INTO Product VALUES (8, '202', 'Roghni Naan', 4, 1, 60, 0);
INSERT INTO Product VALUES (9, '301', 'Tea', 5, 1, 80, 0);
INSERT INTO Product VALUES (10, '302', 'Soft Drink', 5, 1, 100, 0);
INSERT INTO Product VALUES (11, '401', 'Club Sandwich', 6, 1, 350, 0);
INSERT INTO Product VALUES (12, '402', 'French Fries', 6, 1, 200, 1);
INSERT INTO Product VALUES (13, '501', 'Soft Drink', 7, 1, 90, 0);
INSERT INTO Product VALUES (14, '601', 'Bowling Game', 8, 1, 500, 0);
INSERT INTO Product VALUES (15, '602', 'Shoe Rental', 8, 1, 100, 0);
INSERT INTO Product VALUES (16, '701', 'Chocolate Cake (1 lb)', 9, 1, 1500, 1);
INSERT INTO Product VALUES (17, '801', 'Butter Cookies (box)', 10, 1, 600, 0);
INSERT INTO Product VALUES (18, '901', 'Fresh Orange Juice', 11, 1, 250, 0);
INSERT INTO Product VALUES (19, '902', 'Mocktail', 12, 1, 300, 0);

CREATE TABLE SaleOrder (
    OrderID INT IDENTITY(1,1) PRIMARY KEY,
    OrderTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    DineIn VARCHAR(1) NOT NULL,
    PartyID INT NOT NULL REFERENCES Party(PartyID),
    ServingAreaID INT REFERENCES ServingArea(ServingAreaID),
    ServingUnitID INT REFERENCES ServingUnit(ServingUnitID),
    NoOfPersons INT NOT NULL DEFAULT 0,
    EntryEmployeeID INT NOT NULL DEFAULT 0,
    LoginID VARCHAR(20) NOT NULL DEFAULT '',
    ServiceCharges DECIMAL(12,2) NOT NULL DEFAULT 0,
    ShaperCharges DECIMAL(12,2) NOT NULL DEFAULT 0,
    PackingCharges DECIMAL(12,2) NOT NULL DEFAULT 0,
    TotalAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
    Awaiting BIT NOT NULL DEFAULT 0,
    Status VARCHAR(10) NOT NULL DEFAULT 'Open'
);

CREATE TABLE SaleOrderDetail (
    OrderDetailID INT IDENTITY(1,1) PRIMARY KEY,
    OrderID INT NOT NULL REFERENCES SaleOrder(OrderID),
    KOTNo INT NOT NULL,
    ProductID INT NOT NULL REFERENCES Product(ProductID),
    Quantity DECIMAL(10,2) NOT NULL,
    ProductRate DECIMAL(10,2) NOT NULL,
    Description VARCHAR(200) NOT NULL DEFAULT ''
);

CREATE TABLE SaleOrderPNo (
    OrderID INT NOT NULL REFERENCES SaleOrder(OrderID),
    PartyID INT NOT NULL REFERENCES Party(PartyID),
    Multiply INT NOT NULL,
    PRIMARY KEY (OrderID, PartyID)
);

CREATE TABLE gen_BillMaking (
    BillMakingID INT IDENTITY(1,1) PRIMARY KEY,
    YearlyBillTypeWiseBillNo INT NOT NULL,
    BillTime DATETIME NOT NULL,
    BillType VARCHAR(20) NOT NULL,
    PartyID INT NOT NULL,
    OrderID INT,
    GrossAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
    ServiceChargesPercent DECIMAL(5,2) NOT NULL DEFAULT 0,
    ServiceCharges DECIMAL(12,2) NOT NULL DEFAULT 0,
    PackingCharges DECIMAL(12,2) NOT NULL DEFAULT 0,
    ShaperCharges DECIMAL(12,2) NOT NULL DEFAULT 0,
    NetBill DECIMAL(12,2) NOT NULL,
    Description VARCHAR(500) NOT NULL DEFAULT '',
    ServingAreaID INT,
    ServingUnitID INT,
    EmployeeCode INT,
    BillPrint BIT NOT NULL DEFAULT 0
);

CREATE TABLE gen_BillMakingDetail (
    BillMakingDetailID INT IDENTITY(1,1) PRIMARY KEY,
    BillMakingID INT NOT NULL REFERENCES gen_BillMaking(BillMakingID),
    ProductID INT,
    Product VARCHAR(100) NOT NULL,
    Quantity DECIMAL(10,2) NOT NULL,
    ProductRate DECIMAL(10,2) NOT NULL,
    NetAmount DECIMAL(12,2) NOT NULL
);

CREATE TABLE gen_BillMakingPNo (
    BillMakingID INT NOT NULL REFERENCES gen_BillMaking(BillMakingID),
    PartyID INT NOT NULL,
    Multiply INT NOT NULL,
    Amount DECIMAL(12,2) NOT NULL
);

-- Open dine-in order of waiter2 (employee 12) for P No 1004 on Main Hall / Table 3.
INSERT INTO SaleOrder (DineIn, PartyID, ServingAreaID, ServingUnitID, NoOfPersons, EntryEmployeeID, LoginID, TotalAmount)
    SELECT '1', PartyID, 1, 3, 4, 12, '2', 1360 FROM Party WHERE PartyCode = '1004';
INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate) VALUES (1, 1, 5, 1, 1200);
INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate) VALUES (1, 1, 7, 4, 40);

-- Past bills of P No 1001.
INSERT INTO gen_BillMaking (YearlyBillTypeWiseBillNo, BillTime, BillType, PartyID, GrossAmount, ServiceChargesPercent,
    ServiceCharges, NetBill, Description, ServingAreaID, ServingUnitID, EmployeeCode)
    SELECT 1, DATEADD(minute, 1230, CAST(DATEADD(day, -5, CURRENT_DATE) AS DATETIME)), 'DineInn', PartyID, 1440, 10,
    144, 1584, 'Birthday dinner', 1, 2, 11 FROM Party WHERE PartyCode = '1001';
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount) VALUES (1, 5, 'Chicken Karahi', 1, 1200, 1200);
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount) VALUES (1, 7, 'Naan', 3, 40, 120);
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount) VALUES (1, 9, 'Tea', 1.5, 80, 120);

INSERT INTO gen_BillMaking (YearlyBillTypeWiseBillNo, BillTime, BillType, PartyID, GrossAmount, ServiceChargesPercent,
    ServiceCharges, PackingCharges, ShaperCharges, NetBill, Description)
    SELECT 1, DATEADD(minute, 810, CAST(DATEADD(day, -2, CURRENT_DATE) AS DATETIME)), 'TakeAway', PartyID, 1060, 5,
    53, 40, 20, 1173, '' FROM Party WHERE PartyCode = '1001';
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount) VALUES (2, 1, 'Chicken Tikka', 2, 450, 900);
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount) VALUES (2, 4, 'Soft Drink', 2, 80, 160);

INSERT INTO gen_BillMaking (YearlyBillTypeWiseBillNo, BillTime, BillType, PartyID, GrossAmount, NetBill, Description)
    SELECT 1, DATEADD(minute, 660, CAST(DATEADD(day, -40, CURRENT_DATE) AS DATETIME)), 'Bakery', PartyID, 2100, 2100, ''
    FROM Party WHERE PartyCode = '1001';
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount) VALUES (3, 16, 'Chocolate Cake (1 lb)', 1, 1500, 1500);
INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount) VALUES (3, 17, 'Butter Cookies (box)', 1, 600, 600);

-- Seed for the dine-in and outlet tests (DineInJobsTest, OutletJobsTest).
-- Members: P No 1101 Imran Shah (take-away, no order yet), 1102 Ayesha Noor (open take-away order today),
-- 1103 Farhan Aziz (no take-away order; auditorium, bowling, bar and dine-in guest). Passwords "1234".
INSERT INTO Party (PartyCode, PartyName, Mobile, Password, Reset, ProfileUpdated) VALUES ('1101', 'Imran Shah', '03451234567', '1234', 0, 1);
INSERT INTO Party (PartyCode, PartyName, Mobile, Password, Reset, ProfileUpdated) VALUES ('1102', 'Ayesha Noor', '03461234567', '1234', 0, 1);
INSERT INTO Party (PartyCode, PartyName, Mobile, Password, Reset, ProfileUpdated) VALUES ('1103', 'Farhan Aziz', '03471234567', '1234', 0, 1);
-- Open take-away order of P No 1102 today: Chicken Tikka 2, Soft Drink 1.
INSERT INTO SaleOrder (DineIn, PartyID, LoginID, ServiceCharges, ShaperCharges, PackingCharges, TotalAmount)
    SELECT '0', PartyID, '', 49, 20, 30, 1079 FROM Party WHERE PartyCode = '1102';
INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate) SELECT MAX(OrderID), 1, 1, 2, 450 FROM SaleOrder;
INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate) SELECT MAX(OrderID), 1, 4, 1, 80 FROM SaleOrder;
-- Open dine-in orders of "waiter" (employee 11) for P No 1103:
-- Main Hall / Table 1 (Tea 2), Main Hall / Table 2 (Chicken Karahi 1, Naan 4),
-- Lawn / Lawn 1 (Mutton Karahi 1, Naan 5; extra P No 1101 with multiplier 2).
INSERT INTO SaleOrder (DineIn, PartyID, ServingAreaID, ServingUnitID, NoOfPersons, EntryEmployeeID, LoginID, TotalAmount)
    SELECT '1', PartyID, 1, 1, 2, 11, '1', 160 FROM Party WHERE PartyCode = '1103';
INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate) SELECT MAX(OrderID), 1, 9, 2, 80 FROM SaleOrder;
INSERT INTO SaleOrder (DineIn, PartyID, ServingAreaID, ServingUnitID, NoOfPersons, EntryEmployeeID, LoginID, TotalAmount)
    SELECT '1', PartyID, 1, 2, 3, 11, '1', 1360 FROM Party WHERE PartyCode = '1103';
INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate) SELECT MAX(OrderID), 1, 5, 1, 1200 FROM SaleOrder;
INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate) SELECT MAX(OrderID), 1, 7, 4, 40 FROM SaleOrder;
INSERT INTO SaleOrder (DineIn, PartyID, ServingAreaID, ServingUnitID, NoOfPersons, EntryEmployeeID, LoginID, TotalAmount)
    SELECT '1', PartyID, 2, 4, 3, 11, '1', 2000 FROM Party WHERE PartyCode = '1103';
INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate) SELECT MAX(OrderID), 1, 6, 1, 1800 FROM SaleOrder;
INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate) SELECT MAX(OrderID), 1, 7, 5, 40 FROM SaleOrder;
INSERT INTO SaleOrderPNo (OrderID, PartyID, Multiply) SELECT MAX(o.OrderID), (SELECT PartyID FROM Party WHERE PartyCode = '1101'), 2 FROM SaleOrder o;
