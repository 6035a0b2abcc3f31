/*
 * Checked exception that carries a LabResult. Every constructor ends in the (LabResult, Exception)
 * one, which uses the result's message as the exception message and keeps the result for
 * getResult.
 */
package me.torrenor.mobilecg.billing;

public class LabException extends Exception {
   LabResult mResult;

   public LabException(LabResult r) {
      this(r, (Exception) null);
   }

   public LabException(int response, String message) {
      this(new LabResult(response, message));
   }

   public LabException(LabResult r, Exception cause) {
      super(r.getMessage(), cause);
      mResult = r;
   }

   public LabException(int response, String message, Exception cause) {
      this(new LabResult(response, message), cause);
   }

   public LabResult getResult() { return mResult; }
}
