-- Back-office stand-in: builds Objectives.db3, sales against objectives per item group and month
-- (GroupObjectives downloads it as /Objectives.db3). Month is yyMM.
CREATE TABLE Sales(Agent TEXT,GrpNum TEXT,GrpName TEXT,Month TEXT,Sales REAL,Objective REAL);
INSERT INTO Sales VALUES ('1','1','ממתקים',substr(strftime('%Y%m','now'),3),12400,15000),('1','2','משקאות',substr(strftime('%Y%m','now'),3),9000,8000),('1','1','ממתקים',substr(strftime('%Y%m','now','start of month','-1 months'),3),14100,15000);
