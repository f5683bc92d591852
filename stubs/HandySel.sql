-- Back-office stand-in: builds HandySel.db3, the agent's data file that the office zips into
-- Agents/<DeviceID>.zip (and Custs/<UserID>.zip) on the FTP server. Test harness: TestHost.
-- The tables and columns the app reads, with the types it compares them as; dates are relative to today.
-- ErpSoftware 1 = Hashavshevet: its prices come from SpecialPrices, Discounts and ItemPrice.
-- Agent '1'; customers 100, 200, 300 (300 blocked); items 1001-1005 (1004 carries the deals,
-- 1005 is the deposit item of 1003; Items.Sold marks what customer 100 buys). AgentOrders: the home screen's agent totals (Type 1 orders,
-- 2 sales, 3 collection), as Common reads them. Common.UpdDate is dd/MM/yy HH:mm.
-- Items.Price2, the lowest netto allowed, is at or below each netto above 0 that the price tables and sales give any customer.
CREATE TABLE Custs(CustKey TEXT,CustName TEXT,CustAddr TEXT,CustCity TEXT,CustPhone TEXT,Balance REAL,Obligo REAL,Disabled INTEGER,Sold INTEGER,DiscRate REAL,SpcPlist INTEGER,PList INTEGER,ParentID TEXT,LineDisc REAL,CustSort TEXT,Agent TEXT,EMail TEXT,MailAddr TEXT,CompanyNum TEXT,MaxCredit REAL,UserField1 TEXT,Remark TEXT,Arvut TEXT,VatSw INTEGER,CreditType INTEGER,CreditDays INTEGER,TotalDlv REAL,MaxObl REAL);
INSERT INTO Custs VALUES
('100','מכולת השלום','הרצל 1','תל אביב','03-5550101',1500,0,0,0,0,0,1,'',0,'1','1','shalom@example.com','','510000011',20000,'','','',1,1,30,0,0),
('200','סופר כהן','ויצמן 5','חיפה','04-5550202',3200.5,0,0,0,0,0,2,'',0,'2','1','cohen@example.com','','510000029',50000,'','לקוח VIP','',1,0,60,4100,60000),
('300','חנות חסומה','העצמאות 9','תל אביב','08-5550303',9800,0,1,0,0,0,1,'',0,'1','1','','','510000037',0,'','חוב פתוח','',1,0,0,0,0);
CREATE TABLE Items(ItemKey TEXT,ItemName TEXT,Remark TEXT,Barcode TEXT,Price1 REAL,Pack REAL,Carton REAL,Stock REAL,Sort TEXT,Location TEXT,Enabled INTEGER,Active INTEGER,Sold INTEGER,InList INTEGER,VatSw INTEGER,PurchaseOrders TEXT,WebLink TEXT,Price2 REAL,DiscRate REAL,SuppItemKey TEXT,ItemAlt TEXT,NewItem INTEGER,QryGroup9 TEXT,QryGroup10 TEXT,QryGroup11 TEXT,DiscCode TEXT,Definers TEXT,ItemDisc REAL);
INSERT INTO Items VALUES
('1001','שוקולד חלב 100 גרם','','729000000001',5.9,12,48,240,'1','A-01',1,1,1,1,0,'','',4.4,0,'S-1001','A',0,'N','N','N','D1','AB',0),
('1002','במבה 80 גרם','','729000000002',3.5,24,96,500,'1','A-02',1,1,1,1,0,'','',2.8,0,'S-1002','A',1,'Y','N','N','D1','AC',0),
('1003','מיץ תפוזים 1 ליטר','','729000000003',8.9,6,36,60,'2','B-01',1,1,0,0,0,'','https://shop.example/1003',8.5,0,'S-1003','',0,'N','Y','N','D2','BA',0),
('1004','קפה שחור 200 גרם','','729000000004',19.9,10,40,75,'2','B-02',1,1,1,0,0,'','',15,0,'S-1004','',0,'N','N','Y','D2','BB',0),
('1005','פיקדון בקבוק','','',0.3,1,1,0,'9','',1,1,0,0,0,'','',0,0,'','',0,'N','N','N','','',0);
CREATE TABLE CustHis(CustKey TEXT,ItemKey TEXT,RunDate TEXT,DocType INTEGER,DocNum TEXT,Qtty REAL,Netto REAL,DiscRate REAL);
INSERT INTO CustHis VALUES
('100','1001',substr(strftime('%Y%m%d','now','-3 days'),3),1,'5001',24,5.31,10),
('100','1002',substr(strftime('%Y%m%d','now','-3 days'),3),1,'5001',48,3.5,0),
('100','1004',substr(strftime('%Y%m%d','now','-20 days'),3),1,'4870',10,19.9,0),
('200','1003',substr(strftime('%Y%m%d','now','-5 days'),3),1,'5002',12,8.9,0),
('200','1001',substr(strftime('%Y%m%d','now','-40 days'),3),25,'9001',6,5.9,0);
CREATE TABLE OpenAct(CustKey TEXT,DocDate TEXT,DocType TEXT,DocNum TEXT,Debit REAL,Credit REAL,ValDate TEXT);
INSERT INTO OpenAct VALUES
('100',substr(strftime('%Y%m%d','now','-40 days'),3),'ח','5001',1500,0,substr(strftime('%Y%m%d','now','+20 days'),3)),
('200',substr(strftime('%Y%m%d','now','-70 days'),3),'ח','4990',3700.5,0,substr(strftime('%Y%m%d','now','-10 days'),3)),
('200',substr(strftime('%Y%m%d','now','-10 days'),3),'ק','7001',0,500,substr(strftime('%Y%m%d','now','-10 days'),3)),
('300',substr(strftime('%Y%m%d','now','-100 days'),3),'ח','4500',9800,0,substr(strftime('%Y%m%d','now','-40 days'),3));
CREATE TABLE Obligo(CustKey TEXT,ValDate TEXT,Sum REAL);
INSERT INTO Obligo VALUES ('100',substr(strftime('%Y%m%d','now','+30 days'),3),800),('200',substr(strftime('%Y%m%d','now','+15 days'),3),1200),('200',substr(strftime('%Y%m%d','now','+45 days'),3),1000);
CREATE TABLE Common(ErpSoftware INTEGER,UpdDate TEXT,IsManager INTEGER,Agent TEXT,AgentName TEXT,ChangeNettoEnabled INTEGER,ChangeBrutoEnabled INTEGER,ShowPrices TEXT,AllowPrice0 INTEGER,ChangePrice0 INTEGER,MaxDiscount REAL);
INSERT INTO Common VALUES (1,substr(strftime('%d/%m/%Y %H:%M','now','localtime'),1,6)||substr(strftime('%d/%m/%Y %H:%M','now','localtime'),9),0,'1','ישראל ישראלי',0,0,'',0,0,100);
CREATE TABLE CustSales(CustKey TEXT,RefMonth TEXT,Sales INTEGER,Agent TEXT,Type INTEGER,AgentName TEXT,Total REAL);
INSERT INTO CustSales VALUES
('100',strftime('%Y%m','now','start of month','-3 months'),4200,'1',1,'ישראל ישראלי',4200),
('100',strftime('%Y%m','now','start of month','-2 months'),3900,'1',1,'ישראל ישראלי',3900),
('100',strftime('%Y%m','now','start of month','-1 months'),4600,'1',1,'ישראל ישראלי',4600),
('100',strftime('%Y%m','now'),1800,'1',1,'ישראל ישראלי',1800),
('200',strftime('%Y%m','now','start of month','-1 months'),7300,'1',1,'ישראל ישראלי',7300),
('200',strftime('%Y%m','now'),2500,'1',1,'ישראל ישראלי',2500);
CREATE TABLE AgentSales(Agent TEXT,AgentName TEXT,RefMonth TEXT,Sales REAL);
INSERT INTO AgentSales VALUES
('1','ישראל ישראלי',strftime('%Y%m','now','start of month','-3 months'),61000),
('1','ישראל ישראלי',strftime('%Y%m','now','start of month','-2 months'),58500),
('1','ישראל ישראלי',strftime('%Y%m','now','start of month','-1 months'),64200),
('1','ישראל ישראלי',strftime('%Y%m','now'),21400),
('2','דנה לוי',strftime('%Y%m','now'),18800);
CREATE TABLE AgentOrders(Agent TEXT,Type INTEGER,AgentName TEXT,Total REAL);
INSERT INTO AgentOrders VALUES ('1',1,'ישראל ישראלי',5400),('1',2,'ישראל ישראלי',21400),('1',3,'ישראל ישראלי',8200),('2',1,'דנה לוי',7100),('2',2,'דנה לוי',18800),('2',3,'דנה לוי',6400);
CREATE TABLE Reciepts(ID INTEGER,CustKey TEXT,RefDate TEXT,RefTime TEXT,DocNum TEXT);
INSERT INTO Reciepts VALUES
(1,'200',substr(strftime('%Y%m%d','now','-10 days'),3),'1030','7001'),
(2,'100',substr(strftime('%Y%m%d','now','-2 days'),3),'0915','7002');
CREATE TABLE RecieptLines(RcpID INTEGER,CheckSum REAL);
INSERT INTO RecieptLines VALUES (1,300),(1,200),(2,800);
CREATE TABLE CatalogItems(ItemKey TEXT,ImageName TEXT,Description TEXT,Seq INTEGER,SubCategoryID INTEGER,Active INTEGER);
INSERT INTO CatalogItems VALUES ('1001','i1001.png','שוקולד חלב',1,11,1),('1002','i1002.png','במבה',2,12,1),('1003','i1003.png','מיץ תפוזים',1,21,1),('1004','i1004.png','קפה שחור',2,22,1);
CREATE TABLE Categories(ID INTEGER,CategoryName TEXT,Active INTEGER,Seq INTEGER);
INSERT INTO Categories VALUES (1,'חטיפים',1,1),(2,'משקאות',1,2);
CREATE TABLE SubCategories(ID INTEGER,SubCategoryName TEXT,CategoryID INTEGER,Active INTEGER,Seq INTEGER);
INSERT INTO SubCategories VALUES (11,'שוקולד',1,1,1),(12,'חטיפים מלוחים',1,1,2),(21,'מיצים',2,1,1),(22,'קפה',2,1,2);
CREATE TABLE ImageExtraItems(ImageName TEXT,ItemKey TEXT);
INSERT INTO ImageExtraItems VALUES ('i1004.png','1004'),('i1004.png','1003');
CREATE TABLE ItemExtraImages(ImageName TEXT,ItemKey TEXT);
INSERT INTO ItemExtraImages VALUES ('i1003.png','1004');
CREATE TABLE ItemSort(SortKey TEXT,SortName TEXT);
INSERT INTO ItemSort VALUES ('1','ממתקים'),('2','משקאות'),('9','שונות');
CREATE TABLE CustSort(SortKey TEXT,SortName TEXT);
INSERT INTO CustSort VALUES ('1','מכולות'),('2','סופרמרקטים');
CREATE TABLE WorldsNames(WorldID INTEGER,WorldName TEXT);
INSERT INTO WorldsNames VALUES (1,'עולם המתוק'),(2,'עולם השתייה');
CREATE TABLE WorldsGroups(WorldID INTEGER,GroupID TEXT);
INSERT INTO WorldsGroups VALUES (1,'1'),(2,'2');
CREATE TABLE ItemPrice(ItemKey TEXT,PrcNum INTEGER,PriceNum INTEGER,PriceCode INTEGER,Price REAL,Bruto REAL,DiscRate REAL,Price1 REAL,Price2 REAL,Price3 REAL,Price4 REAL,Price5 REAL,Price6 REAL,Price7 REAL,Price8 REAL,Price9 REAL);
INSERT INTO ItemPrice VALUES
('1001',1,1,1,5.9,5.9,0,5.9,5.5,5.2,0,0,0,0,0,0),('1001',2,2,2,5.5,5.5,0,5.9,5.5,5.2,0,0,0,0,0,0),
('1002',1,1,1,3.5,3.5,0,3.5,3.2,3,0,0,0,0,0,0),('1004',1,1,1,19.9,19.9,0,19.9,18,17,0,0,0,0,0,0),
('1004',2,2,2,18,18,0,19.9,18,17,0,0,0,0,0,0),('1002',2,2,2,3.2,3.2,10,3.5,3.2,3,0,0,0,0,0,0);
CREATE TABLE SpecialPrices(CustKey TEXT,ItemKey TEXT,Price REAL,Discount REAL,PriceCode INTEGER,Bruto REAL,DiscRate REAL,DiscRate1 REAL,DiscRate2 REAL);
INSERT INTO SpecialPrices VALUES ('100','1001',5,10,1,5,10,5,5),('*11','1001',0,0,11,0,8,0,0);
CREATE TABLE SpecialPrice(CustKey TEXT,ItemKey TEXT,Price REAL,Discount REAL);
INSERT INTO SpecialPrice VALUES ('*1','1002',3,0);
CREATE TABLE Discounts(CustKey TEXT,ItemDiscCode TEXT,PrcNum INTEGER,ItemGrp TEXT,ItemKey TEXT,DiscRate REAL);
INSERT INTO Discounts VALUES ('200','D2',2,'2','1004',5),('100','X',0,'X','1001',100);
CREATE TABLE GroupDiscount(CustKey TEXT,GroupNum INTEGER,Discount REAL);
INSERT INTO GroupDiscount VALUES ('200',1,3);
CREATE TABLE GroupDiscounts(CustKey TEXT,Pos1 INTEGER,Pos2 INTEGER,Pos3 INTEGER,Pos4 INTEGER,Pos5 INTEGER,Pos6 INTEGER,Pos7 INTEGER,Pos8 INTEGER,Pos9 INTEGER,Pos10 INTEGER,Code1 TEXT,Code2 TEXT,Code3 TEXT,Code4 TEXT,Code5 TEXT,Code6 TEXT,Code7 TEXT,Code8 TEXT,Code9 TEXT,Code10 TEXT,Disc1 REAL,Disc2 REAL,Disc3 REAL,Disc4 REAL,Disc5 REAL,Disc6 REAL,Disc7 REAL,Disc8 REAL,Disc9 REAL,Disc10 REAL);
INSERT INTO GroupDiscounts VALUES ('200',1,0,0,0,0,0,0,0,0,0,'A','','','','','','','','','',5,0,0,0,0,0,0,0,0,0);
CREATE TABLE SpecialGrpPrices(CustKey TEXT,ItemGrp INTEGER,Discount REAL);
INSERT INTO SpecialGrpPrices VALUES ('200',2,4);
CREATE TABLE SboDiscount(CustKey TEXT,DefNum INTEGER,Discount REAL);
INSERT INTO SboDiscount VALUES ('200',1,2);
CREATE TABLE CustPrice(CustKey TEXT,ItemKey TEXT,Bruto REAL,Discount REAL,Netto REAL,DiscRate REAL);
INSERT INTO CustPrice VALUES ('100','1002',3.5,10,3.15,10);
CREATE TABLE ItemSpecial(ItemKey TEXT,PriceNum INTEGER,Price REAL);
INSERT INTO ItemSpecial VALUES ('1001',500,5);
CREATE TABLE ItemDiscounts(ItemKey TEXT,PriceNum INTEGER,BasePriceNum INTEGER,Discount REAL);
INSERT INTO ItemDiscounts VALUES ('1001',11,1,5);
CREATE TABLE OSLS(ID INTEGER,SlsType INTEGER,Description TEXT,SpcDisc REAL,TotalQty INTEGER);
INSERT INTO OSLS VALUES (1,1,'מבצע קפה 2+1',0,3),(2,2,'מבצע כמות קפה',10,6);
CREATE TABLE SLS1(SlsID INTEGER,ItemKey TEXT,Qtty INTEGER,Price REAL,DiscRate REAL,BonusKey TEXT,BonusQtty INTEGER);
INSERT INTO SLS1 VALUES (1,'1004',2,18,0,'1004',1),(2,'1001',3,5,0,'',0);
CREATE TABLE SLS2(SlsID INTEGER,ItemKey TEXT,Qtty INTEGER,Price REAL,DiscRate REAL);
INSERT INTO SLS2 VALUES (2,'1004',6,17,10);
CREATE TABLE KneKabel(ItemKey TEXT,Kne1 INTEGER,Kne2 INTEGER,Kne3 INTEGER,Kne4 INTEGER,Kne5 INTEGER,Kabel1 INTEGER,Kabel2 INTEGER,Kabel3 INTEGER,Kabel4 INTEGER,Kabel5 INTEGER);
INSERT INTO KneKabel VALUES ('1004',6,12,0,0,0,1,3,0,0,0);
CREATE TABLE WeekSales(CustKey TEXT,ItemKey TEXT,RunDate TEXT,DocType INTEGER,DocNum TEXT,Qtty REAL,Netto REAL,DiscRate REAL);
INSERT INTO WeekSales VALUES ('100','1002',substr(strftime('%Y%m%d','now','-3 days'),3),1,'5001',48,3.5,0);
CREATE TABLE PurchaseOrders(ItemKey TEXT,ValDate TEXT);
INSERT INTO PurchaseOrders VALUES ('1003',substr(strftime('%Y%m%d','now','+7 days'),3));
CREATE TABLE SboBatch(ItemCode TEXT,BatchNum TEXT,InDate TEXT,SuppSerial TEXT,Quantity REAL,WhsCode TEXT);
INSERT INTO SboBatch VALUES ('1001','B-101',substr(strftime('%Y%m%d','now','-30 days'),3),'SS-1',120,'01'),('1001','B-102',substr(strftime('%Y%m%d','now','-5 days'),3),'SS-2',120,'01');
CREATE TABLE Sales316(RefDate TEXT,CustKey TEXT,ItemKey TEXT,Barcode TEXT,SoldQty INTEGER,Selected INTEGER,Qtty INTEGER,Added INTEGER);
INSERT INTO Sales316 VALUES (substr(strftime('%Y%m%d','now','-7 days'),3),'100','1001','7290000000015',12,0,0,0),(substr(strftime('%Y%m%d','now','-7 days'),3),'100','1002','7290000000022',24,0,0,0);
CREATE TABLE Stock316(Barcode TEXT,CustKey TEXT,Stock INTEGER);
INSERT INTO Stock316 VALUES ('7290000000015','100',6),('7290000000022','100',30);
CREATE TABLE Pikadon(ItemKey TEXT,PikadonKey TEXT);
INSERT INTO Pikadon VALUES ('1003','1005');
CREATE TABLE MonthSales(AgentCode INTEGER,CustKey TEXT,Sales1 REAL,Sales2 REAL,Sales3 REAL,Sales4 REAL,Sales5 REAL,Sales6 REAL,Sales7 REAL,Sales8 REAL,Sales9 REAL,Sales10 REAL,Sales11 REAL,Sales12 REAL,Sales13 REAL);
INSERT INTO MonthSales VALUES (1,'100',1800,4600,3900,4200,0,0,0,0,0,0,0,0,0),(1,'200',2500,7300,0,0,0,0,0,0,0,0,0,0,0);
CREATE TABLE Shippers(ShipperID TEXT,ShipperName TEXT);
INSERT INTO Shippers VALUES ('1','הובלות הצפון');
