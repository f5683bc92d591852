/*
 * Holds one item's computed price: bruto, the discount rate in percent, and netto. setPrice picks
 * the calculator class by CompDefs.erpSoftware, lets it fill the fields, and then stores netto,
 * limited to two decimals, in Common.origNetto.
 */
package com.sytatia.Price;

import com.sytatia.General.Common;
import com.sytatia.General.CompDefs;
import com.sytatia.General.Utils;

public class Price
{
   public float bruto;
   public float discRate;
   public float netto;

   public void setPrice(String itemKey)
   {
      // The codes are distinct, so at most one calculator runs. For any other code the fields keep
      // their earlier values, and origNetto is still set from them.
      if (CompDefs.erpSoftware == 1)
      {
         Hashavshevet.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 2)
      {
         Focus.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 3)
      {
         Integral.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 6)
      {
         AS400.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 4)
      {
         Sbo.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 9)
      {
         Fin.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 13)
      {
         Vision.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 19)
      {
         Bina.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 22)
      {
         Comax.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 26)
      {
         Manager.setPrice(this, itemKey);
      }
      if (CompDefs.erpSoftware == 27)
      {
         Priority.setPrice(this, itemKey);
      }

      // netto is formatted with the pattern 0.00 and parsed back, so origNetto keeps at most two
      // decimals.
      Common.origNetto = Float.valueOf(Utils.Format(netto, "0.00"));
   }
}
