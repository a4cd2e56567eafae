-- Stand-in for the club's server (pre-orders part), written for tests and manual runs.
-- Dates are relative to CURRENT_DATE so the seed stays current.

-- departments
CREATE TABLE PartyType (
    PartyTypeID INT PRIMARY KEY,
    PartyTypeTitle VARCHAR(100) NOT NULL
);

-- who approves a pre-order of each type, level by level
CREATE TABLE PreOrderApprover (
    PreOrderApproverID INT PRIMARY KEY,
    PreOrderType VARCHAR(20) NOT NULL,
    AuthLevel INT NOT NULL,
    PartyName VARCHAR(100) NOT NULL,
    Email VARCHAR(100) NOT NULL
);

CREATE TABLE PreOrderCategory (
    ProductCategoryID INT PRIMARY KEY,
    ProductCategoryTitle VARCHAR(100) NOT NULL,
    ProductCategoryShortName VARCHAR(30) NOT NULL
);

CREATE TABLE PreOrderProduct (
    ProductID INT PRIMARY KEY,
    ProductCode VARCHAR(20) NOT NULL,
    ProductName VARCHAR(100) NOT NULL,
    ProductCategoryID INT NOT NULL REFERENCES PreOrderCategory(ProductCategoryID),
    ProductType INT NOT NULL,
    UnitPrice DECIMAL(10,2) NOT NULL,
    HalfQtyAllowed BIT NOT NULL
);

CREATE TABLE PreOrder (
    PreOrderID INT IDENTITY PRIMARY KEY,
    PartyID INT NOT NULL,
    PreOrderType VARCHAR(20) NOT NULL,
    DepartmentID INT NOT NULL,  -- 0 for Self
    OrderDate DATETIME NOT NULL,
    OrderDateTo DATETIME,
    Male INT NOT NULL,
    Female INT NOT NULL,
    Child INT NOT NULL,
    ChildSmall INT NOT NULL,
    Description VARCHAR(500) NOT NULL,
    MenuDescription VARCHAR(500) NOT NULL,
    PreOrderDetail_Type VARCHAR(50) NOT NULL,
    PreOrderStatus VARCHAR(20) NOT NULL,
    EntryDate DATETIME NOT NULL
);

CREATE TABLE PreOrderDetail (
    PreOrderDetailID INT IDENTITY PRIMARY KEY,
    PreOrderID INT NOT NULL REFERENCES PreOrder(PreOrderID),
    ProductID INT NOT NULL REFERENCES PreOrderProduct(ProductID),
    Qty DECIMAL(10,1) NOT NULL,
    UnitPrice DECIMAL(10,2) NOT NULL
);

INSERT INTO PartyType VALUES (1, 'Administration');
INSERT INTO PartyType VALUES (2, 'Finance');
INSERT INTO PartyType VALUES (3, 'Sports');

INSERT INTO PreOrderApprover VALUES (1, 'Self', 1, 'Catering Manager', 'catering@club.example');
INSERT INTO PreOrderApprover VALUES (2, 'Department', 1, 'Head of Department', 'hod@club.example');
INSERT INTO PreOrderApprover VALUES (3, 'Department', 2, 'Club Secretary', 'secretary@club.example');

INSERT INTO PreOrderCategory VALUES (1, 'Starters', 'STR');
INSERT INTO PreOrderCategory VALUES (2, 'Main Course', 'MAIN');
INSERT INTO PreOrderCategory VALUES (3, 'Desserts', 'DSRT');

INSERT INTO PreOrderProduct VALUES (1, 'P101', 'Chicken Corn Soup', 1, 1, 350, 1);
INSERT INTO PreOrderProduct VALUES (2, 'P102', 'Fish Crackers', 1, 1, 450, 0);
INSERT INTO PreOrderProduct VALUES (3, 'P201', 'Chicken Biryani', 2, 1, 900, 1);
INSERT INTO PreOrderProduct VALUES (4, 'P202', 'Beef Nihari', 2, 1, 1100, 1);
INSERT INTO PreOrderProduct VALUES (5, 'P301', 'Kheer', 3, 1, 300, 0);

-- PreOrderID 1 (Self, with products) and 2 (Department) of Ali Raza (P No 1001), entered this month
INSERT INTO PreOrder (PartyID, PreOrderType, DepartmentID, OrderDate, OrderDateTo, Male, Female, Child, ChildSmall,
        Description, MenuDescription, PreOrderDetail_Type, PreOrderStatus, EntryDate)
    SELECT PartyID, 'Self', 0, DATEADD(minute, 1170, CAST(DATEADD(day, 5, CURRENT_DATE) AS DATETIME)), NULL, 2, 2, 1, 0,
        'Birthday dinner for family', 'Soup, biryani and kheer', '', 'Approved',
        DATEADD(minute, 600, CAST(DATEADD(day, 1 - DAY(CURRENT_DATE), CURRENT_DATE) AS DATETIME))
    FROM Party WHERE PartyCode = '1001';
INSERT INTO PreOrder (PartyID, PreOrderType, DepartmentID, OrderDate, OrderDateTo, Male, Female, Child, ChildSmall,
        Description, MenuDescription, PreOrderDetail_Type, PreOrderStatus, EntryDate)
    SELECT PartyID, 'Department', 2, DATEADD(minute, 780, CAST(DATEADD(day, 12, CURRENT_DATE) AS DATETIME)),
        DATEADD(minute, 960, CAST(DATEADD(day, 12, CURRENT_DATE) AS DATETIME)), 15, 5, 0, 0,
        'Finance team lunch', 'Nihari with naan, soft drinks', '', 'Pending',
        DATEADD(minute, 5, CAST(CURRENT_DATE AS DATETIME))
    FROM Party WHERE PartyCode = '1001';

INSERT INTO PreOrderDetail (PreOrderID, ProductID, Qty, UnitPrice) VALUES (1, 1, 2, 350);
INSERT INTO PreOrderDetail (PreOrderID, ProductID, Qty, UnitPrice) VALUES (1, 3, 1.5, 900);
INSERT INTO PreOrderDetail (PreOrderID, ProductID, Qty, UnitPrice) VALUES (1, 5, 4, 300);

-- PreOrderID 3 (Self) of Ali Raza, entered on the first of last month: outside the history's starting month,
-- found by the date filter (PreOrderJobsTest)
INSERT INTO PreOrder (PartyID, PreOrderType, DepartmentID, OrderDate, OrderDateTo, Male, Female, Child, ChildSmall,
        Description, MenuDescription, PreOrderDetail_Type, PreOrderStatus, EntryDate)
    SELECT PartyID, 'Self', 0, DATEADD(minute, 780, CAST(DATEADD(day, 1 - DAY(CURRENT_DATE), CURRENT_DATE) AS DATETIME)),
        NULL, 3, 1, 0, 0, 'Anniversary lunch', 'Karahi with naan', '', 'Approved',
        DATEADD(minute, 600, CAST(DATEADD(month, -1, DATEADD(day, 1 - DAY(CURRENT_DATE), CURRENT_DATE)) AS DATETIME))
    FROM Party WHERE PartyCode = '1001';
