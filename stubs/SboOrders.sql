-- Back-office stand-in: builds SboOrders.db3, the SAP order statuses (SboOrdersStatus and
-- SboOrderLines download it as /SboOrders.db3). DocStatus O open, C closed, P partial.
CREATE TABLE DocHdr(DocEntry INTEGER,DocNum INTEGER,CustKey TEXT,CustName TEXT,DocDate TEXT,DocStatus TEXT,LinesCount INTEGER,TrgetEntry INTEGER,TargetType INTEGER);
INSERT INTO DocHdr VALUES (11,6001,'100','מכולת השלום',substr(strftime('%Y%m%d','now','-1 days'),3),'O',2,0,-1),(12,6002,'200','סופר כהן',substr(strftime('%Y%m%d','now','-6 days'),3),'C',1,5002,13);
CREATE TABLE DocLines(DocEntry INTEGER,LineNum INTEGER,ItemKey TEXT,ItemName TEXT,Qtty REAL,Bruto REAL,Netto REAL,TrgetEntry INTEGER,TargetType INTEGER);
INSERT INTO DocLines VALUES (11,0,'1001','שוקולד חלב 100 גרם',12,5.9,5.31,0,-1),(11,1,'1004','קפה שחור 200 גרם',10,19.9,19.9,0,-1),(12,0,'1003','מיץ תפוזים 1 ליטר',12,8.9,8.9,5002,13);
