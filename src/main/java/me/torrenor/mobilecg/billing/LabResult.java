/*
 * Pairs an integer response code with a readable message; only code 0 counts as success.
 */
package me.torrenor.mobilecg.billing;

public class LabResult {
   int mResponse;
   String mMessage;

   public LabResult(int response, String message) {
      mResponse = response;
      // A null or blank message is replaced by GooglePayHelper's description of the code.
      // Otherwise that description is appended, so message "x" becomes "x (response: " plus the
      // description plus ")".
      if (message == null || message.trim().length() == 0) {
          mMessage = GooglePayHelper.getResponseDesc(response);
      } else {
          mMessage = message + " (response: " + GooglePayHelper.getResponseDesc(response) + ")";
      }
   }
   public int getResponse() { return mResponse; }
   public String getMessage() { return mMessage; }
   public boolean isSuccess() { return mResponse == 0; }
   public boolean isFailure() { return !isSuccess(); }
   public String toString() { return "LabResult: " + getMessage(); }
}
