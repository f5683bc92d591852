-- Back-office stand-in: builds Today.db3, the orders the office received today (OrdersToday,
-- OrderTodayLines download it as /Today.db3). DocLines.DocID and DocNo both name DocHdr.ID.
CREATE TABLE DocHdr(ID INTEGER,DocNum TEXT,DocDate TEXT,CustKey TEXT,CustName TEXT,Total REAL);
INSERT INTO DocHdr VALUES (1,'8001',substr(strftime('%Y%m%d','now','localtime'),3)||'0930','100','מכולת השלום',309.6),(2,'8002',substr(strftime('%Y%m%d','now','localtime'),3)||'1115','200','סופר כהן',106.8);
CREATE TABLE DocLines(DocID INTEGER,DocNo INTEGER,ItemKey TEXT,ItemName TEXT,Qtty REAL,Bonus REAL,Bruto REAL,DiscRate REAL,Netto REAL,ItemRem TEXT);
INSERT INTO DocLines VALUES (1,1,'1001','שוקולד חלב 100 גרם',24,0,5.9,10,5.31,''),(1,1,'1002','במבה 80 גרם',48,0,3.5,0,3.5,''),(2,2,'1003','מיץ תפוזים 1 ליטר',12,1,8.9,0,8.9,'');
