-- Back-office stand-in: builds Reciepts.db3, the receipts the office has received
-- (ShowRemoteReciepts downloads it as /Reciepts.db3), one row per cheque line.
CREATE TABLE Reciepts(RcpNum TEXT,CustKey TEXT,RcpDate TEXT,LineNum INTEGER,LineSum REAL,ValDate TEXT,CheckNum TEXT,AccNum TEXT,Branch TEXT,Bank TEXT);
INSERT INTO Reciepts VALUES ('7001','200',substr(strftime('%Y%m%d','now','-10 days'),3),1,300,substr(strftime('%Y%m%d','now','+20 days'),3),'1001','123456','600','12'),('7001','200',substr(strftime('%Y%m%d','now','-10 days'),3),2,200,substr(strftime('%Y%m%d','now','+50 days'),3),'1002','123456','600','12'),('7002','100',substr(strftime('%Y%m%d','now','-2 days'),3),1,800,substr(strftime('%Y%m%d','now','+30 days'),3),'2001','654321','800','10');
