/*
 * Asks the player in a Yes/No list whether to submit a score, and on Yes posts it over HTTP on a
 * separate thread. Choosing No, or getting an "ok" reply, marks the list submitted and returns the
 * display to the full-screen canvas in screen state 0 with the lock cleared. Any other result
 * shows an error alert that leads back to this list, retitled for a retry.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreUploadList extends List implements Runnable, CommandListener {
   private EGGMidlet midlet;
   private int score;
   /**
    * Set both when the upload succeeds and when the player declines, so it marks the prompt as
    * finished rather than the score as stored.
    */
   public boolean submitted;
   private EggCanvas canvas;
   private String gameId = "GAME_ID_PLACEHOLDER";
   private String deviceId;

   public ScoreUploadList(String title, EGGMidlet midlet, int score, EggCanvas canvas) {
      super(title, IMPLICIT);
      this.midlet = midlet;
      this.score = score;
      this.canvas = canvas;
      this.setCommandListener(this);
      this.append("Yes", null);
      this.append("No", null);
      this.deviceId = midlet.getAppProperty("did");
      // Replaces the field's initial value, and becomes null when the record store cannot be
      // opened or read.
      this.gameId = loadGameId();
   }

   public final void commandAction(Command c, Displayable d) {
      if (d == this) {
         switch (this.getSelectedIndex()) {
            case 0:
               (new Thread(this)).start();
               break;
            default:
               this.submitted = true;
               EggCanvas.screenstate = 0;
               EggCanvas.isLockedScreen = false;
               this.canvas.setFullScreenMode(true);
               this.midlet.display.setCurrent(this.canvas);
         }
      }
   }

   public final void run() {
      HttpConnection connection = null;
      InputStream in = null;
      OutputStream out = null;
      String sid = EGGMidlet.readStoredAuth();
      String url = "http://scores.example/Phone/submitscore.asp";
      // With a score of 1200, the body reads subid=<sid>&gameID=<id>&score=1200. It gets &did=<id>
      // appended only when the did property exists.
      String params = "subid=" + sid + "&gameID=" + this.gameId + "&score=" + this.score;

      if (this.deviceId != null) {
         params = params + "&did=" + this.deviceId;
      }

      String errorMessage = null;

      try {
         connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
         connection.setRequestMethod(HttpConnection.POST);
         connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         out = connection.openOutputStream();
         out.write(params.getBytes());
         // The body is read only for status 200. Any other status falls through to the error
         // message built below.
         if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
            in = connection.openInputStream();
            ByteArrayOutputStream incoming = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
               incoming.write(b);
            }
            String response = new String(incoming.toByteArray());
            System.out.println(response);
            // Case and surrounding whitespace are ignored. Any other body is thrown so the generic
            // handler shows it as the error text.
            if (response.trim().toLowerCase().equals("ok")) {
               this.submitted = true;
               EggCanvas.screenstate = 0;
               EggCanvas.isLockedScreen = false;
               this.canvas.setFullScreenMode(true);
               this.midlet.display.setCurrent(this.canvas);
               return;
            }

            throw new Exception(response);
         }

         System.out.println(connection.getResponseCode() + ":" + connection.getResponseMessage());
         errorMessage = "Error uploading scores: " + connection.getResponseCode() + " " + connection.getResponseMessage();
      } catch (SecurityException e) {
         errorMessage = "Please allow network access to view scores.";
      } catch (Exception e) {
         errorMessage = "Error uploading scores: " + e.getMessage();
      } finally {
         if (connection != null) {
            try {
               connection.close();
            } catch (Exception ignored) {
            }
         }

         if (out != null) {
            try {
               out.close();
            } catch (Exception ignored) {
            }
         }

         if (in != null) {
            try {
               in.close();
            } catch (Exception ignored) {
            }
         }

      }

      // The alert stays until dismissed, and then the display returns to this list, where choosing
      // Yes again repeats the upload.
      if (errorMessage != null) {
         Alert a = new Alert("Error", errorMessage, null, AlertType.ERROR);
         a.setTimeout(Alert.FOREVER);
         Display d = Display.getDisplay(this.midlet);
         this.setTitle("Retry?");
         d.setCurrent(a, this);
      }

   }

   /**
    * Reads record 1 of the named store as the game id, and does not create the store if it is
    * missing. An open or read failure returns null, and a store that was opened is closed in every
    * case.
    */
   private static String loadGameId() {
      RecordStore rs = null;

      String id;
      try {
         rs = RecordStore.openRecordStore("hovrgameid", false);
         if (rs == null) {
            return null;
         }

         byte[] recordData = rs.getRecord(1);
         id = new String(recordData);
      } catch (RecordStoreException e) {
         return null;
      } finally {
         if (rs != null) {
            try {
               rs.closeRecordStore();
            } catch (RecordStoreException ignored) {
            }
         }

      }

      return id;
   }
}
