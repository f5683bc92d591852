-- Back-office stand-in: builds HandyFast.db3, the minute-by-minute stock file of company 925
-- (ImportFastUpdate downloads /HandyFast.db3). Items missing here get stock 0 (1002, 1003, 1005).
CREATE TABLE Stock(ItemKey TEXT,Stock REAL);
INSERT INTO Stock VALUES ('1001',100),('1004',33);
