-- Stand-in for the club's server (events, news and circulars part), written for tests and manual runs.
-- Dates are relative to CURRENT_DATE so the seed stays current.

CREATE TABLE EventEntry (
    EventEntryID INT PRIMARY KEY,
    EventName VARCHAR(100) NOT NULL,
    StartDate DATETIME NOT NULL,
    BookingStartTime DATETIME NOT NULL,
    BookingEndTime DATETIME NOT NULL,
    APPParticipants INT NOT NULL,
    MaxParticipantsBySinglePNo INT NOT NULL,  -- 0 means no limit
    AdultsCharges INT NOT NULL,
    ChildrenCharges INT NOT NULL,
    GuestCharges INT NOT NULL,
    ServiceChargesPercent INT NOT NULL,
    Description VARCHAR(500) NOT NULL,
    HideMenu BIT NOT NULL
);

-- menu lines of an event
CREATE TABLE EventEntryDetail (
    EventEntryDetailID INT PRIMARY KEY,
    EventEntryID INT NOT NULL REFERENCES EventEntry(EventEntryID),
    ProductName VARCHAR(100) NOT NULL
);

-- one joining per member and event. Waiting = 1 when the seats were full at saving.
CREATE TABLE EventJoining (
    EventJoiningID INT IDENTITY PRIMARY KEY,
    EventEntryID INT NOT NULL REFERENCES EventEntry(EventEntryID),
    PartyID INT NOT NULL,
    Male INT NOT NULL,
    Female INT NOT NULL,
    Guest INT NOT NULL,
    Child INT NOT NULL,
    ChildSmall INT NOT NULL,
    ServiceChargesAmount INT NOT NULL,
    TotalAmount INT NOT NULL,
    Waiting BIT NOT NULL,
    EntryEmployeeID INT NOT NULL,
    EntryDate DATETIME NOT NULL,
    UNIQUE (EventEntryID, PartyID)
);

-- news list. NewsType 'Circular' rows have pictures in CircularDetail.
CREATE TABLE News (
    NewsID INT PRIMARY KEY,
    Title VARCHAR(200) NOT NULL,
    NewsType VARCHAR(20) NOT NULL,
    NewsDate DATETIME NOT NULL
);

-- PictureFile is a file name under <stub.dir>/pictures
CREATE TABLE CircularDetail (
    CircularDetailID INT PRIMARY KEY,
    NewsID INT NOT NULL REFERENCES News(NewsID),
    PictureFile VARCHAR(100) NOT NULL
);

-- 1: booking open until 7 days from today, event in 10 days
INSERT INTO EventEntry VALUES (1, 'Annual Family Gala Dinner',
    DATEADD(minute, 1170, CAST(DATEADD(day, 10, CURRENT_DATE) AS DATETIME)),
    CAST(DATEADD(day, -5, CURRENT_DATE) AS DATETIME),
    DATEADD(minute, 1439, CAST(DATEADD(day, 7, CURRENT_DATE) AS DATETIME)),
    200, 6, 1500, 800, 2000, 5, 'Dinner with live music on the main lawn. Dress code: formal.', 0);
-- 2: event today at 20:00, booking closed yesterday at 18:00
INSERT INTO EventEntry VALUES (2, 'Spring Music Night',
    DATEADD(minute, 1200, CAST(CURRENT_DATE AS DATETIME)),
    CAST(DATEADD(day, -10, CURRENT_DATE) AS DATETIME),
    DATEADD(minute, 1080, CAST(DATEADD(day, -1, CURRENT_DATE) AS DATETIME)),
    100, 4, 1000, 500, 1200, 0, 'Open air concert with a barbecue dinner.', 0);
-- 3: booking open, only 3 seats, no menu, no per-member limit
INSERT INTO EventEntry VALUES (3, 'Kids Sports Day',
    DATEADD(minute, 600, CAST(DATEADD(day, 3, CURRENT_DATE) AS DATETIME)),
    CAST(DATEADD(day, -1, CURRENT_DATE) AS DATETIME),
    DATEADD(minute, 1080, CAST(DATEADD(day, 2, CURRENT_DATE) AS DATETIME)),
    3, 0, 300, 200, 400, 10, 'Races and games for children on the sports ground.', 1);

INSERT INTO EventEntryDetail VALUES (1, 1, 'Chicken Karahi');
INSERT INTO EventEntryDetail VALUES (2, 1, 'Mutton Biryani');
INSERT INTO EventEntryDetail VALUES (3, 1, 'Garden Salad');
INSERT INTO EventEntryDetail VALUES (4, 1, 'Gulab Jamun');
INSERT INTO EventEntryDetail VALUES (5, 2, 'BBQ Platter');
INSERT INTO EventEntryDetail VALUES (6, 2, 'Soft Drinks');

INSERT INTO News VALUES (101, 'Club Annual General Meeting Notice', 'Circular', CAST(DATEADD(day, -2, CURRENT_DATE) AS DATETIME));
INSERT INTO News VALUES (102, 'New Swimming Pool Timings', 'News', CAST(DATEADD(day, -1, CURRENT_DATE) AS DATETIME));
INSERT INTO News VALUES (103, 'Tennis Courts Closed for Resurfacing', 'News', CAST(DATEADD(day, -4, CURRENT_DATE) AS DATETIME));

INSERT INTO CircularDetail VALUES (1, 101, 'circular-1.jpg');
INSERT INTO CircularDetail VALUES (2, 101, 'circular-2.jpg');

-- Ali Raza (P No 1001) joined event 2, which shows as an Event bill in his ledger.
-- Hina Malik (P No 1004) holds 2 of the 3 seats of event 3.
INSERT INTO EventJoining (EventEntryID, PartyID, Male, Female, Guest, Child, ChildSmall, ServiceChargesAmount,
        TotalAmount, Waiting, EntryEmployeeID, EntryDate)
    SELECT 2, PartyID, 1, 1, 0, 1, 0, 0, 2500, 0, 0, CAST(DATEADD(day, -3, CURRENT_DATE) AS DATETIME)
    FROM Party WHERE PartyCode = '1001';
INSERT INTO EventJoining (EventEntryID, PartyID, Male, Female, Guest, Child, ChildSmall, ServiceChargesAmount,
        TotalAmount, Waiting, EntryEmployeeID, EntryDate)
    SELECT 3, PartyID, 1, 0, 0, 1, 0, 50, 550, 0, 0, CAST(DATEADD(day, -1, CURRENT_DATE) AS DATETIME)
    FROM Party WHERE PartyCode = '1004';
